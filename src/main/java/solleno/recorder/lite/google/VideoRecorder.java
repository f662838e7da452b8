/*
 * Records car video as a chain of fixed-length clips inside a FrameLayout: it previews the camera
 * on a SurfaceView, records each clip with MediaRecorder, logs GPS samples beside it, registers it
 * in MediaStore and prunes old clips before the next one starts. Buttons, surface callbacks, the
 * recorder's info and error callbacks and the settings setters all drive the same sequence:
 * stopRecord, then previewVideo for the keep-camera device models, then recordVideo. mState,
 * mediaRecorder, myCamera and the current clip's name and path are shared by all of them. Handlers
 * on the UI thread tick once a second while recording to update the elapsed-time display and
 * append GPS samples.
 */
package solleno.recorder.lite.google;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class VideoRecorder extends FrameLayout
implements
SurfaceHolder.Callback,
MediaRecorder.OnInfoListener
,Panel.OnPanelListener
{
	/**
	 * Fragments matched against Build.MODEL with contains. The first two combined with
	 * mResolutionWidth >= 1280, or DEVICE_P990 on its own, select the keep-camera path, where the
	 * camera stays open and is reconnected instead of released. A match on DEVICE_P6800 skips the
	 * codec-switch fallback after repeated errors.
	 */
	private String DEVICE_I9100="GT-I9100";
	private String DEVICE_N7000="GT-N7000";
	private String DEVICE_I9003="GT-I9003";
	private String DEVICE_P990="LG-P990";
	private String DEVICE_P6800="GT-P6800";


	/**
	 * Preference keys in the SETTING_PREF file, read back in onFinishInflate; several of them also
	 * name the extras that connectRecorderService puts into the service Intent.
	 */
	public static final String SHARED_MSG_CLIP = "clip";
	public static final String SHARED_MSG_RESOLUTION_WIDTH = "resolution_width";
	public static final String SHARED_MSG_RESOLUTION_HEIGHT = "resolution_height";
	public static final String SHARED_MSG_QUALITY = "quality";
	public static final String SHARED_MSG_STORAGE = "storage";
	public static final String SHARED_MSG_SUPPORT_CODEC = "supported_codec";
	public static final String SHARED_MSG_SHOWMAP = "showmap";
	public static final String SHARED_MSG_USEGPS = "usegps";
	public static final String SHARED_MSG_BACKGROUNDREC = "backgroundrec";
	public static final String SHARED_MSG_BRECANIM = "brecanim";
	public static final String SHARED_MSG_FULLMAP = "fullmap";
	/**
	 * Thresholds counted in calls to updateCurrentTime: the banner stays hidden for
	 * SLIDEINAD_WAITTIME + 1 calls and then stays shown for SHOWAD_WAITTIME + 1 calls.
	 */
	public static final int SHOWAD_WAITTIME = 15;
	public static final int SLIDEINAD_WAITTIME = 25;
	public AdRequest mAdRequest;
	public AdView mAdview;
	/**
	 * UPDATE is the message code that the tick handlers post and remove; IDLE and RECORDING are
	 * the values of mState and are a separate set from the message codes.
	 */
	private static final int UPDATE = 0;
	private static final int IDLE = 0;
	private static final int RECORDING = 1;
	private SurfaceHolder mHolder;
	private MediaRecorder mediaRecorder;
	private Camera myCamera;
	private String TAG="MediaRecorderStressTest";
	/**
	 * Becomes RECORDING only after mediaRecorder.start() returns in recordVideo and goes back to
	 * IDLE in stopRecord, so a failed start leaves it IDLE and the tick handlers stop
	 * rescheduling.
	 */
	private int mState = IDLE;
	/**
	 * Set from setmCarMain's isService argument and set to true when the surface is destroyed
	 * during a recording.
	 */
	private boolean mSurfaceDestroyWhileRecording = false;
	private Looper mRecorderLooper = null;
	private final Object recorderlock = new Object();
	private final RecorderErrorCallback mRecorderErrorCallback = new RecorderErrorCallback();
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	private int mDetectingGPSId;
	private ImageView mDetectingGPS;
	private View m_vOutline;
	private TextView m_tvCurrentDate;
	private TextView m_tvCurrentAmPm;
	private TextView m_tvCurrentTime;
	private TextView m_tvCurrentSpeed;
	private LinearLayout mRecordingPanel;
	private ImageView m_ivMarkButton;
	private ImageView m_ivSilentButton;
	private ImageView m_ivEmergencyCallButton;
	private ImageView m_ivRecordNStopButton;
	private ImageView m_ivWatchButton;
	private ImageView m_ivConfigButton;
	private Panel m_topPanel;
	private RelativeLayout mDisplayBoard,mRecordStatusBar,mSpeedPanel;
	private ImageView mInternet,mGPS;
	private TextView mTextViewRecordTime;
	private CompassView mCompassView;
	private float[] mValues;
	private Context mContext;
	/**
	 * Clip length in seconds. recordVideo passes it to setMaxDuration as milliseconds (180 becomes
	 * 180000), and mRecordHandler compares its one-second tick count with it.
	 */
	private int mRecordDuration = 180;
	/**
	 * mBytesReserved is reloaded from preferences on every recordVideo call. mAmountReserved is
	 * the most .mp4 clips reserveEnoughStorage leaves before a new clip starts.
	 */
	private long mBytesReserved = 600 * 1024 * 1024;
	private long mDurationReserved = 10 * 60 * 1000;
	private long mAmountReserved = 2;
	/**
	 * Scratch results of the recursive folder walks. reserveEnoughStorage resets them before each
	 * walk, and the walks then accumulate into them.
	 */
	private int mTotalFile=0;
	private int mTotalFolder =0;
	private long mLatestTime=0;
	private String mLatestFile;
	/**
	 * Starts near Long.MAX_VALUE so the first file's lastModified is smaller and becomes the
	 * oldest.
	 */
	private long mOldestTime=Long.MAX_VALUE-1;
	private String mOldestFile;
	private LayoutInflater mInflater;
	private EmergencyCall mEmergencyCall;
	GPSMapView mGPSMapView=null;
	private int mEmergencyId,mEmergencyTextId;
	private int mDisplayBoardId;
	private int mRecordId;
	private int mRecordStatusBarId;
	private int mTextRecordTimeId;
	private int mTextCurrentDateId;
	private int mTextCurrentAmPmId;
	private int mTextCurrentTimeId;
	private int mTextCurrentSpeedId;
	private int mSpeedPanelId;
	private int mCompassId;
	private int mInternetId;
	private int mGPSId;
	private int mOutlineId;
	private LinearLayout mAdBar;
	private int mRecordingPanelId;
	private int mMarkId;
	private int mSilentId;
	private int mAdbarId;
	/**
	 * Seconds counted by mRecordHandler ticks since setRecordTimeReady last reset it to 0;
	 * timeToString formats it.
	 */
	private int mDuration=0;
	private int mSurfaceId;
	/**
	 * When true, the top panel closes itself three seconds after it opens (see onPanelOpened and
	 * startHideBarThread).
	 */
	private boolean m_bHidetoolbar=true;
	private Thread m_tHidebar=null;
	private ConfigMain mConfigMain = null;
	private boolean m_bStartGPSRecord = false;
	private double m_dCurrentLat=0;
	private double m_dCurrentLong=0;
	private boolean m_bUpdateCurrentLocation = true;
	private SharedPreferences mSettings;
	private boolean isNetworkConnected = false;
	private boolean isShowMap=true;
	private boolean bFullMap=false;
	private boolean isGPSConnected=false;
	private boolean isUseGPS =true;
	private boolean isBackgroundRec = true;
	private boolean isBRecAnim = true;
	private GPSRecorder mGpsRecorder;
	/**
	 * Absolute path of the folder of marked clips, built in onFinishInflate. The pruning and size
	 * walks return 0 for this folder, so copies made by copyRecord2Marked are neither counted nor
	 * deleted.
	 */
	private String mMarkedpath="";
	/**
	 * The clip name is a timestamp plus extension. mCurrentFilepath is relative to the storage
	 * root and starts with "/"; it keeps naming the finished clip after stopRecord until
	 * recordVideo overwrites it.
	 */
	private String mCurrentFileName="";
	private String mCurrentFilepath="";
	private String mCurrentFileType="mp4";
	/**
	 * Wall-clock start and end of the current clip; addVideoToMediaStore stores their difference
	 * in milliseconds as the clip's DURATION.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	/**
	 * Defaults only: onFinishInflate replaces them with the values stored in preferences, and
	 * resetResolution and the error fallback change them at run time.
	 */
	private int mResolutionWidth = 320;
	private int mResolutionHeight = 240;
	private int mQualityValue = 650000;
	private int mCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;
	private SharedPreferences.Editor mEditor;
	/**
	 * Automatic retries made for the current start attempt. With 0, an error causes one retry;
	 * with 1 or more, the codec fallback runs instead. Each user action or clip rollover resets it
	 * to 0.
	 */
	private int mErrorTry=0;
	/**
	 * Lets the first tick of a clip switch the outline and recording panel to the recording look
	 * once; setRecordTimeReady clears it.
	 */
	private boolean mOnRecording = false;
	/**
	 * -1 means the banner is currently shown and mSlideOutAdCount is counting toward hiding it;
	 * any other value counts calls while it is hidden.
	 */
	public int mSlideInAdCount=0;
	public int mSlideOutAdCount=0;
	public Animation m_aSlideIn=null;
	public Animation m_aSlideOut=null;
	/**
	 * Read in recordVideo before releasing the camera on the normal path, and cleared there after
	 * unlock on the keep-camera path.
	 */
	private boolean isLock = false;
	private double m_dCurrentSpeed;
	private AlertDialog mCodecDialog;
	private AlertDialog.Builder mCodecDialogBuilder;

	private String deviceModel;

	private IRecorderService mRecorderService;
	private ServiceConnection mIRecorderConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established.
			mRecorderService = IRecorderService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mRecorderService = null;
		}
	};

	/**
	 * Runs on the UI thread so toasts can be posted from any caller. what == 1 announces
	 * background recording; any other value shows the marked-record text followed by msg.obj, the
	 * marked clip's file name. It needs mCarMain set.
	 */
	private Handler mToastHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(mCarMain,mCarMain.getString(R.string.start_background_recording) , Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(mCarMain, mCarMain.getString(R.string.marked_current_record)+msg.obj , Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Once a second while recording, it shows "Rec. mm:ss" in red and then counts the second. If
	 * mDuration passes mRecordDuration + 1 before the recorder's own max-duration notice has
	 * restarted the clip, it restarts the clip itself. For a 180-second clip, the tick that raises
	 * mDuration to 182 triggers this.
	 */
	private Handler mRecordHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(mState == RECORDING){
				if(mCarMain != null)
				{
					String currentTime = "Rec. "+timeToString();
					mTextViewRecordTime.setText(currentTime);
					mTextViewRecordTime.setTextColor(Color.RED);
					if(!mOnRecording)
					{
						m_vOutline.setBackgroundResource(R.drawable.carmain_outline_on);
						mRecordingPanel.setVisibility(View.VISIBLE);
					}
					mOnRecording = true;
					mDuration++;
					if(mDuration>(mRecordDuration+1))
						restartRecord();
				}
				// Reschedules itself only while RECORDING; stopRecord and restartRecord remove the
				// pending message, and after restartRecord above the state is IDLE.
				if(mState == RECORDING)
					mRecordHandler.sendMessageDelayed(mRecordHandler.obtainMessage(UPDATE), 1000);
			}
		}
	};
	/**
	 * Appends one GPS sample per second while recording and a GPS record is open. It stops
	 * rescheduling once a tick finds mState IDLE; stopRecord also removes its pending message.
	 */
	private Handler mGPSHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(mState == RECORDING){
				if(m_bStartGPSRecord)
					AddGPSData();
				mGPSHandler.sendMessageDelayed(mGPSHandler.obtainMessage(UPDATE), 1000);
			}
		}
	};
	/**
	 * Deferred start used by restartRecord: one second after the stop, it clears the retry count
	 * and records the next clip.
	 */
	private Handler mRestartRecordHandler = new Handler() {
		public void handleMessage(Message msg) {
			mErrorTry=0;
			recordVideo();
		}
	};


	/**
	 * Receives the message from startHideBarThread. arg1 0 closes the top panel with animation,
	 * and arg1 1 (thread interrupted) closes it without. It does nothing when auto-hide is off.
	 */
	Handler m_hHidebarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_bHidetoolbar ) {
				if (msg.arg1 == 0) {
					m_topPanel.setOpen(false, true);
				} else if (msg.arg1 == 1) {
					m_topPanel.setOpen(false, false);
				}
			}
		}
	};
	/**
	 * Host activity, set by setmCarMain. Toasts, service calls, dialogs and most button actions
	 * dereference it, so setmCarMain must run before they are used.
	 */
	private CarMain mCarMain = null;

	/**
	 * Alias of this view for the anonymous listeners, where this refers to the listener.
	 */
	private VideoRecorder mVideoRecorder=this;

	public VideoRecorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSettings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		mGpsRecorder = new GPSRecorder(mSettings);
		// Each child id defaults to 0 when its attribute is absent. The views themselves are
		// looked up with these ids in onFinishInflate.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoRecorder);
		mEmergencyId = a.getResourceId(R.styleable.VideoRecorder_emergencybutton, 0);
		if (mEmergencyId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mEmergencyTextId = a.getResourceId(R.styleable.VideoRecorder_emergencytext, 0);
		if (mEmergencyTextId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mDisplayBoardId = a.getResourceId(R.styleable.VideoRecorder_displayboard, 0);
		if (mDisplayBoardId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mRecordId = a.getResourceId(R.styleable.VideoRecorder_recordnstopbutton, 0);
		if (mRecordId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mRecordStatusBarId = a.getResourceId(R.styleable.VideoRecorder_recordstatusbar, 0);
		if (mRecordStatusBarId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mTextRecordTimeId = a.getResourceId(R.styleable.VideoRecorder_recordtime, 0);
		if (mTextRecordTimeId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mTextCurrentDateId = a.getResourceId(R.styleable.VideoRecorder_currentdate, 0);
		if (mTextCurrentDateId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mTextCurrentAmPmId = a.getResourceId(R.styleable.VideoRecorder_currentampm, 0);
		if (mTextCurrentAmPmId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mTextCurrentTimeId = a.getResourceId(R.styleable.VideoRecorder_currenttime, 0);
		if (mTextCurrentTimeId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mTextCurrentSpeedId = a.getResourceId(R.styleable.VideoRecorder_currentspeed, 0);
		if (mTextCurrentSpeedId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}
		mSpeedPanelId = a.getResourceId(R.styleable.VideoRecorder_speedpanel, 0);
		if (mSpeedPanelId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mCompassId = a.getResourceId(R.styleable.VideoRecorder_compass, 0);
		if (mCompassId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mInternetId = a.getResourceId(R.styleable.VideoRecorder_internet, 0);
		if (mInternetId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mGPSId = a.getResourceId(R.styleable.VideoRecorder_gps, 0);
		if (mGPSId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mOutlineId = a.getResourceId(R.styleable.VideoRecorder_outline, 0);
		if (mOutlineId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mRecordingPanelId = a.getResourceId(R.styleable.VideoRecorder_recordingpanel, 0);
		if (mRecordingPanelId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mMarkId = a.getResourceId(R.styleable.VideoRecorder_mark, 0);
		if (mMarkId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mSilentId = a.getResourceId(R.styleable.VideoRecorder_silent, 0);
		if (mSilentId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}
		mAdbarId = a.getResourceId(R.styleable.VideoRecorder_adbar, 0);
		if (mAdbarId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}

		mSurfaceId = a.getResourceId(R.styleable.VideoRecorder_recordsurface, 0);
		if (mSurfaceId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
			": The handle attribute is required and must refer " +
			"to a valid child.");
		}
		// Cached once; every device-specific branch below tests this string with contains.
		deviceModel = Build.MODEL;
		System.out.println("deviceModel="+deviceModel);
		// fillBefore true and fillAfter false make the banner return to its laid-out position
		// after each slide; whether it stays visible is set separately with setVisibility.
		m_aSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slidein);
		m_aSlideIn.setFillBefore(true);
		m_aSlideIn.setFillAfter(false);
		m_aSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.slideout);
		m_aSlideOut.setFillBefore(true);
		m_aSlideOut.setFillAfter(false);
	}

	/**
	 * Must run after onFinishInflate, because it adds the banner to mAdBar. It shows the first ad
	 * at once by sliding it in and loading a request; updateCurrentTime then runs the show and
	 * hide cycle. isService is copied into mSurfaceDestroyWhileRecording.
	 */
	public void setmCarMain(CarMain mCarMain,boolean isService )
	{
		this.mCarMain = mCarMain;
		isNetworkConnected = mCarMain.isNetworkConnected();
		mSurfaceDestroyWhileRecording = isService;
		mAdview = new AdView(mCarMain, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		mAdRequest = new AdRequest();
		mAdBar.addView(mAdview);
		mAdview.setVisibility(VISIBLE);
		mAdview.startAnimation(m_aSlideIn);
		mAdview.loadAd(mAdRequest);
	}

	/**
	 * -1 keeps the current clip length. While recording, the current clip is finalized and a new
	 * one starts with the new length; while idle, only the preview is restarted.
	 */
	public void resetClipTime(int iClipTime)
	{
		if(iClipTime!=-1)
			mRecordDuration = iClipTime;
		if(mState == RECORDING)
		{
			setRecordTimeReady();

			// Ensure the previous recording is completely stopped before starting a
			// new one
			mErrorTry=0;
			stopRecord();

			// On the keep-camera path, stopRecord has already reconnected the camera, so
			// previewVideo here only restarts preview on it before recordVideo takes it over
			// again.
			if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
				previewVideo();

			recordVideo();
		}
		else
		{
			previewVideo();
		}

	}

	/**
	 * The width is stored before the device check, so the keep-camera decision below uses the new
	 * resolution; moving a listed model to 1280 or more switches the path from the next stop
	 * onward.
	 */
	public void resetResolution(int width,int height, int quality)
	{
		mResolutionWidth = width;
		mResolutionHeight = height;
		mQualityValue = quality;
		if(mState == RECORDING)
		{
			setRecordTimeReady();

			// Ensure the previous recording is completely stopped before starting a
			// new one
			mErrorTry=0;
			stopRecord();

			if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
				previewVideo();

			recordVideo();
		}
		else
		{
			previewVideo();
		}
	}

	/**
	 * While recording, the new path is saved between the stop and the start, so the finished clip
	 * is registered under the old root and the next clip goes to the new one. While idle, preview
	 * restarts first and the path is saved after.
	 */
	public void resetStorage(String sdcardPath,String sdcardSelected)
	{
		if(mState == RECORDING)
		{
			setRecordTimeReady();
			mErrorTry=0;
			stopRecord();
			mSettings.edit().putString("SDCardPath", sdcardPath).commit();
			mSettings.edit().putString("SDCardSelected", sdcardSelected).commit();
			recordVideo();
		}
		else
		{
			previewVideo();
			mSettings.edit().putString("SDCardPath", sdcardPath).commit();
			mSettings.edit().putString("SDCardSelected", sdcardSelected).commit();
		}
	}

	/**
	 * Returns the status display to idle: counter 0, white "ready" text, outline off and recording
	 * panel hidden. Clearing mOnRecording lets the next clip's first tick apply the recording look
	 * again.
	 */
	public void setRecordTimeReady()
	{
		mDuration = 0;
		mTextViewRecordTime.setText(R.string.ready);
		mTextViewRecordTime.setTextColor(Color.WHITE);
		mOnRecording = false;
		m_vOutline.setBackgroundResource(R.drawable.carmain_outline_off);
		mRecordingPanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called from mRecordHandler's tick. It removes both pending ticks first so no tick runs
	 * against the stopped recorder, then finalizes the clip. The new clip starts one second later
	 * through mRestartRecordHandler rather than in this call.
	 */
	public void restartRecord()
	{
		mRecordHandler.removeMessages(UPDATE);
		mGPSHandler.removeMessages(UPDATE);
		setRecordTimeReady();
		stopRecord();
		if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
			previewVideo();
		// What obtainMessage(0) carries does not matter; mRestartRecordHandler ignores its
		// contents.
		mRestartRecordHandler.sendMessageDelayed(mRestartRecordHandler.obtainMessage(0), 1000);
	}

	/**
	 * Tears down in order: finalize the clip, release the camera, then remove overlays. The
	 * overlays are removed by position, assuming an open overlay sits at child index 4 and the map
	 * at index 1, where setGPSMapView inserted it.
	 */
	public void Release()
	{
		stopRecord();
        if (myCamera != null) {
            myCamera.stopPreview();
            myCamera.release();
            myCamera = null;
        }
        if(mEmergencyCall != null)
        {
        	this.removeViewAt(4);
        	mEmergencyCall.releaseAll();
        	mEmergencyCall = null;
        }
        if(mConfigMain != null)
        {
        	this.removeViewAt(4);
        	mConfigMain.releaseAll();
        	mConfigMain = null;
        }
        if(mGPSMapView != null)
        {
        	mCarMain.setTitle("Recorder mGPSMapView");
        	this.removeViewAt(1);
        	mGPSMapView = null;

        }
        System.gc();
	}

	/**
	 * Inserts the map once at child index 1, so it sits above the first child and below the
	 * controls added later. Every call re-applies player detachment, full-map mode and
	 * network-based visibility.
	 */
	public void setGPSMapView(GPSMapView lGPSMapView)
	{
		if(mGPSMapView == null)
		{
			mGPSMapView = lGPSMapView;
			this.addView(mGPSMapView, 1);
		}
		mGPSMapView.setVideoPlayer(null);
		mGPSMapView.setFullMap(bFullMap);
		this.setNetworkState(isNetworkConnected);
	}

	/**
	 * Hands recording to ServiceMyCarRecorder when the surface goes away. The Intent carries clip
	 * length, resolution, quality, codec and the animation flag under the same keys used in
	 * preferences.
	 */
	private void connectRecorderService()
	{
		Intent it = new Intent(mCarMain,ServiceMyCarRecorder.class);
		it.putExtra(SHARED_MSG_CLIP, mRecordDuration);
		it.putExtra(SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
		it.putExtra(SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
		it.putExtra(SHARED_MSG_QUALITY, mQualityValue);
		it.putExtra(SHARED_MSG_SUPPORT_CODEC, mCodec);
		it.putExtra(SHARED_MSG_BRECANIM, isBRecAnim);
		mCarMain.startService(it);
	 }

	 private void disconnectRecorderService()
	 {
		 mCarMain.stopService(new Intent(mCarMain,ServiceMyCarRecorder.class));
	 }

	/**
	 * Closes whichever overlay is open, then restarts preview if the recorder was released. A
	 * fresh MediaRecorder is created only to send previewVideo down its release branch, which
	 * frees it at once and reopens or reconnects the camera. Map updates resume and the main
	 * panels return.
	 */
	public void returnVideoRecorder()
	{
        if(mEmergencyCall != null)
        {
        	mEmergencyCall.releaseAll();
        	this.removeViewAt(4);
        	mEmergencyCall = null;
        }
        if(mConfigMain != null)
        {
        	mConfigMain.releaseAll();
        	this.removeViewAt(4);
        	mConfigMain = null;
        }

        if(mediaRecorder == null)
        {
        	mediaRecorder = new MediaRecorder();
        	previewVideo();
        }
        m_bUpdateCurrentLocation = true;
	    showMainPanel();
	    System.gc();
	}

	/**
	 * Same preview restart as in returnVideoRecorder, without touching overlays or panels.
	 */
	public void reinitRecorder ()
	{
		if(mediaRecorder == null)
        {
        	mediaRecorder = new MediaRecorder();
        	previewVideo();
        }
	}

	/**
	 * Dereferences mGPSMapView, so setGPSMapView must have run first.
	 */
	public void hideMainPanel ()
	{
		mGPSMapView.setVisibility(View.INVISIBLE);
		m_topPanel.setVisibility(View.INVISIBLE);
		mRecordStatusBar.setVisibility(View.INVISIBLE);
		mDisplayBoard.setVisibility(View.INVISIBLE);
		mSpeedPanel.setVisibility(View.INVISIBLE);

	}
	/**
	 * Does nothing while an overlay is open; the & on two booleans gives the same result as &&.
	 * The map is shown only when both the network and the show-map setting are on.
	 */
	public void showMainPanel ()
	{
		if(mEmergencyCall==null&mConfigMain==null)
		{
			if(isNetworkConnected&&isShowMap)
			{
				mGPSMapView.setVisibility(View.VISIBLE);
				mGPSMapView.setFullMap(bFullMap);
			}else
			{
				mGPSMapView.setVisibility(View.INVISIBLE);
			}
			m_topPanel.setVisibility(View.VISIBLE);
			mRecordStatusBar.setVisibility(View.VISIBLE);
			mDisplayBoard.setVisibility(View.VISIBLE);
			mSpeedPanel.setVisibility(View.VISIBLE);

		}
	}

	public void updateCurrentDate(String date)
	{
	    if(m_tvCurrentDate != null)
	    	m_tvCurrentDate.setText(date);

	}
	/**
	 * Besides the clock text, each call advances the ad cycle. From 0, the 26th call pushes
	 * mSlideInAdCount past 25: the banner slides in, loads a new ad and the count becomes -1. Then
	 * the 16th following call pushes mSlideOutAdCount past 15: the banner slides out and both
	 * counters return to 0.
	 */
	public void updateCurrentTime(String time)
	{
	    if(m_tvCurrentTime != null)
	    	m_tvCurrentTime.setText(time);
	    if(mSlideInAdCount==-1)
	    {
	    	mSlideOutAdCount++;
	    	if(mSlideOutAdCount>SHOWAD_WAITTIME)
	    	{
		    	mAdview.startAnimation(m_aSlideOut);
		    	mAdview.setVisibility(INVISIBLE);
		    	mSlideOutAdCount=0;
		    	mSlideInAdCount=0;
	    	}
	    }
	    else
	    {
	    	mSlideInAdCount++;
	    }
	    // Runs after the branch above, so a cycle that has just hidden the ad (count reset to 0)
	    // cannot show it again in the same call.
	    if(mSlideInAdCount>SLIDEINAD_WAITTIME)
	    {
	    	mSlideInAdCount=-1;   
	    	mAdview.setVisibility(VISIBLE); 
	    	mAdview.startAnimation(m_aSlideIn);
	    	if(mAdview!=null)
	    		mAdview.loadAd(mAdRequest);
	    }
	}

	public void updateCurrentAmPm(String ampm)
	{
	    if(m_tvCurrentAmPm != null)
	    	m_tvCurrentAmPm.setText(ampm);

	}

	public void updateCurrentSpeed(String speed)
	{
	    if(m_tvCurrentSpeed != null)
	    	m_tvCurrentSpeed.setText(speed);

	}


	/**
	 * Also forwards to isNetworkConnected(boolean), which records the state and refreshes the map
	 * and the config overlay.
	 */
	public void setNetworkState(boolean bIsConnected)
	{
		if(bIsConnected)
			mInternet.setVisibility(View.VISIBLE);
		else
			mInternet.setVisibility(View.INVISIBLE);
		this.isNetworkConnected(bIsConnected);
	}
	public void setGPSState(boolean bIsGPSConnected)
	{
		isGPSConnected = bIsGPSConnected;
		if(bIsGPSConnected)
			mGPS.setVisibility(View.VISIBLE);
		else
			mGPS.setVisibility(View.INVISIBLE);
	}

	public void setDetectingGPS(boolean detectingGPS)
	{
		if(detectingGPS)
			mDetectingGPS.setVisibility(View.VISIBLE);
		else
			mDetectingGPS.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns to idle from outside: finalize any clip, restart preview, then reset the display.
	 */
	public void setToStopStatus()
	{
		mErrorTry=0;
		stopRecord();
		previewVideo();
		setRecordTimeReady();
	}

	/**
	 * Counts files whose names contain ".mp4", recursing into subfolders and returning 0 for the
	 * marked folder. Newest and oldest tracking covers every non-folder file in the tree, not only
	 * the .mp4 files. For example, a day folder with two .mp4 files and one other file returns 2,
	 * but may record the other file as oldest.
	 */
	public int getFileAmount(File folder)
	{
		int foldersize = 0;
		if(mMarkedpath.equals(folder.getPath()))
			return foldersize;
	    File[] filelist = folder.listFiles();
	    for (int i = 0; i < filelist.length; i++) {
	        if(filelist[i].isDirectory()){
	            foldersize += getFileAmount(filelist[i]);
	        }else{
	        	if(filelist[i].getName().contains(".mp4"))
	        		foldersize++;
	        	long time=filelist[i].lastModified();
	        	if(time>mLatestTime)
	        	{
	        		mLatestTime=time;
	        		mLatestFile=filelist[i].getAbsolutePath();
	        	}
	        	if(time<mOldestTime)
	        	{
	        		mOldestTime=time;
	        		mOldestFile=filelist[i].getAbsolutePath();
	        	}
	        }
	    }
	    return foldersize;
	}

	/**
	 * Sums the MediaStore DURATION of every file under folder, in the milliseconds
	 * addVideoToMediaStore stores, and skips the marked folder. It also counts folders and files
	 * and tracks the newest and oldest files. The query matches rows whose DATA contains the
	 * file's path; when several rows match, the last one read supplies the duration.
	 */
	public long getFileDuration(File folder)
	{
		long foldersize = 0;
		if(mMarkedpath.equals(folder.getPath()))
			return foldersize;
		mTotalFolder++;
	    File[] filelist = folder.listFiles();
	    for (int i = 0; i < filelist.length; i++) {
	        if(filelist[i].isDirectory()){
	            foldersize += getFileDuration(filelist[i]);
	        }else{
	            mTotalFile++;
	            Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + " like ?", new String[] { "%"+filelist[i]+"%" }, null);
	            long lDuration=0;
	            if (cursor != null) {
	                for (int currentPos = 0; currentPos < cursor.getCount(); currentPos++) {
	                	cursor.moveToPosition(currentPos);
	                	int intColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
	                	lDuration = cursor.getLong(intColumn);
	                }
	                cursor.close();
	            }
	            foldersize += lDuration;
        		long time=filelist[i].lastModified();
	        	if(time>mLatestTime)
	        	{
	        		mLatestTime=time;
	        		mLatestFile=filelist[i].getAbsolutePath();
	        	}
	        	if(time<mOldestTime)
	        	{
	        		mOldestTime=time;
	        		mOldestFile=filelist[i].getAbsolutePath();
	        	}

	        }
	    }
	    return foldersize;
	}

	/**
	 * Same walk as getFileDuration, but sums File.length() in bytes instead of querying
	 * MediaStore.
	 */
	public long getFileSize(File folder)
	{
		long foldersize = 0;
		if(mMarkedpath.equals(folder.getPath()))
			return foldersize;
		mTotalFolder++;
	    File[] filelist = folder.listFiles();
	    for (int i = 0; i < filelist.length; i++) {
	        if(filelist[i].isDirectory()){
	            foldersize += getFileSize(filelist[i]);
	        }else{
	            mTotalFile++;
	            foldersize += filelist[i].length();
	    		long time=filelist[i].lastModified();
	        	if(time>mLatestTime)
	        	{
	        		mLatestTime=time;
	        		mLatestFile=filelist[i].getAbsolutePath();
	        	}
	        	if(time<mOldestTime)
	        	{
	        		mOldestTime=time;
	        		mOldestFile=filelist[i].getAbsolutePath();
	        	}
	        }
	    }
	    return foldersize;
	}

	/**
	 * Sums sizes under folder with no marked-folder exclusion and no newest or oldest tracking, so
	 * it can be pointed at the marked folder itself.
	 */
	public long getMarkedFileSize(File folder)
	{
		long foldersize = 0;
		mTotalFolder++;
	    File[] filelist = folder.listFiles();
	    for (int i = 0; i < filelist.length; i++) {
	        if(filelist[i].isDirectory()){
	            foldersize += getMarkedFileSize(filelist[i]);
	        }else{
	            mTotalFile++;
	            foldersize += filelist[i].length();

	        }
	    }
	    return foldersize;
	}

	/**
	 * Counts the .mp4 clips under the record root, excluding the marked folder. While there are
	 * more than mAmountReserved, it deletes the oldest file found by the walk and calls itself to
	 * recount. With 4 clips and a limit of 2, two oldest files are deleted over two recursions. If
	 * the folder does not exist, the count stays 0 and nothing is deleted.
	 */
	public void reserveEnoughStorage(){

		int mAmountCarUsed = 0;
		String sdcard = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());
		String ours = sdcard+"/"+mContext.getString(R.string.recordpath);
		File vdirplay = new File(ours);
		if(vdirplay.isDirectory()){
			mTotalFolder=0;
			mTotalFile=0;
			mLatestTime=0;
			mOldestTime =Long.MAX_VALUE-1;
			mAmountCarUsed = getFileAmount(vdirplay);
		}
		// Delete the oldest file until the number of recordings fits the reserve
		if(mAmountCarUsed > mAmountReserved) {
			File deleteFile= new File(mOldestFile);
			deleteFile.delete();
			reserveEnoughStorage();
		}
	}

	/**
	 * The only place the latest fix is cached, so AddGPSData samples the position last stored
	 * while a map existed and updates were on. Without a GPS fix, the map shows its no-GPS state
	 * and the cached values are kept.
	 */
	public void MoveToCurrentLocation(double src_lat, double src_long,double src_speed,boolean bGPSConnected)
	{
		if(mGPSMapView != null &&m_bUpdateCurrentLocation)
		{
			if(bGPSConnected){
				m_dCurrentLat = src_lat;
				m_dCurrentLong = src_long;
				m_dCurrentSpeed = src_speed;
				mGPSMapView.MoveToCurrentLocation(src_lat, src_long,false);
			}else
				mGPSMapView.gotoNoGPS();
		}
	}

	/**
	 * Opens the per-clip GPS log and turns on sampling by mGPSHandler; recordVideo calls it with
	 * the clip's day folder and timestamp name.
	 */
	public void StartRecordGPS(String filepath, String filename)
	{
		mGpsRecorder.createGPSRecord(filepath, filename);
		m_bStartGPSRecord = true;
	}


	/**
	 * Stamps the cached position and speed with the current time; it does not ask for a new fix.
	 */
	public void AddGPSData()
	{
		long time=System.currentTimeMillis();
		mGpsRecorder.addRecord(time, m_dCurrentLat, m_dCurrentLong ,m_dCurrentSpeed);
	}
	public void StopRecordGPS()
	{
		m_bStartGPSRecord = false;
		mGpsRecorder.endGPSRecord();

	}

	/**
	 * Setter despite its name: stores the flag, enables or disables the show-map option of the
	 * config overlay if one is open, and shows the map only when the network and the show-map
	 * setting are both on.
	 */
	public void isNetworkConnected(boolean bEnable)
	{
		isNetworkConnected = bEnable;
		if(mConfigMain != null)
			mConfigMain.setShowMapEnable(bEnable);
		if(mGPSMapView!=null)
		{
			if(isNetworkConnected&&isShowMap)
			{
				mGPSMapView.setVisibility(View.VISIBLE);
			}else
			{
				mGPSMapView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * These setters update the local flag and pass the choice to the host activity; isEnableGPS
	 * does not check mCarMain for null.
	 */
	public void isShowMap(boolean bShow)
	{
		isShowMap = bShow;
		if(mCarMain != null)
			mCarMain.isShowMap(bShow);
	}

	public void isFullMap(boolean bFull)
	{
		bFullMap = bFull;
		if(mCarMain != null)
			mCarMain.isFullMap(bFull);
	}

	public void isEnableGPS(boolean bGPS)
	{
		isUseGPS = bGPS;
		mCarMain.openGPS(isUseGPS);
	}

	/**
	 * The minimize button exists only while background recording is enabled, since minimizing
	 * relies on recording continuing in the service.
	 */
	public void isEnableBackgroundRec(boolean bRec)
	{
		isBackgroundRec = bRec;
		if(isBackgroundRec)
			m_ivSilentButton.setVisibility(View.VISIBLE);
		else
			m_ivSilentButton.setVisibility(View.GONE);
	}
	public void isEnableBRecAnim(boolean bAnim)
	{
		isBRecAnim = bAnim;
	}

	/**
	 * Enables or disables every main control and passes the state to whichever overlay is open.
	 */
	public void setEnableState(boolean bEnable)
	{
		m_ivWatchButton.setEnabled(bEnable);
    	m_ivConfigButton.setEnabled(bEnable);
    	m_ivEmergencyCallButton.setEnabled(bEnable);
    	m_ivRecordNStopButton.setEnabled(bEnable);
    	m_topPanel.setEnabled(bEnable);
    	if(mEmergencyCall != null)
    		mEmergencyCall.setEnableState(bEnable);
    	if(mConfigMain != null)
    		mConfigMain.setEnableState(bEnable);
	}


	/**
	 * Runs once the layout's children exist. It loads the stored settings over the defaults, binds
	 * children by the ids from the constructor, wires the buttons, sizes the recording surface
	 * from the camera's preview sizes and builds the marked-folder path. Settings must load before
	 * the surface sizing, because the device check uses mResolutionWidth.
	 */
	@Override
	protected void onFinishInflate()
	{
	    super.onFinishInflate();
	    mDetectingGPS = (ImageView)findViewById(R.id.detecting_gps);
	    mDetectingGPS.setVisibility(View.INVISIBLE);
	    mEditor = mSettings.edit();
	    mRecordDuration = mSettings.getInt(SHARED_MSG_CLIP, mRecordDuration);
	    isShowMap = mSettings.getBoolean(SHARED_MSG_SHOWMAP, isShowMap);
	    isUseGPS = mSettings.getBoolean(SHARED_MSG_USEGPS, isUseGPS);
	    isBackgroundRec =  mSettings.getBoolean(SHARED_MSG_BACKGROUNDREC, isBackgroundRec);
	    isBRecAnim =  mSettings.getBoolean(SHARED_MSG_BRECANIM, isBRecAnim);
	    bFullMap = mSettings.getBoolean(SHARED_MSG_FULLMAP, bFullMap);
	    mResolutionWidth = mSettings.getInt(SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
	    mResolutionHeight = mSettings.getInt(SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
	    mQualityValue = mSettings.getInt(SHARED_MSG_QUALITY, mQualityValue);
	    mCodec = mSettings.getInt(SHARED_MSG_SUPPORT_CODEC,mCodec);
	    // The top panel starts closed when auto-hide is on and open otherwise.
	    m_topPanel = (Panel)findViewById(R.id.topPanel);
	    m_topPanel.setOnPanelListener(this);
	    m_topPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
	    if(!m_bHidetoolbar)
	    	m_topPanel.setOpen(true, false);
	    else
	    	m_topPanel.setOpen(false, false);
	     mInflater = (LayoutInflater)mContext.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
	     mDisplayBoard = (RelativeLayout)findViewById(mDisplayBoardId);
	     mRecordStatusBar = (RelativeLayout)findViewById(mRecordStatusBarId);
	     mTextViewRecordTime = (TextView)findViewById(mTextRecordTimeId);
	     m_tvCurrentDate = (TextView)findViewById(mTextCurrentDateId);
	     m_tvCurrentAmPm = (TextView)findViewById(mTextCurrentAmPmId);
	     m_tvCurrentTime = (TextView)findViewById(mTextCurrentTimeId);
	     m_tvCurrentSpeed = (TextView)findViewById(mTextCurrentSpeedId);
	     mSpeedPanel = (RelativeLayout)findViewById(mSpeedPanelId);
	     mCompassView = (CompassView)findViewById(mCompassId);
	     mInternet = (ImageView)findViewById(mInternetId);
	     mGPS = (ImageView)findViewById(mGPSId);
	     m_vOutline = this.findViewById(mOutlineId);
	     mAdBar = (LinearLayout)findViewById(mAdbarId);
	     mRecordingPanel = (LinearLayout)findViewById(mRecordingPanelId);
	     m_ivMarkButton = (ImageView)findViewById(mMarkId);
	     m_ivMarkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toast is built when the message is handled, after recordVideo below has
				// named the next clip, so the marked clip's name goes with the message.
				mToastHandler.sendMessage(mToastHandler.obtainMessage(0, mCurrentFileName));
				// Order matters: stopRecord closes and registers the clip, copyRecord2Marked
				// copies it while mCurrentFilepath still names it, and only then does recordVideo
				// pick a new name.
				mErrorTry=0;
				stopRecord();
				copyRecord2Marked();
				recordVideo();
			}
	      });
	     m_ivSilentButton = (ImageView)findViewById(mSilentId);
	     m_ivSilentButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mCarMain.Minimize();
				}
		      });
	     if(isBackgroundRec)
			m_ivSilentButton.setVisibility(View.VISIBLE);
		else
			m_ivSilentButton.setVisibility(View.GONE);
	     mRecordingPanel.setVisibility(View.INVISIBLE);
	     mGPS.setVisibility(View.INVISIBLE);
	     // Hides the main panels and adds the emergency overlay once as the last child; Release
	     // and returnVideoRecorder remove it by index 4.
	     m_ivEmergencyCallButton = (ImageView)findViewById(mEmergencyId);
	     m_ivEmergencyCallButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	hideMainPanel();
                    if(mEmergencyCall == null)
                    {
                    	mEmergencyCall = (EmergencyCall)mInflater.inflate(R.layout.emergency_people, null);
                    	mVideoRecorder.addView(mEmergencyCall);
                    	mEmergencyCall.setmMain(mCarMain,mVideoRecorder);
                    }
	            }
	        });

	     // Toggle. Stopping returns to preview. Starting still calls stopRecord first, which
	     // releases any leftover recorder and sets IDLE before recordVideo builds a fresh one.
	     m_ivRecordNStopButton = (ImageView)findViewById(mRecordId);
	     m_ivRecordNStopButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	mErrorTry=0;
	            	if(mState == RECORDING)/*stop*/
	            	{

	            		stopRecord();
	            		previewVideo();
	            		setRecordTimeReady();
	            	}
	            	else
	            	{
	            		stopRecord();
	            		recordVideo();
	            	}
	            }
	        });

	     // Removes child index 1 (the map inserted by setGPSMapView), finalizes any clip, freezes
	     // location updates and switches the host to the player.
	     m_ivWatchButton = (ImageView)findViewById(R.id.watchbutton);
	     m_ivWatchButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
   		        	mVideoRecorder.removeViewAt(1);
   		        	hideMainPanel();
	            	mErrorTry=0;
                    stopRecord();
                    setRecordTimeReady();
                	m_bUpdateCurrentLocation = false;
                	mCarMain.gotoVideoPlayer();
	            }
	        });
	     // Inflates the config overlay once and appends it as the last child, where Release
	     // expects index 4; its show-map option follows the current network state.
	     m_ivConfigButton = (ImageView)findViewById(R.id.configbutton);
	     m_ivConfigButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
   		        	hideMainPanel();

            		if(mConfigMain == null){
            			mConfigMain = (ConfigMain)mInflater.inflate(R.layout.configmain, null);
            			mConfigMain.setmCarMain(mCarMain,mVideoRecorder);
                     	mVideoRecorder.addView(mConfigMain);
                     	mConfigMain.setShowMapEnable(isNetworkConnected);
            		}
	            }
	        });

		SurfaceView surface = (SurfaceView)findViewById(mSurfaceId);
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Pick the widest supported preview size that fits the display
		Camera camera = Camera.open();
        Camera.Parameters cameraParams = camera.getParameters();
        List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();
		Camera.Size previewSize = null;
		// Keeps the widest supported size that fits inside the display. For an 800x480 display
		// offering 1280x720, 800x480 and 640x480, the 1280x720 size is too wide and 800x480 wins
		// over 640x480.
		for(int i = 0; i < previewSizes.size(); i++)
		{
			if((previewSizes.get(i).width<=display.getWidth())&&(previewSizes.get(i).height<=display.getHeight()))
			{
				if(previewSize == null)
				{
					previewSize = previewSizes.get(i);
				}
				else
				{
					if(previewSizes.get(i).width>previewSize.width)
						previewSize = previewSizes.get(i);
				}
			}

		}
		// If no size fits, the last size in the supported list is used.
		if(previewSize==null)
		{
			 previewSize = cameraParams.getSupportedPreviewSizes().get(cameraParams.getSupportedPreviewSizes().size()-1);
		}
		// In landscape, the chosen size is overwritten with the display's own dimensions, so the
		// surface fills the screen whatever size was picked above.
		if (display.getWidth() > display.getHeight()) {
			previewSize.width = display.getWidth();
			previewSize.height = display.getHeight();
		}
		// On the keep-camera path, the surface grows to the high-quality profile's frame size when
		// that is wider than the display.
		if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
		{
			CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			if(mProfile.videoFrameWidth>previewSize.width)
			{
				previewSize.width=mProfile.videoFrameWidth;
				previewSize.height=mProfile.videoFrameHeight;

			}
		}
		System.out.println("My width "+previewSize.width+" height "+previewSize.height);
		cameraParams.setPreviewSize(previewSize.width, previewSize.height);
		camera.release();
	    // The surface view and its buffer are both fixed to the final size;
	    // SURFACE_TYPE_PUSH_BUFFERS is the type the camera preview needs on older platform
	    // versions.
	    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)surface.getLayoutParams();
        layoutParams.width = previewSize.width; 
        layoutParams.height = previewSize.height; 
        surface.setLayoutParams(layoutParams);
		mHolder = surface.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.setFixedSize(previewSize.width, previewSize.height);
		// Consumes every touch on the preview, so touches on it never reach the views beneath.
		surface.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		  });
		String sdcard = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());
		mMarkedpath  = sdcard+"/"+mContext.getString(R.string.recordpath)+"/"+mContext.getString(R.string.default_markedrecords);
	}

	/**
	 * Waits three seconds on a background thread, then posts to m_hHidebarHandler. If interrupt()
	 * is called during the wait, arg1 1 closes the panel without animation; otherwise arg1 0
	 * closes it with animation. The field is cleared once the message is posted.
	 */
	public void startHideBarThread()
	{
		m_tHidebar = new Thread() {
			// volatile because interrupt() sets it from another thread while run reads it.
			volatile boolean interrupted = false;

			@Override
			public void run() {
				Message msg = m_hHidebarHandler.obtainMessage();
				try {
						Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (interrupted) {
					msg.arg1 = 1;
				} else {
					msg.arg1 = 0;
				}
				m_hHidebarHandler.sendMessage(msg);
				m_tHidebar = null;
			}
			@Override
			public void interrupt() {
				interrupted = true;
				super.interrupt();
			}
		};
		m_tHidebar.start();
	}

	/**
	 * Restarts camera preview on mHolder. If a recorder exists it is released first. On the normal
	 * path the camera is then released and reopened. On the keep-camera path it is reconnected
	 * after the recorder used it. An IOException from setPreviewDisplay leaves preview unstarted
	 * without notice.
	 */
	private void previewVideo() {
		if (mediaRecorder != null) {
			System.out.println("previewVideo mediaRecorder");
			mediaRecorder.release();
			mediaRecorder = null;
			if (!(((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990)))
			{
				if (myCamera != null) {
					System.out.println("previewVideo myCamera");
					myCamera.stopPreview();
					myCamera.release();
					myCamera = null;
				}
			}else
			{
				// Throws NullPointerException if myCamera is null here; on this path, the camera
				// opened by earlier previews is expected to still be held.
				try {
					myCamera.reconnect();
					System.out.println("myCamera.reconnect");
				} catch (IOException e) {
					System.out.println("reconnect fail");
					e.printStackTrace();
				}
			}
		}

		if (myCamera == null) {
			System.out.println("previewVideo open 1");
			myCamera = Camera.open();
			System.out.println("previewVideo open 2");
		}
		try {

			// Only the first model group at 1280 width or more sets the preview to the recording
			// resolution and the focus-mode and iso string parameters; the DEVICE_P990 branch
			// keeps the camera's current parameters.
			if ((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)
			{
				System.out.println("DEVICE_I9100 previewVideo Parameters");
				Camera.Parameters cParams = myCamera.getParameters();
				cParams.setPreviewSize(mResolutionWidth, mResolutionHeight);
				cParams.set("focus-mode", "continuous-video");
				cParams.set("iso", "movie");
				myCamera.setParameters(cParams);
			}

			myCamera.setPreviewDisplay(mHolder);
			myCamera.startPreview();
		} catch (IOException e) {
		}
	}

    /**
     * The first recorder error in an attempt raises mErrorTry to 1 and retries the clip once. A
     * later error, unless the model matches DEVICE_P6800, stops recording and opens the codec
     * dialog. It then swaps mCodec between MPEG_4_SP and H264, saves the choice so the next start
     * reads it in onFinishInflate, and returns to preview.
     */
    private final class RecorderErrorCallback implements MediaRecorder.OnErrorListener {
        public void onError(MediaRecorder mr, int what, int extra) {
        	setRecordTimeReady();
        	if(mCarMain!=null)
        		mCarMain.setTitle("mediaRecorder error restart!");
        	if(mErrorTry<1)
        	{
        		mErrorTry++;
        		stopRecord();
    			if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
    				previewVideo();
    			recordVideo();
        	}else{
        		if(!deviceModel.contains(DEVICE_P6800))
        		{
        			stopRecord();
        			openCodecDialog();
        			if(mCodec == MediaRecorder.VideoEncoder.MPEG_4_SP)
        				mCodec = MediaRecorder.VideoEncoder.H264;
        				else
        					mCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;
        				mEditor.putInt(SHARED_MSG_SUPPORT_CODEC, mCodec);
        				mEditor.commit();
        				previewVideo();
        		}
        	}
        }
    }

    /**
     * Called before mCodec is swapped, so the title names the codec that failed. The dialog cannot
     * be cancelled, and its only button exits the host activity.
     */
    public void openCodecDialog() {
		mCodecDialogBuilder = new AlertDialog.Builder(mContext);
		String title;
		if(mCodec == MediaRecorder.VideoEncoder.H264)
			title=mContext.getString(R.string.nocodec_dialog_title)+"H.264";
		else
			title=mContext.getString(R.string.nocodec_dialog_title)+"MPEG4_SP";
		mCodecDialog = mCodecDialogBuilder
				.setTitle(title)
				.setCancelable(false)
				.setMessage(R.string.nocodec_dialog_body).setNeutralButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mCarMain.Exit();
							}
						})
				.create();
		mCodecDialog.show();
	}
    /**
     * Registers the finished clip so galleries and getFileDuration can find it: title, date added
     * in seconds, mime type from the extension, full path and duration in milliseconds, then a
     * media-scanner broadcast for the new row.
     */
    protected void addVideoToMediaStore() {
        ContentValues values = new ContentValues(5);
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, "video"+mCurrentFileName);
        // Milliseconds to seconds by integer division: 1234567 becomes 1234.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/"+mCurrentFileType);
        values.put(MediaStore.Video.Media.DATA, mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath())+mCurrentFilepath);
        values.put(MediaStore.Video.Media.DURATION, mEndTime-mStartTime);
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = contentResolver.insert(base, values);

        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
    }

    /**
     * Formats in the default time zone as four-digit year, month and day joined by underscores,
     * with fixed-width fields, so folder names sort in date order.
     */
    public static String dateToFolderString(long milliseconds) {
		Date date = new Date();
		date.setTime(milliseconds);
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy_MM_dd" );
		String ctime = formatter.format ( date );
		return ctime;
	}

	/**
	 * Same date part plus hours, minutes and seconds with literal h, m and s suffixes; these
	 * fixed-width names sort in time order and name both the clip and its GPS log.
	 */
	public static String dateToString(long milliseconds) {
		Date date = new Date();
		date.setTime(milliseconds);
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy_MM_dd_HH'h'mm'm'ss's'" );
		String ctime = formatter.format ( date );
		return ctime;
	}

	/**
	 * Starts a new clip. It prunes old clips, frees or unlocks the camera for the recorder, builds
	 * a profile from the high-quality preset with the chosen codec, bitrate and size, and creates
	 * the day folder and a timestamped file. Only after start() does it set RECORDING and begin
	 * the ticks and the GPS log. Errors before start() leave mState IDLE.
	 */
	private void recordVideo() {
		m_ivRecordNStopButton.setImageResource(R.drawable.recorder_stop_background);
		// Without a stored value, the default is 600*512*1024 = 314572800 bytes, which fits in an
		// int before widening to long.
		mBytesReserved =  mSettings.getLong(SHARED_MSG_STORAGE, 600 * 512 * 1024);
		reserveEnoughStorage();
        // On the normal path the camera is released so the recorder can open it itself through
        // VideoSource.DEFAULT; on the keep-camera path it is only unlocked and later handed over
        // with setCamera.
        if(myCamera != null) {
        	if (!(((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990)))
        		{
        			myCamera.stopPreview();
        			if(!isLock)
        				myCamera.lock();
        			myCamera.release();
        			myCamera = null;
        		}
        		else
        		{
        			myCamera.stopPreview();
        			myCamera.unlock();
        			isLock =false;
        		}
        	System.out.println("myCamera.unlock()");
        }
        if(mediaRecorder == null)
        	mediaRecorder = new MediaRecorder();
        // reset() returns a reused recorder to its idle state, so the setters below start from
        // scratch either way.
        mediaRecorder.reset();
        try
        {
		if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
		{
			// These devices keep the camera open and hand it to the recorder
			myCamera.lock();
			Camera.Parameters mparm = myCamera.getParameters();
			mparm.set("cam_mode", 1);
			myCamera.setParameters(mparm);
			myCamera.unlock();
			mediaRecorder.setCamera(myCamera);
		}
		mediaRecorder.setOnErrorListener(mRecorderErrorCallback);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        // The preset supplies the frame rate and any fields not overwritten. Audio is forced to
        // mono AMR-NB at 8 kHz and 12.2 kbit/s inside an MPEG-4 container.
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mProfile.audioBitRate = 12200;
        mProfile.audioChannels = 1;
        mProfile.audioCodec = MediaRecorder.AudioEncoder.AMR_NB;
        mProfile.audioSampleRate = 8000;

        mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        mProfile.quality = CamcorderProfile.QUALITY_HIGH;
        mProfile.videoBitRate  = mQualityValue;
        mProfile.videoCodec = mCodec;
		if(mCodec==MediaRecorder.VideoEncoder.MPEG_4_SP)
			System.out.println("MPEG_4_SP");
		else if(mCodec==MediaRecorder.VideoEncoder.H264)
			System.out.println("H264");
		mProfile.videoFrameWidth =  mResolutionWidth;
        mProfile.videoFrameHeight =  mResolutionHeight;
        String mProfileInfo = mProfile.toString()+"\n";
		 	mProfileInfo +="\naudioBitRate: " + String.valueOf(mProfile.audioBitRate) + "\n" +
		                    "audioChannels: " + mProfile.audioChannels + "\n" +
		                    "audioCodec: " + getAudioCodec(mProfile.audioCodec) + "\n" +
		                    "audioSampleRate: " + mProfile.audioSampleRate + "\n" +
		                    "duration: " + mProfile.duration + "\n" +
		                    "fileFormat: " + getFileFormat(mProfile.fileFormat) + "\n" +
		                    "quality: " + mProfile.quality + "\n" +
		                    "videoBitRate: " + mProfile.videoBitRate + "\n" +
		                    "videoCodec: " + getVideoCodec(mProfile.videoCodec) + "\n" +
		                    "videoFrameRate: " + mProfile.videoFrameRate + "\n" +
		                    "videoFrameWidth: " + mProfile.videoFrameWidth + "\n" +
		                    "videoFrameHeight: " + mProfile.videoFrameHeight;

        mediaRecorder.setProfile(mProfile);

        Calendar date = new GregorianCalendar();
		String sdcard = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());

        String datefolder = "/"+mContext.getString(R.string.recordpath)+"/"+dateToFolderString(date.getTimeInMillis());
        String ours = sdcard+datefolder;
        File vdirplay = new File(ours);
        if(!vdirplay.isDirectory()){
        	vdirplay.mkdirs();
        }
        // The path is relative to the storage root, e.g. "/<recordpath>/<day>/<timestamp>.mp4";
        // sanitizePath prefixes the root when setting the output file.
        mCurrentFileName=dateToString(date.getTimeInMillis())+"."+mCurrentFileType;
        mCurrentFilepath = datefolder+"/"+mCurrentFileName;

		String gpspath = dateToString(date.getTimeInMillis());
        mediaRecorder.setOutputFile(sanitizePath(mCurrentFilepath));
		// The recorder reports MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to onInfo at this length,
		// which rolls over to the next clip.
		mediaRecorder.setMaxDuration(mRecordDuration*1000);
        mediaRecorder.setOnInfoListener(this);
		mediaRecorder.setPreviewDisplay(mHolder.getSurface());
        mediaRecorder.prepare();
        mediaRecorder.start();
		mStartTime=System.currentTimeMillis();
		// Set only after start() succeeds; the immediate first ticks then show "Rec. 00:00" and
		// begin counting.
		mState = RECORDING;
		mRecordHandler.sendEmptyMessage(UPDATE);
		mGPSHandler.sendEmptyMessage(UPDATE);

		mGpsRecorder.setmCarMain(mCarMain);
		StartRecordGPS(datefolder, gpspath);

        }
        catch (IllegalArgumentException e)
        {
        	// These two failures are only printed: no retry is made and the view stays IDLE with
        	// the stop icon set above.
        	System.out.println("IllegalArgumentException");
        }
        catch (IllegalStateException e)
        {
        	System.out.println("IllegalStateException");
        }
        catch (IOException e1)
        {
        	// A prepare() failure gets the same handling as RecorderErrorCallback: one retry, then
        	// the codec switch. The retry calls recordVideo recursively with mErrorTry at 1, so it
        	// nests at most one level.
        	System.out.println("IOException");
            if(mErrorTry<1)
        	{
        		mErrorTry++;
        		stopRecord();
    			if ((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280||deviceModel.contains(DEVICE_P990))
    				previewVideo();
    			recordVideo();
        	}else{
        		if(!deviceModel.contains(DEVICE_P6800)){
        			stopRecord();
        			openCodecDialog();
        			if(mCodec == MediaRecorder.VideoEncoder.MPEG_4_SP)
        				mCodec = MediaRecorder.VideoEncoder.H264;
        				else
        					mCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;
        				mEditor.putInt(SHARED_MSG_SUPPORT_CODEC, mCodec);
        				mEditor.commit();
        				previewVideo();
        		}
        	}
        }
	}

	 /**
	  * These three helpers turn profile constants into readable names for the profile text built
	  * in recordVideo; any value not listed becomes "unknown".
	  */
	 private String getAudioCodec(int audioCodec) {
	        String mAudioCodecStr;
	        switch (audioCodec) {
	            case MediaRecorder.AudioEncoder.DEFAULT:
	                mAudioCodecStr = "DEFAULT";
	                break;
	            case MediaRecorder.AudioEncoder.AMR_NB:
	                mAudioCodecStr = "AMR_NB";
	                break;
	            default:
	                mAudioCodecStr = "unknown";
	                break;
	        }
	        return mAudioCodecStr;
	    }

	    private String getFileFormat(int fileFormat) {
	        String mFileFormatStr;
	        switch (fileFormat) {
	            case MediaRecorder.OutputFormat.DEFAULT:
	                mFileFormatStr = "DEFAULT";
	                break;
	            case MediaRecorder.OutputFormat.THREE_GPP:
	                mFileFormatStr = "THREE_GPP";
	                break;
	            case MediaRecorder.OutputFormat.MPEG_4:
	                mFileFormatStr = "MPEG_4";
	                break;
	            case MediaRecorder.OutputFormat.RAW_AMR:
	                mFileFormatStr = "RAW_AMR";
	                break;
	            default:
	                mFileFormatStr = "unknown";
	                break;
	        }
	        return mFileFormatStr;
	    }

	    private String getVideoCodec(int videoCodec) {
	        String mVideoCodecStr;
	        switch (videoCodec) {
	            case MediaRecorder.VideoEncoder.DEFAULT:
	                mVideoCodecStr = "DEFAULT";
	                break;
	            case MediaRecorder.VideoEncoder.H263:
	                mVideoCodecStr = "H263";
	                break;
	            case MediaRecorder.VideoEncoder.H264:
	                mVideoCodecStr = "H264";
	                break;
	            case MediaRecorder.VideoEncoder.MPEG_4_SP:
	                mVideoCodecStr = "MPEG_4_SP";
	                break;
	            default:
	                mVideoCodecStr = "unknown";
	                break;
	        }
	        return mVideoCodecStr;
	    }


    /**
     * Can be called when idle: it then only restores the start icon, clears pending ticks, resets
     * the display and releases any recorder. When recording, it first ends the GPS log, stops and
     * resets the recorder and registers the clip in MediaStore.
     */
    public void stopRecord() {
		m_ivRecordNStopButton.setImageResource(R.drawable.recorder_start_background);
    	if (mediaRecorder != null && mState == RECORDING) 
    	{
    		StopRecordGPS();
    		
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when no data was captured yet, as when stop follows record at once.
			}
			// The end time is taken after stop() returns, so the stored duration includes the time
			// the stop took.
			mEndTime=System.currentTimeMillis();
			mediaRecorder.reset();

			addVideoToMediaStore();
    	}
    	// Pending ticks are removed whether or not a clip was running, so neither handler keeps
    	// rescheduling after a stop.
    	mRecordHandler.removeMessages(UPDATE);
    	mGPSHandler.removeMessages(UPDATE);
		mState = IDLE;
		setRecordTimeReady();
		if (mediaRecorder != null) 
    	{
			mediaRecorder.release();
			mediaRecorder = null;
			// On the keep-camera path the recorder held the camera; reconnect takes it back for
			// the next preview or clip.
			if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
				try {
					if(myCamera!=null)
					{
						myCamera.reconnect();
						System.out.println("myCamera.reconnect");
					}
				} catch (IOException e) {
					System.out.println("reconnect fail");
					e.printStackTrace();
				}
    	}
    }

    /**
     * Adds a leading slash and the clip extension when they are missing, then prefixes the storage
     * root: "clip" becomes "/clip.mp4" and then "<root>/clip.mp4".
     */
    private String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.contains(".")) {
            path += "." + mCurrentFileType;
        }
        return mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getAbsolutePath()) + path;
    }

    /**
     * Formats mDuration as mm:ss with two-digit padding; minutes are not capped at 59. For example
     * 7 gives "00:07", 125 gives "02:05" and 3600 gives "60:00".
     */
    private String timeToString() {
        //The time in seconds
        String timeToPrint = "";
        String minute="";
        String second="";
        if(mDuration>=60){
        	int m=mDuration/60;
        	minute=((m>9)?(m+""):("0"+m));
        	int s=mDuration%60;
        	second=((s>9)?(s+""):("0"+s));
        	timeToPrint = minute+":"+second;
        }else{
        	int s=mDuration;
        	second=((s>9)?(s+""):("0"+s));
        	timeToPrint = "00:"+second;
        }
        return timeToPrint;
    }

	/**
	 * Takes recording back from the service. Creating a recorder when there is none makes
	 * stopRecord release it and, on the keep-camera path, reconnect the camera before a fresh clip
	 * starts here.
	 */
	public void setRecServiceDisconnected() {
		if(mediaRecorder == null)
			mediaRecorder = new MediaRecorder();
		setRecordTimeReady();
		stopRecord();
		if (((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280)||deviceModel.contains(DEVICE_P990))
			previewVideo();
		recordVideo();
	}

    /**
     * Checks whether the background recorder service is running by comparing class names among the
     * running services.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) mCarMain.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("solleno.recorder.lite.google.ServiceMyCarRecorder".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
	/**
	 * Warns through the host when external storage is not mounted. If the background service is
	 * running, it is stopped instead of starting preview; otherwise preview starts on the new
	 * surface.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		if(!detectSDCard())
			mCarMain.openSDcardDialog();
		if(isMyServiceRunning())
			disconnectRecorderService();
		else {
        	previewVideo();
        }



	}

	/**
	 * During a recording, it finalizes the clip and frees the camera. If background recording is
	 * on, it then toasts, starts the service with the current settings and exits the host. When
	 * idle, it only frees the camera.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mState == RECORDING)
		{
			stopRecord();
			if(myCamera != null)
			{
				myCamera.stopPreview();
				myCamera.release();
				myCamera = null;
			}
			setRecordTimeReady();
			mSurfaceDestroyWhileRecording = true;
			if(isBackgroundRec){
				mToastHandler.sendMessage(mToastHandler.obtainMessage(1));
				connectRecorderService();
				mCarMain.Exit();
			}
		}else
		{
			if(myCamera != null)
			{
				myCamera.stopPreview();
				myCamera.release();
				myCamera = null;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Start the next clip once the current one reaches its maximum length
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			// Each clip rollover starts with a fresh retry allowance.
			mErrorTry=0;
			stopRecord();
			if ((deviceModel.contains(DEVICE_I9100)||deviceModel.contains(DEVICE_N7000))&&mResolutionWidth>=1280||deviceModel.contains(DEVICE_P990))
				previewVideo();
			recordVideo();

		}
	}
	@Override
	public void onPanelClosed(Panel panel) {

	}
	/**
	 * Each opening of the panel schedules its own automatic close when auto-hide is on.
	 */
	@Override
	public void onPanelOpened(Panel panel) {
	  	if(m_bHidetoolbar)
	  		startHideBarThread();
	}

	public void changeCompassValue(float[] mValues)
	{
		this.mValues = mValues;
		if(mCompassView != null)
		{
			mCompassView.setCompass(mValues);
		}
	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount or missing card returns false.
	 */
	public boolean detectSDCard()
	{
		boolean exist=false;
		String status;
		status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED))
			exist = true;
		return exist;

	}

	/**
	 * Back is handled by the open overlay first; true means no overlay was open and the caller
	 * should handle back itself.
	 */
	public boolean backToParent()
	{
		boolean bTop = false;
		if(mEmergencyCall != null)
        {
        	mEmergencyCall.backToParent();
        }else
        {
        	if(mConfigMain != null)
        		mConfigMain.backToParent();
        	else
        		bTop = true;
        }
		return bTop;

	}

	/**
	 * Copies the finished clip and its .kml sibling into the marked folder under the same file
	 * name. The walks skip that folder, so these copies survive pruning. A missing source file
	 * leaves nothing copied.
	 */
	public void copyRecord2Marked()
	{
		String recordPath = mContext.getString(R.string.recordpath);
		String srcpath =  mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath()) + mCurrentFilepath;
		String kmlpath = VideoPathToKmlPath(srcpath);
		String  markPath = mContext.getString(R.string.default_markedrecords);
		String destpath = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath())+"/"+recordPath+"/"+markPath+"/"+mCurrentFileName;
		copyFile(srcpath, destpath);
		// The destination .kml name is derived from the copied clip's path, so both copies keep
		// the same base name.
		String destkmlpath = VideoPathToKmlPath(destpath);
		copyFile(kmlpath, destkmlpath);
	}

	/**
	 * Replaces everything after the last dot with "kml": "/a/b.mp4" becomes "/a/b.kml". A path
	 * with no dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public String VideoPathToKmlPath(String videoPath)
	{
		int index=videoPath.lastIndexOf(".");
		String kmlPath=videoPath.substring(0, index);
		kmlPath = kmlPath + ".kml";
		return kmlPath;
	}
	/**
	 * Creates the destination's parent folders, then copies in 1 KiB chunks. read returns -1 at
	 * end of stream, which ends the loop. Both streams close automatically. Missing files and I/O
	 * errors end the copy without reporting, possibly leaving a partial destination.
	 */
	public static final void copyFile(String srFile, String dtFile) {
		try {
			File f1 = new File(srFile);
			String subDir = dtFile.substring(0, dtFile.lastIndexOf("/"));
			File tempFile = new File(subDir);
			if (!tempFile.exists())
				tempFile.mkdirs();
			File f2 = new File(dtFile);
			try (InputStream in = new FileInputStream(f1); OutputStream out = new FileOutputStream(f2)) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		} catch (FileNotFoundException ex) {
		} catch (IOException e) {
		}
	}
}
