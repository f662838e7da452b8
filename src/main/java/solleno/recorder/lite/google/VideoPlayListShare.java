/*
 * Shows a share panel whose main area and three buttons are named by XML attributes, found once
 * inflation ends and wired to click handlers. Cancel hides the panel, calls
 * returnVideoPlayListSelect on the linked VideoPlayListSelect and shows a canceled toast. The
 * YouTube and email buttons first pass their share type to processSelectedFiles, then hide and
 * return the same way. setmVideoPlayListSelect must be called before any click, and setEnableState
 * only after onFinishInflate, since both use fields those steps fill.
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

public class VideoPlayListShare extends RelativeLayout{
	private LayoutInflater mInflater;

	/**
	 * Child view ids read in the constructor; each is 0 when its attribute is absent.
	 */
	private int mMainLayoutId;
	private int mButtonCancelId;
	private int mButtonYoutubeId;
	private int mButtonEmailId;

	/**
	 * Null until onFinishInflate looks them up by the ids above.
	 */
	private RelativeLayout mMainLayout;
	private RelativeLayout mButtonCancel;
	private RelativeLayout mButtonYoutube;
	private RelativeLayout mButtonEmail;

	private Context mContext;
	/**
	 * Holds this view, so the anonymous listeners can hide the panel itself.
	 */
	private VideoPlayListShare mVideoPlayListShare=null;
	private VideoPlayListSelect mVideoPlayListSelect=null;
	private File vdirplay=null;
	private String mRecordPath=null;

	public VideoPlayListShare(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoPlayListShare=this;
		
		mContext = context;

		// All ids must be read before recycle releases the TypedArray.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayListShare);
		mMainLayoutId = a.getResourceId(R.styleable.VideoPlayListShare_playlistshare_main, 0);
		if (mMainLayoutId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer " + "to a valid child.");
		}
		mButtonCancelId = a.getResourceId(R.styleable.VideoPlayListShare_playlistshare_cancel, 0);
		if (mButtonCancelId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer " + "to a valid child.");
		}
		mButtonYoutubeId = a.getResourceId(R.styleable.VideoPlayListShare_playlistshare_youtube, 0);
		if (mButtonYoutubeId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer " + "to a valid child.");
		}
		mButtonEmailId = a.getResourceId(R.styleable.VideoPlayListShare_playlistshare_email, 0);
		if (mButtonEmailId == 0) {
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer " + "to a valid child.");
		}
		a.recycle();
	}

	public void setmVideoPlayListSelect(VideoPlayListSelect mVideoPlayListSelect) {
		this.mVideoPlayListSelect=mVideoPlayListSelect;
	}
	/**
	 * Toggles only the three buttons together, not mMainLayout; before onFinishInflate the fields
	 * are null and this throws NullPointerException.
	 */
	public void setEnableState(boolean bEnable) {
		mButtonCancel.setEnabled(bEnable);
		mButtonYoutube.setEnabled(bEnable);
		mButtonEmail.setEnabled(bEnable);
	}
	
	/**
	 * Does the same steps as the cancel button's handler, for callers outside this view.
	 */
	public void backToParent() {
		mVideoPlayListShare.setVisibility(View.INVISIBLE);
		mVideoPlayListSelect.returnVideoPlayListSelect();
		Toast.makeText(mContext, mContext.getString(R.string.canceled), Toast.LENGTH_SHORT).show();

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// findViewById searches this view's descendants, so each id must name a child inside this
		// layout; a missing one gives null and the setOnClickListener call fails.
		mMainLayout = (RelativeLayout) findViewById(mMainLayoutId);
		mButtonCancel = (RelativeLayout) findViewById(mButtonCancelId);
		final OnClickListener btncancelclick = new OnClickListener() {
			public void onClick(View v) {
				mVideoPlayListShare.setVisibility(View.INVISIBLE);
				mVideoPlayListSelect.returnVideoPlayListSelect();
				Toast.makeText(mContext, mContext.getString(R.string.canceled), Toast.LENGTH_SHORT).show();

			}
		};
		mButtonCancel.setOnClickListener(btncancelclick);

		mButtonYoutube = (RelativeLayout) findViewById(mButtonYoutubeId);

		final OnClickListener btnyoutubeclick = new OnClickListener() {
			public void onClick(View v) {
				// Selected files are handed off before the panel is hidden.
				mVideoPlayListSelect.processSelectedFiles(VideoPlayListSelect.SHARETYPE_YOUTUBE);
				mVideoPlayListShare.setVisibility(View.INVISIBLE);
				mVideoPlayListSelect.returnVideoPlayListSelect();
			}
		};
		mButtonYoutube.setOnClickListener(btnyoutubeclick);

		mButtonEmail = (RelativeLayout) findViewById(mButtonEmailId);
		final OnClickListener btnemailclick = new OnClickListener() {
			public void onClick(View v) {
				// Same order as the YouTube handler, with the email share type.
				mVideoPlayListSelect.processSelectedFiles(VideoPlayListSelect.SHARETYPE_EMAIL);
				mVideoPlayListShare.setVisibility(View.INVISIBLE);
				mVideoPlayListSelect.returnVideoPlayListSelect();
			}
		};
		mButtonEmail.setOnClickListener(btnemailclick);
	}
}
