/*
 * onStartCommand runs its setup once per service life: it reads the settings from the intent, adds
 * the overlay window and posts the notification. The overlay's SurfaceView then starts recording
 * through surfaceCreated, since the recorder's preview needs that surface. onInfo rolls over to a
 * new file each time the maximum duration is reached. onDestroy stops the recorder, removes the
 * overlay and the notification, and broadcasts ACTION_SURFACE_DESTROYED.
 */
package solleno.recorder.lite.google;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Records in the background once the recorder screen has gone, with the settings VideoRecorder
 * passes as extras: the same folders and names as VideoRecorder.recordVideo, a new clip at the
 * clip length, each finished clip in the media store. The preview goes to a small overlay window
 * (with a blinking mark when brecanim is on), and an ongoing notification opens CarMain again.
 * When stopped it finishes the clip and tells CarMain, which records on in the foreground.
 */
public class ServiceMyCarRecorder extends Service implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener {
	/**
	 * Action of the broadcast that onDestroy sends after the recorder is released.
	 */
	public static final String ACTION_SURFACE_DESTROYED = "solleno.recorder.lite.google.service.surface_destroyed";
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "background_recording";

	/**
	 * Binding returns this stub, which adds no calls of its own.
	 */
	private final IRecorderService.Stub mBinder = new IRecorderService.Stub() {
	};

	private SharedPreferences mSettings;
	private WindowManager mWindowManager;
	private View mOverlay;
	private SurfaceHolder mHolder;
	private MediaRecorder mediaRecorder;
	private boolean mRecording = false;
	/**
	 * Defaults for extras the intent lacks: the clip length in seconds, the frame size in pixels
	 * and the video bit rate in bits per second.
	 */
	private int mRecordDuration = 180;
	private int mResolutionWidth = 320;
	private int mResolutionHeight = 240;
	private int mQualityValue = 650000;
	private int mCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;
	private boolean isBRecAnim = true;
	/**
	 * Name and storage-relative path of the current clip; addVideoToMediaStore reads them after
	 * stop, and the next recordVideo sets them anew only after that.
	 */
	private String mCurrentFileName = "";
	private String mCurrentFilepath = "";
	private String mCurrentFileType = "mp4";
	/**
	 * Wall-clock start and end of the current clip in ms; their difference is the duration stored
	 * in the media store.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// mOverlay doubles as the started flag: another start command while the service runs
		// changes nothing, not even the settings.
		if (mOverlay == null) {
			// Without an intent the field defaults stay.
			if (intent != null) {
				mRecordDuration = intent.getIntExtra(VideoRecorder.SHARED_MSG_CLIP, mRecordDuration);
				mResolutionWidth = intent.getIntExtra(VideoRecorder.SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
				mResolutionHeight = intent.getIntExtra(VideoRecorder.SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
				mQualityValue = intent.getIntExtra(VideoRecorder.SHARED_MSG_QUALITY, mQualityValue);
				mCodec = intent.getIntExtra(VideoRecorder.SHARED_MSG_SUPPORT_CODEC, mCodec);
				isBRecAnim = intent.getBooleanExtra(VideoRecorder.SHARED_MSG_BRECANIM, isBRecAnim);
			}
			mSettings = getSharedPreferences(VideoRecorder.SETTING_PREF, Context.MODE_PRIVATE);
			showOverlay();
			showNotification();
		}
		// Not sticky: if the system kills the service, it is not recreated on its own.
		return START_NOT_STICKY;
	}

	private void showOverlay() {
		mOverlay = LayoutInflater.from(this).inflate(R.layout.service_recorder, null);
		ImageView mark = (ImageView) mOverlay.findViewById(R.id.backgroundanim);
		// The mark's drawable in the layout must be an AnimationDrawable, or the cast fails.
		if (isBRecAnim)
			((AnimationDrawable) mark.getDrawable()).start();
		else
			mark.setVisibility(View.GONE);
		mHolder = ((SurfaceView) mOverlay.findViewById(R.id.toastsurface)).getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// Neither focusable nor touchable, so the overlay never takes keys or touches from the
		// screen below it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mOverlay, params);
	}

	private void showNotification() {
		Intent it = new Intent(this, CarMain.class);
		it.putExtra(CarMain.SHARED_MSG_ISSERVICE, true);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From Android M the pending intent is marked immutable; the intent carries
		// SHARED_MSG_ISSERVICE set to true.
		int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
		PendingIntent open = PendingIntent.getActivity(this, 0, it, pendingFlags);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification needs a channel; creating it again with the same id on
			// a later start is allowed.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else
			builder = new Notification.Builder(this);
		Notification notification = builder.setSmallIcon(R.drawable.rec_notify)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.start_background_recording))
				.setContentIntent(open)
				.setOngoing(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a surface that is created again from starting a second recording over the
		// first.
		if (!mRecording)
			recordVideo();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void recordVideo() {
		if (mediaRecorder == null)
			mediaRecorder = new MediaRecorder();
		// reset brings a reused recorder back to its initial state, which the setters below
		// require.
		mediaRecorder.reset();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			// The same profile as VideoRecorder.recordVideo: QUALITY_HIGH with mono AMR-NB audio and
			// the passed bit rate, codec and frame size.
			CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			mProfile.audioBitRate = 12200;
			mProfile.audioChannels = 1;
			mProfile.audioCodec = MediaRecorder.AudioEncoder.AMR_NB;
			mProfile.audioSampleRate = 8000;
			mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
			mProfile.quality = CamcorderProfile.QUALITY_HIGH;
			mProfile.videoBitRate = mQualityValue;
			mProfile.videoCodec = mCodec;
			mProfile.videoFrameWidth = mResolutionWidth;
			mProfile.videoFrameHeight = mResolutionHeight;
			mediaRecorder.setProfile(mProfile);

			// One clock reading names both the date folder and the file, so a clip begun just
			// before midnight sits in the folder of its own date.
			Calendar date = new GregorianCalendar();
			String sdcard = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());
			String datefolder = "/" + getString(R.string.recordpath) + "/"
					+ VideoRecorder.dateToFolderString(date.getTimeInMillis());
			File vdirplay = new File(sdcard + datefolder);
			if (!vdirplay.isDirectory())
				vdirplay.mkdirs();
			mCurrentFileName = VideoRecorder.dateToString(date.getTimeInMillis()) + "." + mCurrentFileType;
			mCurrentFilepath = datefolder + "/" + mCurrentFileName;
			mediaRecorder.setOutputFile(sdcard + mCurrentFilepath);
			// Seconds to milliseconds: a clip length of 180 gives 180000, after which onInfo hears
			// MAX_DURATION_REACHED.
			mediaRecorder.setMaxDuration(mRecordDuration * 1000);
			mediaRecorder.setOnInfoListener(this);
			// The preview needs the overlay's surface, which is why recording waits for
			// surfaceCreated.
			mediaRecorder.setPreviewDisplay(mHolder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Set only after start succeeded; if anything above throws, mRecording stays false and
			// nothing is recorded.
			mStartTime = System.currentTimeMillis();
			mRecording = true;
		} catch (IllegalArgumentException e) {
			System.out.println("IllegalArgumentException");
		} catch (IllegalStateException e) {
			System.out.println("IllegalStateException");
		} catch (IOException e) {
			System.out.println("IOException");
		}
	}

	private void stopRecord() {
		// Only a started recorder is stopped, and only its clip is added to the media store.
		if (mediaRecorder != null && mRecording) {
			mediaRecorder.stop();
			mEndTime = System.currentTimeMillis();
			mediaRecorder.reset();
			addVideoToMediaStore();
		}
		mRecording = false;
		if (mediaRecorder != null) {
			// Released every time, so the next recordVideo creates a fresh recorder.
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/** The same row as VideoRecorder.addVideoToMediaStore. */
	private void addVideoToMediaStore() {
		ContentValues values = new ContentValues(5);
		long current = System.currentTimeMillis();
		values.put(MediaStore.Video.Media.TITLE, "video" + mCurrentFileName);
		// The ms time divided by 1000, as this column holds seconds; DURATION stays in
		// milliseconds.
		values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + mCurrentFileType);
		values.put(MediaStore.Video.Media.DATA, mSettings.getString("SDCardPath",
				Environment.getExternalStorageDirectory().getPath()) + mCurrentFilepath);
		values.put(MediaStore.Video.Media.DURATION, mEndTime - mStartTime);
		Uri newUri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		// Broadcast with the inserted row's URI as its data.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
	}

	public void onInfo(MediaRecorder mr, int what, int extra) {
		// At the clip length the clip is finished and the next one starts.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			// stopRecord stores the clip and releases the recorder, then recordVideo builds a new
			// one on the same surface, with a new time-based name.
			stopRecord();
			recordVideo();
		}
	}

	@Override
	public void onDestroy() {
		// Stopping first finishes and stores the current clip before the overlay, and with it the
		// preview surface, is removed.
		stopRecord();
		if (mOverlay != null) {
			mWindowManager.removeView(mOverlay);
			mOverlay = null;
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		// CarMain's receiver resumes recording in the app once the camera is free.
		sendBroadcast(new Intent(ACTION_SURFACE_DESTROYED));
		super.onDestroy();
	}
}
