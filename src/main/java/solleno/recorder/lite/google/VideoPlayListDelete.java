/*
 * Confirmation bar shown over a selection list. The constructor reads three child view IDs from
 * XML attributes, and onFinishInflate looks those children up and wires the cancel and delete
 * buttons. Both buttons hide the bar and hand control back to the VideoPlayListSelect supplied
 * through setmVideoPlayListSelect. Delete first asks that select view to process the selected
 * files; cancel and backToParent only show a cancelled toast. setmVideoPlayListSelect must be
 * called before any button press or backToParent, and onFinishInflate must have run before
 * setEnableState.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

public class VideoPlayListDelete extends RelativeLayout {

	// private XML elements
	private RelativeLayout mMainLayout;
	private RelativeLayout mButtonCancel;
	private RelativeLayout mButtonDelete;

	private int mMainLayoutId;
	private int mButtonCancelId;
	private int mButtonDeleteId;

	private File vdirplay = null;
	private String mRecordPath = null;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Same object as this; the anonymous listeners below reach the outer view through it.
	 */
	private VideoPlayListDelete mVideoPlayListDelete = this;
	private VideoPlayListSelect mVideoPlayListSelect;

	public VideoPlayListDelete(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;

		// Attributes come from the VideoPlayListDelete styleable, and each ID falls back to 0 when
		// its attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.VideoPlayListDelete);

		mMainLayoutId = a.getResourceId(R.styleable.VideoPlayListDelete_playlistdelete_main, 0);
		if (mMainLayoutId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

		mButtonCancelId = a.getResourceId(R.styleable.VideoPlayListDelete_playlistdelete_cancel, 0);
		if (mButtonCancelId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

		mButtonDeleteId = a.getResourceId(R.styleable.VideoPlayListDelete_playlistdelete_delete, 0);
		if (mButtonDeleteId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");
		// Recycled once all three IDs are read, because a TypedArray must not be used after
		// recycle.
		a.recycle();

	}

	public void setmVideoPlayListSelect(VideoPlayListSelect mVideoPlayListSelect) {
		this.mVideoPlayListSelect = mVideoPlayListSelect;
	}

	/**
	 * Enables or disables both buttons together; the button fields are null until onFinishInflate,
	 * so calling this earlier fails.
	 */
	public void setEnableState(boolean bEnable){
		mButtonCancel.setEnabled(bEnable);
		mButtonDelete.setEnabled(bEnable);
	}
	
	/**
	 * Repeats the cancel button's steps so code outside the bar can trigger the same return
	 * without a click.
	 */
	public void backToParent(){
		mVideoPlayListDelete.setVisibility(View.INVISIBLE);
		mVideoPlayListSelect.returnVideoPlayListSelect();
		Toast.makeText(mContext, mContext.getString(R.string.canceled),
				Toast.LENGTH_SHORT).show();
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Children are looked up by the IDs read in the constructor, which only works once the XML
		// children exist, so the lookups happen here and not in the constructor.
		mMainLayout = ((RelativeLayout) findViewById(mMainLayoutId));

		mButtonCancel = ((RelativeLayout) findViewById(mButtonCancelId));
		mButtonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				mVideoPlayListDelete.setVisibility(View.INVISIBLE);
				mVideoPlayListSelect.returnVideoPlayListSelect();
				Toast.makeText(mContext, mContext.getString(R.string.canceled),
						Toast.LENGTH_SHORT).show();
			}
		});

		mButtonDelete = ((RelativeLayout) findViewById(mButtonDeleteId));
		mButtonDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The selection is processed while the select view is still active; only after
				// that is this bar hidden and control returned.
				mVideoPlayListSelect.processSelectedFiles(VideoPlayListSelect.SHARETYPE_DEFAULT);
				mVideoPlayListDelete.setVisibility(View.INVISIBLE);
				mVideoPlayListSelect.returnVideoPlayListSelect();

			}
		});
		
	}

}
