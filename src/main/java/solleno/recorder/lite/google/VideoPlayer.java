/*
 * Plays recorded mp4 videos from one folder under a configurable storage path, with a date and
 * time overlay, a map view and a popup for choosing files. The constructor reads child view ids
 * from XML attributes, and onFinishInflate resolves those views, applies saved preferences and
 * wires the click handlers. Before any video has played, it also opens the folder list popup.
 * play() parses the recording time from the file name, rebuilds the sorted file list and points
 * the map at a .kml file beside the video. It then creates the media controller once, starts a
 * once-per-second timer runnable and starts playback. setGPSMapView must run before play, and
 * setmCarMain before any return path, because both are dereferenced without checks.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A FrameLayout whose file list, current index, folder and name fields are shared by readFileList,
 * play and the next/previous handlers, so playback moves through the list built by the last
 * readFileList call.
 */
public class VideoPlayer extends FrameLayout {

	// setting key words
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	/**
	 * Keys inside SETTING_PREF: showmap, fullmap and showtimer are read once in onFinishInflate,
	 * while showyoutubewidget is read again on every updateYoutubeWidget call.
	 */
	public static final String SHARED_MSG_SHOWMAP = "showmap"; // show map or not
	public static final String SHARED_MSG_SHOWTIMER = "showtimer"; // show timer or not
	public static final String SHARED_MSG_SHOWYOUTUBEWIDGET = "showyoutubewidget"; // show youtube widget or not
	public static final String SHARED_MSG_FULLMAP = "fullmap"; // show fullmap or not

	
	/**
	 * Also holds "SDCardPath", which prefixes both the listed folder in readFileList and the
	 * playback path in sanitizePath.
	 */
	private SharedPreferences mSettings;
	private Context mContext;
	
	// widgets on screen
	private TextView mViewReturn; // return to front page
	private TextView mViewList;  // view for play list
	private TextView mViewYoutube; // view for youtube list
	private TextView mViewPreference; // view for preferences
	private TextView mViewSpeed; // view for current speed in video
	private TextView timer; // timer view
	private TextView date; // date view
	private VideoView mVideoView;
	

	
	private RelativeLayout mBackgroundLayout;
	private RelativeLayout mMainLayout;
	private RelativeLayout mVideoLayout;
	/**
	 * Each popup field is non-null only while that popup is open as an extra child of this layout;
	 * returnVideoPlayer removes child 1 and clears all three.
	 */
	private VideoPlayListFolders mVideoPlayListFolders; // popupview for play list
	private ConfigViewPreference mConfigViewPreference; // popupview for config 
	private VideoPlayListSelect mVideoPlayListSelect; // popupview for selected files
	private LayoutInflater mInflater; // for inflate popupviews
	/**
	 * Created once by initController on the first play; until then every method except play
	 * null-checks it.
	 */
	private Controller mediaController = null;
	private GPSMapView mGPSMapView = null;
	private boolean m_bUpdateCurrentLocation = true;

	// layout id resources from attributes
	private int mMainLayoutId;
	private int mVideoLayoutId;
	private int mBackgroundLayoutId;
	private int mVideoViewId;
	private int mViewReturnId;
	private int mViewListId;
	private int mViewYoutubeId;
	private int mTextListTitleId;
	private int mViewPreferenceId;

	private TextView mTextListTitle;
	/**
	 * Full path after sanitizePath, handed to the folder list popup; resetCurrentPlayPath clears
	 * it.
	 */
	private String mCurrentPlayPath = null;
	/**
	 * Stays true until the first play, so onFinishInflate opens the folder list instead of an
	 * empty player.
	 */
	private boolean mShowBackground = true;
	private boolean mHideControls = false;
	
	/**
	 * Position of mCurrentFileName within the sorted mVideoData; next and previous step it by one.
	 */
	private int mCurrentFileIndex;
	/**
	 * Folder relative to SDCardPath, taken from the path given to play.
	 */
	private String mCurrentFileFolder;
	private String mCurrentFileName;
	
	/**
	 * Rebuilt by every readFileList call; play with bNewList false keeps the existing list.
	 */
	private List<VideoItem> mVideoData = null;
	
	/**
	 * Recording start parsed from the file name; updateTimer adds the playback offset to it.
	 */
	private Date videoDate;
	/**
	 * Saved by play so the YouTube button can tell the select popup which file to share.
	 */
	private String foldername;
	private String filename;
	
	/**
	 * Set to null by backToParent, after which the timer cannot be posted again.
	 */
	private Handler handler;
	/**
	 * Reposts itself every 1000 ms until Release removes it. Each run reads mediaController,
	 * so it is posted only after initController.
	 */
	private Runnable runTimer = new Runnable(){

		@Override
		public void run() {
			updateTimer(mediaController.getCurrentPosition());
			handler.postDelayed(this, 1000); // run every 1 second...
		}};
	
	// show map from settings
	private boolean isShowMap = true;
	private boolean bFullMap = false;
	
	// show timer or not
	private boolean isShowTimer;
	
	private CarMain mCarMain;
	private VideoPlayer mVideoPlayer = this;

	/**
	 * List entry whose id readFileList sets to the recording time in milliseconds, so sorting by
	 * id orders files from oldest to newest.
	 */
	public class VideoItem implements Comparable<VideoItem> {
        private long id;
        private String filename;
        private String date;
        private String duration;
        private boolean marked;
        
        public VideoItem(long id, String filename, String date, String duration, boolean marked)
        {
        	this.id = id;
        	this.filename = filename;
        	this.date = date;
        	this.duration = duration;
        	this.marked = marked;
        }

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}
		
	    public String getFileName() {
			return filename;
		}

		public void setFileName(String filename) {
			this.filename = filename;
		}

	    public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}
		
		public boolean getMarked() {
			return marked;
		}

		public void setMarked(boolean marked) {
			this.marked = marked;
		}

		@Override
		public int compareTo(VideoItem other) {
			long otherId = other.getId();
			// Compares instead of subtracting, because the difference of two longs does not fit
			// the int result without overflow.
			return this.id < otherId ? -1 : (this.id == otherId ? 0 : 1);
		}
	}
	
	
	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mCarMain = null;
		
		handler = new Handler();
		
		// initialize mSettings variables
		mSettings = mContext.getSharedPreferences(
				SETTING_PREF, Context.MODE_PRIVATE);
		
		// load all resource ids from attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayer);
		// getResourceId returns 0 when the attribute is absent, which is the case each check
		// tests.
		mMainLayoutId = a.getResourceId(R.styleable.VideoPlayer_player_main, 0);
		if (mMainLayoutId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mVideoLayoutId = a.getResourceId(R.styleable.VideoPlayer_player_viewlayout, 0);
		if (mVideoLayoutId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mBackgroundLayoutId = a.getResourceId(R.styleable.VideoPlayer_player_playerbackground, 0);
		if (mBackgroundLayoutId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mVideoViewId = a.getResourceId(R.styleable.VideoPlayer_playerview, 0);
		if (mVideoViewId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mViewReturnId = a.getResourceId(R.styleable.VideoPlayer_player_return, 0);
		if (mViewReturnId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mViewListId = a.getResourceId(R.styleable.VideoPlayer_player_list, 0);
		if (mViewListId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mViewYoutubeId = a.getResourceId(R.styleable.VideoPlayer_player_youtube_button, 0);
		if (mViewYoutubeId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mTextListTitleId = a.getResourceId(R.styleable.VideoPlayer_player_listtitle, 0);
		if (mTextListTitleId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		mViewPreferenceId = a.getResourceId(R.styleable.VideoPlayer_player_preference, 0);
		if (mViewPreferenceId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer " +
					"to a valid child.");
		}
		// Returns the TypedArray to the framework; no attribute is read after this.
		a.recycle();
	}
	
	public void setmCarMain(CarMain carMain) {
		mCarMain = carMain;
	}
	
	/**
	 * Stops the timer chain before playback so runTimer does not keep reading the controller after
	 * the video stops.
	 */
	public void Release(){
		handler.removeCallbacks(runTimer);
		if(null != mVideoView) {
			mVideoView.stopPlayback();
			hideControllButtons();
		}
	}
	
	/**
	 * Records the hidden state so getControlHideSetting can report it to callers.
	 */
	public void hideControllButtons() {
		if (mediaController != null)
			mediaController.hide();
		mMainLayout.setVisibility(View.INVISIBLE);
		mHideControls = true;
	}
	
	/**
	 * Shows the title bar again only when the folder list popup is not covering the player.
	 */
	public void showControllButtons() {
		mHideControls = false;
		if (mediaController != null)
			mediaController.show();
		if (mVideoPlayListFolders == null) {
			mMainLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * When the folder list is open, this call does nothing, so the popup keeps the screen.
	 */
	public void setTitleVisibility(boolean bVisible) {
		if (mVideoPlayListFolders == null) {
			if (bVisible) {
				mMainLayout.setVisibility(View.VISIBLE);
				updateYoutubeWidget();
			}
			else {
				mMainLayout.setVisibility(View.INVISIBLE);
				mViewYoutube.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public boolean getControlHideSetting() {
		return mHideControls;
	}
	
	/**
	 * Lists the mp4 files in SDCardPath plus mCurrentFileFolder, creating the folder if it is
	 * missing, and fills mVideoData in recording order.
	 */
	public void readFileList() {
		
		String sdcardPath = mSettings.getString("SDCardPath", "/sdcard");
		
		String sStoragePath = sdcardPath + mCurrentFileFolder;
		File vdirplay = new File(sStoragePath);
		if (!vdirplay.isDirectory()) {
			vdirplay.mkdir();
		}
		
		// listFiles returns null when the folder cannot be read, which the check below handles.
		File[] videoList = vdirplay.listFiles(new OnlyExt("mp4"));
		
		if (mVideoData != null) {
			mVideoData.clear();
			mVideoData = null;
		}
		mVideoData = new ArrayList<VideoItem>();
		if (videoList != null && videoList.length > 0) {
			for (int i = 0; i < videoList.length; i++) {
				String filename = videoList[i].getName();
				
				Date myDate;
				// The pattern is 20 characters long, and parse(String) ignores the text after it,
				// so a name such as yyyy_MM_dd_14h05m09s.mp4 parses without the extension being
				// removed.
				SimpleDateFormat dateFormat = 
						new SimpleDateFormat("yyyy_MM_dd_HH'h'mm'm'ss's'");
				try {
					myDate = dateFormat.parse(filename);
				} catch (ParseException e) {
					// fall back to the file's modification time
					myDate = new Date();
					// Fallback for names that do not match the pattern: the file's modification
					// time is used, so the file still gets a sort position.
					myDate.setTime(videoList[i].lastModified());
					e.printStackTrace();
				}
				long millisec = myDate.getTime();
				
				// The list shows a weekday and date label, while the id keeps the full timestamp
				// used for sorting.
				String string_date = dateToString(millisec);
				mVideoData.add(new VideoItem(millisec,filename, string_date, "", false));
			}
    	    
			// The comparator only delegates to VideoItem.compareTo, so files are ordered by
			// recording time.
			if (mVideoData.size()> 0)
				Collections.sort(mVideoData, new Comparator<VideoItem>(){
					public int compare(VideoItem object1, VideoItem object2)
					{
						return object1.compareTo(object2);
					}});
			
			// Finds the current file in the new order; if several entries match, the last one
			// wins, and if none match, mCurrentFileIndex keeps its old value.
			for (int i = 0; i < mVideoData.size(); i++) {
				if (mVideoData.get(i).getFileName().equals(mCurrentFileName))
					mCurrentFileIndex = i;
			}
		}
	}
	/**
	 * A null folder reloads the current one.
	 */
	public void refreshList(String newFolder) {
		if (newFolder != null)
			mCurrentFileFolder = newFolder;
		readFileList();
	}
	
	public void setEnableState(boolean bEnable) {
		mViewReturn.setEnabled(bEnable);
		mViewList.setEnabled(bEnable);
		mVideoView.setEnabled(bEnable);
		mViewPreference.setEnabled(bEnable);
		if (mediaController != null)
			mediaController.setEnabled(bEnable);
		if (mVideoPlayListFolders != null)
			mVideoPlayListFolders.setEnableState(bEnable);
	}
	/**
	 * The back key first closes whichever popup is open; only when none is open does it tear down
	 * the player.
	 */
	public void backToParent() {
		if (mVideoPlayListFolders != null) {
			mVideoPlayListFolders.backToParent();
		}
		else if (mConfigViewPreference != null) {
			mConfigViewPreference.backToParent();
		}
		else {
			// Child 1 of the video layout is the map view added by setGPSMapView.
			mVideoLayout.removeViewAt(1);
			mGPSMapView = null;

			Release();
			handler.removeCallbacks(runTimer);
			// After this, play must not run on this instance, because it posts to the handler.
			handler = null;
			mCarMain.gotoVideoRecorder();
		}
	}

	/**
	 * path is relative to SDCardPath and must contain at least two slashes and a dot, because the
	 * split index 2 and the extension strip below depend on them.
	 */
	public void play(String path, String filename, boolean bNewList) {
		// split date from the filename
		String[] datePegs = filename.split("//.");
		String dateString = datePegs[0];

		// set the format of the date in the file name
		SimpleDateFormat dateFormat = 
				new SimpleDateFormat("yyyy_MM_dd_HH'h'mm'm'ss's'");
		try {
			videoDate = dateFormat.parse( dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The third "/" segment, for example "b" for "/a/b/c.mp4", whose split is "", "a", "b",
		// "c.mp4".
		foldername = path.split("/")[2];
		this.filename = filename;
		
		mCurrentFileFolder = VideoPathToFolder(path);
		mCurrentFileName = filename;
		if (bNewList)
			readFileList();
		
		// For example "/a/b/c.mp4" becomes "/a/b/c.kml", the location track read by the map view.
		String kmlPath = VideoPathWithoutExtension(path)+".kml";
		
		// Needs setGPSMapView to have run first, since mGPSMapView is used without a check.
		mGPSMapView.setmVideoView(mVideoView);
		
		mGPSMapView.initLocationFile(kmlPath);
		
		mShowBackground = false;
		mMainLayout.setVisibility(View.VISIBLE);
		mBackgroundLayout.setVisibility(View.INVISIBLE);
		
		updateYoutubeWidget();

		
		// For a name like Y_M_D_14h05m09s.mp4, the date view gets "Y/M/D  " and the title gets
		// "Y/M/D  14:05:09". The h, m and s splits pick each number out of "14h05m09s.mp4".
		String[] strs = filename.split("_");
		String str = strs[0] + "/" + strs[1] + "/" + strs[2] + "  "; //Set text for date
		date.setText(str); 
		// Shows the recording start time before playback reports any position; needs videoDate to
		// be set.
		updateTimer(0);
		strs = strs[3].split("h");
		str += strs[0] + ":";
		strs = strs[1].split("m");
		str += strs[0] + ":";
		strs = strs[1].split("s");
		str += strs[0];
		mTextListTitle.setText(str);

		mTextListTitle.setTextSize(18);
		showControllButtons();
		
		// start video
		mCurrentPlayPath = sanitizePath(path);
		
		// The controller must exist before runTimer is posted, because each run reads its current
		// position.
		initController();
		
		handler.post(runTimer);
		
		mVideoView.setVideoPath(mCurrentPlayPath);
		mVideoView.requestFocus();
        mVideoView.start();
		mediaController.setEnabled(true);
		mediaController.show();
		
		mediaController.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
		mediaController.requestFocus();
	}
	
	/**
	 * Uses the stored list without rereading it, so the new index stays valid for the same
	 * mVideoData.
	 */
	public void playNextFile() {
		if (mCurrentFileIndex+1 < mVideoData.size()) {
			++mCurrentFileIndex;
			String filename = mVideoData.get(mCurrentFileIndex).getFileName();
			// Builds a path relative to SDCardPath, in the same form play expects, from the folder
			// that play stored.
			String fullpath = mCurrentFileFolder + "/" + filename;
			play(fullpath, filename, false);
		}
	}
	
	public void playLastFile() {
		if (mCurrentFileIndex > 0) {
			--mCurrentFileIndex;
			String filename = mVideoData.get(mCurrentFileIndex).getFileName();
			String fullpath = mCurrentFileFolder + "/" + filename;
			play(fullpath, filename, false);
		}
	}

	/**
	 * Pauses and rewinds instead of calling stopPlayback, so the same file stays loaded and can be
	 * started again.
	 */
	public void stopFile() {
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.seekTo(0);
			mediaController.show();
		}
		
	}
	
	public void openBuyDialog() {
		mCarMain.openBuyDialog();
	}

	/**
	 * Closes the popup at child 1 of this layout and resumes a paused video. With isVideo it also
	 * removes the map and returns to the recorder.
	 */
	public void returnVideoPlayer(boolean isVideo)
	{
		mMainLayout.setVisibility(View.VISIBLE);
		removeViewAt(1);
		mVideoPlayListFolders = null;
		mConfigViewPreference = null;
		mVideoPlayListSelect = null;
		if (mVideoView != null && !mVideoView.isPlaying())
			mVideoView.start();
		
		// Suggests a collection after the inflated popup is dropped.
		System.gc();
		if (isVideo) {
			mVideoLayout.removeViewAt(1);
			mGPSMapView = null;
			Release();
			mCarMain.gotoVideoRecorder();
		}
	}
	
	/**
	 * Adds the map only the first time, at index 1 of the video layout where the return paths
	 * remove it. Later calls reapply only the visibility and full-map flags.
	 */
	public void setGPSMapView(GPSMapView gpsMapView) {
		if (mGPSMapView == null) {
			mGPSMapView = gpsMapView;
			mVideoLayout.addView(mGPSMapView,1);
		}
		mGPSMapView.setVideoPlayer(this);
		// isShowMap and isFullMap only store flags; they take effect here on the next
		// setGPSMapView.
		if (isShowMap) {
			mGPSMapView.setVisibility(View.VISIBLE);
			mGPSMapView.setFullMap(bFullMap);
		}
		else {
			mGPSMapView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void UpdateLocation(long playingTime) {
		if (m_bUpdateCurrentLocation) {
			mGPSMapView.ReadAndUpdateLocation(playingTime);
		}
	}
	
	/**
	 * "/a/b/c.mp4" becomes "/a/b/c"; a path with no dot makes lastIndexOf return -1, and substring
	 * then throws.
	 */
	public String VideoPathWithoutExtension(String videoPath) {
		int i = videoPath.lastIndexOf(".");
		String basePath = videoPath.substring(0,i);
		return basePath;
	}
	
	/**
	 * "/a/b/c.mp4" becomes "/a/b", the folder in which readFileList and next/previous look.
	 */
	public String VideoPathToFolder(String videoPath) {
		int i = videoPath.lastIndexOf("/");
		String Folder = videoPath.substring(0,i);
		return Folder;
	}
	public void isShowMap(boolean isMap) {
		isShowMap = isMap;
	}
	public void isFullMap(boolean bFull) {
		bFullMap = bFull;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// read the setting 
		date = (TextView)findViewById(R.id.video_date);
		timer = (TextView)findViewById(R.id.video_timer);
		mViewSpeed = (TextView)findViewById(R.id.speed);
		
		// Uses the field's current value as the default, so a missing key keeps the map shown.
		isShowMap = mSettings.getBoolean(SHARED_MSG_SHOWMAP, isShowMap);
		isShowTimer = mSettings.getBoolean(SHARED_MSG_SHOWTIMER, true);
		updateShowTimer(isShowTimer);
		bFullMap = mSettings.getBoolean(SHARED_MSG_FULLMAP, bFullMap);

		// get inflater and mContext
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// get widgets
		mMainLayout = (RelativeLayout)findViewById(mMainLayoutId);
		mVideoLayout = (RelativeLayout)findViewById(mVideoLayoutId);
		mBackgroundLayout = (RelativeLayout)findViewById(mBackgroundLayoutId);
		mVideoView = (VideoView)findViewById(mVideoViewId);
		mViewReturn = (TextView)findViewById(mViewReturnId);
		// Same teardown as backToParent, but the handler is kept.
		mViewReturn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mVideoLayout.removeViewAt(1);
				mGPSMapView = null;

				Release();
				
				mCarMain.gotoVideoRecorder();
				
			}
		});
		mViewList = (TextView)findViewById(mViewListId);
		mViewList.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opened only once; the false flag marks this popup as opened from the player
				// rather than on startup.
				if (mVideoPlayListFolders == null) {
					mVideoPlayListFolders = (VideoPlayListFolders)mInflater.inflate(R.layout.video_playlist_folder, null);
					mVideoPlayer.addView(mVideoPlayListFolders);
					
					mMainLayout.setVisibility(View.INVISIBLE);
					mVideoPlayListFolders.setVisibility(VISIBLE);
					mVideoPlayListFolders.setmVideoPlayer(mVideoPlayer, false, mCurrentPlayPath);
				}
			}});
		mViewPreference = (TextView) findViewById(mViewPreferenceId);
		mViewPreference.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Playback is paused while preferences are open; returnVideoPlayer restarts it.
				if (mVideoView != null && mVideoView.isPlaying()) {
					mVideoView.pause();
				}
				if (mConfigViewPreference == null) {
					mConfigViewPreference = (ConfigViewPreference)mInflater.inflate(R.layout.config_view_preference, null);
					mVideoPlayer.addView(mConfigViewPreference);
					
					mMainLayout.setVisibility(View.INVISIBLE);
					mMainLayout.setClickable(false);
					mMainLayout.setFocusable(false);
					mConfigViewPreference.setVisibility(VISIBLE);
					mConfigViewPreference.setClickable(true);
					mConfigViewPreference.setFocusable(true);
					mConfigViewPreference.setmVideoPlayer(mVideoPlayer, false);
				}
			}});
		mViewYoutube = (TextView) findViewById(mViewYoutubeId);
		// Starts hidden; play and setTitleVisibility show it according to the saved preference.
		mViewYoutube.setVisibility(INVISIBLE);

		mViewYoutube.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mVideoView != null && mVideoView.isPlaying()) {
					mVideoView.pause();
				}
				
				if (mVideoPlayListSelect == null)
					mVideoPlayListSelect = (VideoPlayListSelect)mInflater.inflate(R.layout.video_playlist_select, null);
				
				// Marks the playing file, by the folder and name that play saved, for sharing.
				mVideoPlayListSelect.setItemChecked(foldername, filename, VideoPlayListSelect.ACTIONTYPE_SHARE);
				mVideoPlayListSelect.processSelectedFiles(VideoPlayListSelect.SHARETYPE_YOUTUBE);
			}});

		
		mTextListTitle = (TextView)findViewById(mTextListTitleId);
		
		// On first inflate no video has played, so the folder list opens at once with the startup
		// flag true.
		if (mShowBackground) {
			mBackgroundLayout.setVisibility(View.VISIBLE);
			
			if (mVideoPlayListFolders == null) {
				mVideoPlayListFolders = (VideoPlayListFolders)mInflater.inflate(R.layout.video_playlist_folder, null);
				mVideoPlayer.addView(mVideoPlayListFolders);
				mVideoPlayListFolders.setmVideoPlayer(mVideoPlayer, true, mCurrentPlayPath);
			}
			mMainLayout.setVisibility(View.INVISIBLE);
			mVideoPlayListFolders.setVisibility(VISIBLE);
			
		}
		else {
			mBackgroundLayout.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	public void resetCurrentPlayPath() {
		mCurrentPlayPath = null;
	}

	/**
	 * Runs only while the controller is null, so the listeners and the animation are set up once
	 * per player.
	 */
	public void initController() {
		if (mediaController == null) {
			mediaController = new Controller(mContext, this);
			mediaController.setMediaPlayer(mVideoView);
	        mVideoView.setMediaController(mediaController);
	        
	        mediaController.setPrevNextListeners(
					// next button listener
					new OnClickListener() {
						// Each button calls show first so the controller stays visible while the
						// file changes.
						public void onClick(View v) {
							mediaController.show();
							playNextFile();
						}
					},
					// prev button listener
					new OnClickListener() {
						public void onClick(View v) {
							mediaController.show();
							playLastFile();
						}
					});
	        // add Stop and open new listener
	        mediaController.setStopOpenListeners(
	        		// Stop button listener
					new OnClickListener() {
						public void onClick(View v) {
							mediaController.show();
							stopFile();
						}
					},
					// open From Folder listener
					new OnClickListener() {
						public void onClick(View v) {
							mediaController.show();
							
						}
					});
	        
	        // Fades in over 100 ms while sliding up from one own height below over 300 ms with a
	        // bounce. The 0.5 delay starts each child half an animation after the previous one.
	        AnimationSet set = new AnimationSet(true);

	        Animation animation = new AlphaAnimation(0.0f, 1.0f);
	        animation.setDuration(100);
	        set.addAnimation(animation);

	        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
	            0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	        animation.setDuration(300);
	        animation.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
	        set.addAnimation(animation);

	        LayoutAnimationController controller =
	            new LayoutAnimationController(set, 0.5f);
	        mediaController.setLayoutAnimation(controller);
		}
	}
	
	/**
	 * Four or more pattern letters give full names, so the result reads as a full weekday, full
	 * month and unpadded day in the default locale.
	 */
	public static String dateToString( long milliseconds )
	{
	    Date date = new Date();
	    date.setTime( milliseconds );
	    SimpleDateFormat formatter = new SimpleDateFormat( "EEEEEE, MMMMMMM d");
	    String ctime = formatter.format( date );
	    return ctime;
	}
	
	/**
	* Builds the full file path of a video: makes sure the path starts with "/",
	* appends ".mp4" when it has no extension and prefixes the SD card path.
	* @param path   - the file path.
	* @return       - the full path
	*/
	private String sanitizePath(String path) {
		// For example "Video/clip" becomes "/Video/clip.mp4" and is then prefixed with SDCardPath.
		// The dot check looks at the whole path, so a dot in any folder name also skips the .mp4
		// suffix.
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".mp4";
		}
		String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// When SDCardPath is unset, the default here is the external storage directory, not the
		// "/sdcard" default that readFileList uses.
		String sdcar = mSettings.getString("SDCardPath", defaultPath);
		return sdcar + path;
	}
	
	/*
	 * Updates the view with the current speed string.
	 */
	public void updateCurrentSpeedInVideo(String sSpeed) {
		mViewSpeed.setText(sSpeed);
	}
	
	/**
	 * Uses mGPSMapView without a check, so it needs setGPSMapView to have run first.
	 */
	public void updateShowSpeed(){
		mGPSMapView.showSpeed();
	}
	
	/**
	 * Stores the flag and toggles the date and timer views together.
	 */
	public void updateShowTimer(boolean isShowTimer){
		this.isShowTimer = isShowTimer;
		if(isShowTimer){
			date.setVisibility(View.VISIBLE);
			timer.setVisibility(View.VISIBLE);
		}else{
			date.setVisibility(View.INVISIBLE);
			timer.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the time of day during recording: a start of 14:05:09 plus a position of 75000 ms
	 * displays 14:06:24.
	 */
	public void updateTimer(long time){
		Date timerDate = new Date();
		timerDate.setTime(videoDate.getTime() + time);
		//only display time of day
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); 
		timer.setText(sdf.format(timerDate));
	}
	
	/**
	 * The preference defaults to true, so the button shows unless it has been turned off.
	 */
	public void updateYoutubeWidget(){
		if(mSettings.getBoolean(SHARED_MSG_SHOWYOUTUBEWIDGET, true))
			mViewYoutube.setVisibility(View.VISIBLE);
		else
			mViewYoutube.setVisibility(View.INVISIBLE);
	}
}
