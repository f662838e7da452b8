/*
 * Edit bar for one folder's clip list, sitting between VideoPlayListFiles and a
 * VideoPlayListSelect child. The constructor reads six child IDs from XML attributes, and
 * onFinishInflate finds those children and wires cancel, share, delete and mark.
 * setmVideoPlayListFiles must then supply the parent list and folder name before any button is
 * used. Delete or mark hides this bar's main layout and the parent's main area, and
 * returnVideoPlayListEdit later removes the select child and restores both. While the select view
 * exists, setEnableState and backToParent forward to it.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Edit bar for a folder's clips. Delete and mark share one lazily inflated VideoPlayListSelect
 * child, created in the delete or the mark mode.
 */
public class VideoPlayListEdit extends RelativeLayout {

	// private XML elements
	private RelativeLayout mMainLayout;
	private RelativeLayout mMainBar;
	private RelativeLayout mButtonCancel;
	private RelativeLayout mButtonShare;
	private RelativeLayout mButtonDelete;
	private RelativeLayout mButtonMark;

	private int mMainLayoutId;
	private int mButtonCancelId;
	private int mButtonDeleteId;
	private int mButtonShareId;
	private int mButtonMarkId;
	private int mMainBarId;

	private File vdirplay = null;
	private String mRecordPath = null;
	private Context mContext;
	private LayoutInflater mInflater;

	private VideoPlayListEdit mVideoPlayListEdit = this;
	/**
	 * Null except between a delete or mark press and returnVideoPlayListEdit; whether it is set
	 * decides where setEnableState and backToParent go.
	 */
	private VideoPlayListSelect mVideoPlayListSelect;
	private VideoPlayListFiles mVideoPlayListFiles;
	/**
	 * Compared against the marked-records string to decide whether mark is offered, and passed on
	 * to the select view.
	 */
	private String mFolderName;

	public VideoPlayListEdit(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.VideoPlayListEdit);

		mMainLayoutId = a.getResourceId(R.styleable.VideoPlayListEdit_playlistedit_main, 0);
		if (mMainLayoutId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

		mButtonCancelId = a.getResourceId(R.styleable.VideoPlayListEdit_playlistedit_cancel, 0);
		if (mButtonCancelId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

		mButtonDeleteId = a.getResourceId(R.styleable.VideoPlayListEdit_playlistedit_delete, 0);
		if (mButtonDeleteId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

		mButtonShareId = a.getResourceId(R.styleable.VideoPlayListEdit_playlistedit_share, 0);
		if (mButtonShareId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

		mButtonMarkId = a.getResourceId(R.styleable.VideoPlayListEdit_playlistedit_mark, 0);
		if (mButtonMarkId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

		mMainBarId = a.getResourceId(R.styleable.VideoPlayListEdit_playlistedit_mainbar, 0);
		if (mMainBarId == 0)
			new IllegalArgumentException(a.getPositionDescription()
					+ ": The handle attribute is required"
					+ " and must refer to a valid child.");

	}

	public void setmVideoPlayListFiles(VideoPlayListFiles mVideoPlayListFiles, String foldername) {
		this.mVideoPlayListFiles = mVideoPlayListFiles;
		this.mFolderName = foldername;

		// Must run after onFinishInflate, because it touches mButtonMark and mMainBar, which are
		// null before then.
		if(mFolderName.equals(mContext.getString(R.string.default_markedrecords))){
			// Hide Button Mark in marked folder
			mButtonMark.setVisibility(GONE);
			LayoutParams ori = (LayoutParams) mMainBar.getLayoutParams();
			// Integer arithmetic truncates: a 200-pixel bar becomes 150, and a 150-pixel bar
			// becomes 112. Each further call with the marked folder name shrinks the bar again.
			ori.height=ori.height*3/4; // shrink the bar to three quarters of its height
			mMainBar.setLayoutParams(ori);
		}
	}

	public void returnVideoPlayListEdit() {
		
		// Removes the child at index 1, which is expected to be the select view that the delete or
		// mark handler appended with addView. Nulling the field afterwards lets the next press
		// inflate a fresh select view.
		removeViewAt(1);
		mVideoPlayListSelect = null;
		System.gc();
		// Restores what the delete and mark handlers hid: first this bar's main layout, then the
		// parent's view through returnVideoPlayListFiles.
		mMainLayout.setVisibility(View.VISIBLE);
		mVideoPlayListFiles.returnVideoPlayListFiles();
	}

	public void refreshClipList() {
		mVideoPlayListFiles.refreshList();
	}

	/**
	 * Forwards to the select view only while it exists, so one call covers both this bar and any
	 * open selection.
	 */
	public void setEnableState(boolean bEnable){
		mButtonMark.setEnabled(bEnable);
		mButtonShare.setEnabled(bEnable);
		mButtonDelete.setEnabled(bEnable);
		mButtonCancel.setEnabled(bEnable);
		if(mVideoPlayListSelect!=null)
		{
			mVideoPlayListSelect.setEnableState(bEnable);
		}
	}
	
	/**
	 * With a select view open, back is delegated to it and it handles its own return. Otherwise
	 * this bar hides and the parent list comes back, the same as with cancel.
	 */
	public void backToParent(){
		if(mVideoPlayListSelect!=null){
			mVideoPlayListSelect.backToParent();
		}
		else
		{
			mVideoPlayListEdit.setVisibility(View.INVISIBLE);
			mVideoPlayListFiles.returnVideoPlayListFiles();
		}
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMainLayout = ((RelativeLayout) findViewById(mMainLayoutId));
		
		mMainBar = ((RelativeLayout) findViewById(mMainBarId));

		mButtonCancel = ((RelativeLayout) findViewById(mButtonCancelId));
		mButtonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				mVideoPlayListEdit.setVisibility(View.INVISIBLE);
				mVideoPlayListFiles.returnVideoPlayListFiles();
			}
		});

		mButtonShare = ((RelativeLayout) findViewById(mButtonShareId));
		mButtonShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Share does not open the select view; it only asks the parent list to open its
				// buy dialog.
				mVideoPlayListFiles.openBuyDialog();

			}
		});

		mButtonDelete = ((RelativeLayout) findViewById(mButtonDeleteId));
		mButtonDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Inflated with a null parent and then added, so the select view is created once
				// and reused. A later press while it still exists only hides the layouts again,
				// and the view keeps the mode it was created in.
				if (mVideoPlayListSelect == null) {
					mVideoPlayListSelect = (VideoPlayListSelect) mInflater
							.inflate(R.layout.video_playlist_select, null);
					mVideoPlayListEdit.addView(mVideoPlayListSelect);
					mVideoPlayListSelect.setVideoPlayListEdit(
							mVideoPlayListEdit, VideoPlayListSelect.ACTIONTYPE_DELETE, mFolderName);
				}
				// Hides this bar's own controls and the parent's main area, so the select view is
				// what stays visible.
				mMainLayout.setVisibility(View.INVISIBLE);
				mVideoPlayListFiles.setMainVisibility(false);

			}
		});

		mButtonMark = ((RelativeLayout) findViewById(mButtonMarkId));
		mButtonMark.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same path as delete except for ACTIONTYPE_MARK; if a select view already exists
				// from a delete press, it stays in delete mode.
				if (mVideoPlayListSelect == null) {
					mVideoPlayListSelect = (VideoPlayListSelect) mInflater
							.inflate(R.layout.video_playlist_select, null);
					mVideoPlayListEdit.addView(mVideoPlayListSelect);
					mVideoPlayListSelect.setVideoPlayListEdit(
							mVideoPlayListEdit, VideoPlayListSelect.ACTIONTYPE_MARK, mFolderName);
				}
				mMainLayout.setVisibility(View.INVISIBLE);
				mVideoPlayListFiles.setMainVisibility(false);

			}
		});

	}
	
	/**
	 * Formats epoch milliseconds in the default time zone and locale. The long E and M runs
	 * produce full names, so the result reads as weekday, comma, full month name, then day of
	 * month without a leading zero. A new formatter is built per call, so no formatter is shared
	 * between threads.
	 */
	public static String dateToString(long milliseconds) {

		Date date = new Date();
		date.setTime(milliseconds);
		SimpleDateFormat formatter = new SimpleDateFormat("EEEEEE, MMMMMMM d");
		String ctime = formatter.format(date);
		return ctime;
	}
	
}
