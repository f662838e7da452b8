/*
 * Drives the recorder screen and the background recording service under Robolectric, then checks
 * what lands on disk, in the media store and on screen. Each test starts from Phone.setUp, opens
 * CarMain through Phone, clicks its buttons, and moves time with Phone.advance and Phone.idle. The
 * recorder is reached by reflection on a field named mediaRecorder and inspected through its
 * ShadowMediaRecorder, whose error and info listeners the tests fire by hand. Clip durations are
 * read back from the media store, and tracks from the .kml file beside each clip. nextSecond runs
 * before any new clip is expected, because clip names only resolve to the second.
 */
package solleno.recorder.lite.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Record and stop, mark, background recording and the codec fallback from the recorder screen, then
 * the rules they rest on. The app's package is
 * instrumented so that its System.currentTimeMillis (clip durations, track times) follows
 * Phone.advance; clip names come from the real clock, as the app takes them from GregorianCalendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "solleno.recorder.lite.google")
public class RecordingJobsTest {
	/**
	 * Matches a clip path: a day folder under CarRecorder, then a file name that repeats that day
	 * through the back-reference and adds hh, mm and ss; group 1 is the folder and group 2 the
	 * file name without its extension.
	 */
	private static final Pattern CLIP = Pattern.compile(
			".*/CarRecorder/(\\d{4}_\\d\\d_\\d\\d)/(\\1_\\d\\dh\\d\\dm\\d\\ds)\\.mp4");
	/**
	 * Finds each KML placemark in turn and yields its time, its data value and its coordinates;
	 * the reluctant .*? keeps one match from running on into the next placemark.
	 */
	private static final Pattern PLACEMARK = Pattern.compile(
			"<when>([^<]+)</when>.*?<value>([^<]+)</value>.*?<coordinates>([^<]+)</coordinates>");

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void recordAndStop() throws Exception {
		CarMain carMain = Phone.startCarMain().get();
		carMain.findViewById(R.id.recordnstop).performClick();
		// Read right after the click as the clip's start; the media-store duration is later
		// compared exactly with stop minus start, so both readings sit next to their clicks.
		long start = SystemClock.uptimeMillis();
		String clip = output(carMain.mVideoFrame);
		Matcher m = CLIP.matcher(clip);
		assertTrue(clip, m.matches());
		// The clip lives under Phone.storage, in a folder named by its own day prefix.
		assertEquals(Phone.storage() + "/CarRecorder/" + m.group(1) + "/" + m.group(2) + ".mp4", clip);
		// The track is created together with the clip, with the same name and a .kml extension.
		assertTrue(new File(kml(clip)).isFile());
		Phone.idle();
		Phone.advance(5500);
		// After 5.5 s the display shows 00:05, because it drops the part second.
		assertEquals("Rec. 00:05", text(carMain, R.id.currentrecordtime));

		long stop = SystemClock.uptimeMillis();
		carMain.findViewById(R.id.recordnstop).performClick();
		assertEquals("Ready", text(carMain, R.id.currentrecordtime));
		// The stored duration is exactly the time between the two clicks on the instrumented
		// clock.
		assertEquals(stop - start, duration(clip));
	}

	@Test
	public void markCopiesTheClipAndTrack() throws Exception {
		CarMain carMain = Phone.startCarMain().get();
		carMain.findViewById(R.id.recordnstop).performClick();
		String clip = output(carMain.mVideoFrame);
		// Gives the clip content, so that the marked copy can be compared by its bytes.
		Files.write(new File(clip).toPath(), "clip bytes".getBytes());
		Phone.advance(2000);
		// Lets the real clock's second move on first, so any clip started after the mark gets a
		// name apart from this one.
		nextSecond();
		carMain.findViewById(R.id.markbutton).performClick();
		Phone.idle();
		String name = new File(clip).getName();
		// The marked copy keeps the clip's file name and goes into Marked records; its track is
		// copied next to it.
		File marked = new File(Phone.storage(), "CarRecorder/Marked records/" + name);
		assertEquals("clip bytes", read(marked.getPath()));
		assertEquals(read(kml(clip)), read(kml(marked.getPath())));
		assertEquals(carMain.getString(R.string.marked_current_record) + name, ShadowToast.getTextOfLatestToast());
		// Marking leaves the recorder running.
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow(recorder(carMain.mVideoFrame)).getState());
	}

	@Test
	public void backgroundRecordingHandOver() throws Exception {
		ActivityController<CarMain> first = Phone.startCarMain();
		CarMain carMain = first.get();
		carMain.findViewById(R.id.recordnstop).performClick();
		Phone.idle();
		Phone.advance(3000);
		nextSecond();

		// The silent button goes home; the system then pauses the app and its surface goes.
		carMain.findViewById(R.id.switchbutton).performClick();
		assertTrue(shadowOf(carMain).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// The controller plays the system's part by pausing and stopping the activity;
		// Phone.surface then signals that the surface is lost.
		first.pause().stop();
		Phone.surface(carMain, false);
		Phone.idle();
		// On losing the surface while recording, the app shows a toast, finishes itself and starts
		// the service, passing the current settings as extras.
		assertEquals(carMain.getString(R.string.start_background_recording), ShadowToast.getTextOfLatestToast());
		assertTrue(carMain.isFinishing());
		first.destroy();
		Intent intent = shadowOf(Phone.app()).getNextStartedService();
		assertEquals(ServiceMyCarRecorder.class.getName(), intent.getComponent().getClassName());
		// These extras are the defaults: a clip length of 180 seconds, 320x240, a bit rate of
		// 650000 and the MPEG-4 SP encoder, with the animation on.
		assertEquals(180, intent.getIntExtra("clip", 0));
		assertEquals(320, intent.getIntExtra("resolution_width", 0));
		assertEquals(240, intent.getIntExtra("resolution_height", 0));
		assertEquals(650000, intent.getIntExtra("quality", 0));
		assertEquals(MediaRecorder.VideoEncoder.MPEG_4_SP, intent.getIntExtra("supported_codec", -1));
		assertTrue(intent.getBooleanExtra("brecanim", false));

		// The system runs the service; its overlay window gets its surface and recording goes on.
		ServiceController<ServiceMyCarRecorder> service = Robolectric.buildService(ServiceMyCarRecorder.class, intent)
				.create().startCommand(0, 1);
		View overlay = overlay();
		ImageView mark = (ImageView) overlay.findViewById(R.id.backgroundanim);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertTrue(((AnimationDrawable) mark.getDrawable()).isRunning());
		// Robolectric's fake surface holder calls no callbacks by itself, so the test fires
		// surfaceCreated before it reads the service's recorder.
		surfaceCreated((SurfaceView) overlay.findViewById(R.id.toastsurface));
		long start = SystemClock.uptimeMillis();
		String background = output(service.get());
		assertTrue(background, CLIP.matcher(background).matches());
		// The 180-second clip length from the intent becomes a max duration of 180000 ms on the
		// recorder.
		assertEquals(180000, shadow(recorder(service.get())).getMaxDuration());
		Phone.advance(4000);
		nextSecond();

		// Coming back through the notification: the app stops the service, which hands back.
		NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The notification is ongoing, and its content intent brings back CarMain with isservice
		// set.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent back = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CarMain.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("isservice", false));
		// Robolectric's ActivityManager lists only the services it is given, so the service is
		// listed as running before CarMain starts from the notification; CarMain then stops it.
		running(ServiceMyCarRecorder.class);
		carMain = Phone.startCarMain(back).get();
		assertEquals(ServiceMyCarRecorder.class.getName(),
				shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
		long stop = SystemClock.uptimeMillis();
		// Destroying the service through the controller is what the system would do after the
		// stop; the background clip's duration runs from its start up to this point.
		service.destroy();
		Phone.idle();
		assertEquals(stop - start, duration(background));
		// The notification is removed once the service is gone.
		assertEquals(0, shadowOf(nm).size());
		Phone.advance(2500);
		// CarMain takes over with a count of its own starting from zero, and it is recording.
		assertEquals("Rec. 00:02", text(carMain, R.id.currentrecordtime));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow(recorder(carMain.mVideoFrame)).getState());
	}

	@Test
	public void codecFallback() throws Exception {
		CarMain carMain = Phone.startCarMain().get();
		carMain.findViewById(R.id.recordnstop).performClick();
		MediaRecorder first = recorder(carMain.mVideoFrame);
		// Firing the error listener stands for the encoder failing; the app builds a new recorder
		// and retries with MPEG-4 SP.
		shadow(first).getErrorListener().onError(first, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		MediaRecorder retry = recorder(carMain.mVideoFrame);
		assertNotEquals(first, retry);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow(retry).getState());
		assertEquals(MediaRecorder.VideoEncoder.MPEG_4_SP, shadow(retry).getVideoEncoder());

		// A second failure ends the attempt: a dialog names the failed codec, the screen returns
		// to Ready, and H264 is saved as the supported codec for the next record click.
		shadow(retry).getErrorListener().onError(retry, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(carMain.getString(R.string.nocodec_dialog_title) + "MPEG4_SP", shadowOf(dialog).getTitle().toString());
		assertEquals("Ready", text(carMain, R.id.currentrecordtime));
		assertEquals(MediaRecorder.VideoEncoder.H264, carMain.getSharedPreferences(VideoRecorder.SETTING_PREF,
				Context.MODE_PRIVATE).getInt("supported_codec", -1));
		dialog.dismiss();
		carMain.findViewById(R.id.recordnstop).performClick();
		assertEquals(MediaRecorder.VideoEncoder.H264, shadow(recorder(carMain.mVideoFrame)).getVideoEncoder());
	}

	@Test
	@Config(shadows = NoDataYetRecorder.class)
	public void stopRightAfterRecordIsReady() throws Exception {
		CarMain carMain = Phone.startCarMain().get();
		carMain.findViewById(R.id.recordnstop).performClick();
		// This second click stops in the same instant as the start, so the shadow throws, yet the
		// screen still goes back to Ready.
		carMain.findViewById(R.id.recordnstop).performClick();
		assertEquals("Ready", text(carMain, R.id.currentrecordtime));
		Phone.advance(1000);
		// A second later a record click starts a recorder that records, so the failed stop left
		// the app able to record.
		carMain.findViewById(R.id.recordnstop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow(recorder(carMain.mVideoFrame)).getState());
	}

	/** A phone's recorder: stop() throws while no data was captured, here in the same instant as start(). */
	@Implements(MediaRecorder.class)
	public static class NoDataYetRecorder extends ShadowMediaRecorder {
		/**
		 * Uptime at the last start; stop compares against it to tell whether the clock has moved
		 * since.
		 */
		private long started;

		@Implementation
		protected void start() {
			super.start();
			started = SystemClock.uptimeMillis();
		}

		@Implementation
		protected void stop() {
			if (SystemClock.uptimeMillis() == started)
				throw new RuntimeException("stop failed.");
			super.stop();
		}
	}

	@Test
	public void reserveKeepsTheNewestClipsOutsideMarkedBeforeEachClip() throws Exception {
		File root = new File(Phone.storage(), "CarRecorder");
		// Four clips whose modification times are one minute apart, oldest first; the marked clip
		// is older than all of them.
		File[] old = new File[4];
		for (int i = 0; i < old.length; i++)
			old[i] = plant(new File(root, "2020_01_01/2020_01_01_10h0" + i + "m00s.mp4"), 1000000000000L + i * 60000);
		File marked = plant(new File(root, "Marked records/2019_01_01_10h00m00s.mp4"), 900000000000L);
		CarMain carMain = Phone.startCarMain().get();

		// Starting to record deletes the oldest clips outside Marked records: the two oldest go,
		// while the marked clip stays even though it is older still.
		carMain.findViewById(R.id.recordnstop).performClick();
		assertFalse(old[0].exists());
		assertFalse(old[1].exists());
		assertTrue(old[2].exists() && old[3].exists() && marked.exists());

		// At the roll-over the clip just finished counts too.
		MediaRecorder recorder = recorder(carMain.mVideoFrame);
		// Writes the recorder's output so the finished clip exists with content when the roll-over
		// counts it.
		Files.write(new File(shadow(recorder).getOutputPath()).toPath(), "clip".getBytes());
		// The max-duration notice makes the app finish this clip and start the next, and one more
		// old clip goes.
		shadow(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertFalse(old[2].exists());
		assertTrue(old[3].exists() && marked.exists());
	}

	@Test
	public void rollsOverAtTheClipLength() throws Exception {
		CarMain carMain = Phone.startCarMain().get();
		carMain.findViewById(R.id.recordnstop).performClick();
		long start = SystemClock.uptimeMillis();
		Phone.idle();
		MediaRecorder first = recorder(carMain.mVideoFrame);
		String firstClip = shadow(first).getOutputPath();
		// 180000 ms is the default clip length of 180 s.
		assertEquals(180000, shadow(first).getMaxDuration());
		Phone.advance(180000);
		nextSecond();

		long end = SystemClock.uptimeMillis();
		shadow(first).getInfoListener().onInfo(first, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		Phone.idle();
		// The first clip's duration covers the whole time up to the notice.
		assertEquals(end - start, duration(firstClip));
		MediaRecorder second = recorder(carMain.mVideoFrame);
		String secondClip = shadow(second).getOutputPath();
		assertNotEquals(firstClip, secondClip);
		assertTrue(secondClip, CLIP.matcher(secondClip).matches());
		assertTrue(new File(kml(secondClip)).isFile());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow(second).getState());
		// The on-screen count starts again at 00:00 with the new clip.
		assertEquals("Rec. 00:00", text(carMain, R.id.currentrecordtime));

		// Without the recorder's notice the screen's own count rolls over one tick past the length
		// (ticks run 15 ms late under Robolectric).
		Phone.advance(180000);
		// At exactly the clip length the screen's own count has not yet rolled over, so the second
		// clip still has no media-store row.
		assertEquals(-1, duration(secondClip));
		Phone.advance(5000);
		long secondDuration = duration(secondClip);
		// The roll-over lands one tick past 180 s plus the late ticks, at 181 s or a little later,
		// and always before the 185 s advanced in all.
		assertTrue(String.valueOf(secondDuration), secondDuration >= 181000 && secondDuration < 185000);
		MediaRecorder third = recorder(carMain.mVideoFrame);
		assertNotEquals(second, third);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow(third).getState());
		Phone.advance(3500);
		// The third clip's count starts fresh: after 3.5 s it shows 00:03.
		assertEquals("Rec. 00:03", text(carMain, R.id.currentrecordtime));
	}

	@Test
	public void backgroundRecorderUsesTheSettingsAndRollsOver() throws Exception {
		// Without an activity, the service takes its settings only from the extras: 60 s clips,
		// 640x480, a bit rate of 900000, H264 and no animation.
		Intent intent = new Intent(Phone.app(), ServiceMyCarRecorder.class).putExtra("clip", 60)
				.putExtra("resolution_width", 640).putExtra("resolution_height", 480).putExtra("quality", 900000)
				.putExtra("supported_codec", MediaRecorder.VideoEncoder.H264).putExtra("brecanim", false);
		ServiceController<ServiceMyCarRecorder> service = Robolectric.buildService(ServiceMyCarRecorder.class, intent)
				.create().startCommand(0, 1);
		View overlay = overlay();
		// With brecanim false, the recording mark is hidden.
		assertEquals(View.GONE, overlay.findViewById(R.id.backgroundanim).getVisibility());
		surfaceCreated((SurfaceView) overlay.findViewById(R.id.toastsurface));
		long start = SystemClock.uptimeMillis();
		MediaRecorder first = recorder(service.get());
		ShadowMediaRecorder recording = shadow(first);
		// The 60-second clip length becomes a max duration of 60000 ms.
		assertEquals(60000, recording.getMaxDuration());
		assertEquals(MediaRecorder.VideoEncoder.H264, recording.getVideoEncoder());
		assertEquals(640, recording.getVideoWidth());
		assertEquals(480, recording.getVideoHeight());
		assertEquals(900000, recording.getVideoEncodingBitRate());
		String firstClip = recording.getOutputPath();
		assertTrue(firstClip, CLIP.matcher(firstClip).matches());
		Phone.advance(60000);
		nextSecond();

		long end = SystemClock.uptimeMillis();
		recording.getInfoListener().onInfo(first, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertEquals(end - start, duration(firstClip));
		String secondClip = output(service.get());
		assertNotEquals(firstClip, secondClip);
		Phone.advance(1000);
		service.destroy();
		// Compared within 20 ms, since the stop does not fall on an exact instant.
		assertEquals(1000, duration(secondClip), 20);
		// Destroying the service removes its overlay window and broadcasts
		// ACTION_SURFACE_DESTROYED exactly once.
		assertEquals(null, overlay());
		assertEquals(1, shadowOf(Phone.app()).getBroadcastIntents().stream()
				.filter(i -> ServiceMyCarRecorder.ACTION_SURFACE_DESTROYED.equals(i.getAction())).count());
	}

	@Test
	public void trackHasOnePlacemarkASecondWithTheFix() throws Exception {
		CarMain carMain = Phone.startCarMain().get();
		// Two fixes one second apart, 0.000225 degrees of latitude apart; the speed text they
		// produce is kept to compare with the track.
		fix(carMain, 25.0, 121.5, 1000000L);
		Phone.advance(1000);
		fix(carMain, 25.000225, 121.5, 1001000L);
		String speed = text(carMain, R.id.currentspeed);
		carMain.findViewById(R.id.recordnstop).performClick();
		String clip = output(carMain.mVideoFrame);
		Phone.idle();
		Phone.advance(6500);
		// No fix for six seconds: the next status tells of no signal, recorded as -2.
		Phone.gpsStatus(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		Phone.advance(1000);
		carMain.findViewById(R.id.recordnstop).performClick();

		String track = read(kml(clip));
		// Stopping closes the KML document.
		assertTrue(track, track.endsWith("</Document>\n</kml>\n"));
		Matcher m = PLACEMARK.matcher(track);
		SimpleDateFormat utc = GPSRecorder.timeFormat();
		long last = -1;
		int count = 0;
		while (m.find()) {
			// Placemark times are parsed with the app's own format.
			long when = utc.parse(m.group(1)).getTime();
			// Under Robolectric each delayed message runs 15 ms late.
			if (last >= 0)
				assertEquals(1000, when - last, 15);
			last = when;
			// The first seven placemarks carry the number part of the speed shown on screen; the
			// eighth, written after the status with no fix, carries -2.0.
			assertEquals(count < 7 ? speed.substring(0, speed.indexOf(' ')) : "-2.0", m.group(2));
			// Coordinates are written as longitude, latitude and altitude from the last fix, with
			// six decimals, even after the signal is lost.
			assertEquals("121.500000,25.000225,0", m.group(3));
			count++;
		}
		// Eight placemarks: one at the start and one for each second of the 7.5 s between the
		// clicks.
		assertEquals(8, count);
	}

	/**
	 * Creates a small clip file with a chosen modification time, so that clips can be ordered by
	 * age.
	 */
	private static File plant(File file, long modified) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "clip".getBytes());
		file.setLastModified(modified);
		return file;
	}

	/**
	 * Feeds a GPS fix through the shadow location manager, then runs pending work so that
	 * listeners see it.
	 */
	private static void fix(CarMain carMain, double lat, double lon, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(time);
		location.setAccuracy(5);
		shadowOf((LocationManager) carMain.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Phone.idle();
	}

	/** Clip names come from the real clock: waits for its next second, so the next clip gets a name of its own. */
	private static void nextSecond() throws InterruptedException {
		// Polls every 20 ms until the formatted clip name changes, which happens when the second
		// ticks over.
		String now = VideoRecorder.dateToString(new GregorianCalendar().getTimeInMillis());
		while (now.equals(VideoRecorder.dateToString(new GregorianCalendar().getTimeInMillis())))
			Thread.sleep(20);
	}

	private static String text(CarMain carMain, int id) {
		return ((TextView) carMain.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the private field mediaRecorder by reflection from the owner's own class; used for
	 * CarMain.mVideoFrame and for the service.
	 */
	private static MediaRecorder recorder(Object owner) throws Exception {
		Field field = owner.getClass().getDeclaredField("mediaRecorder");
		field.setAccessible(true);
		return (MediaRecorder) field.get(owner);
	}

	private static ShadowMediaRecorder shadow(MediaRecorder recorder) {
		return Shadow.extract(recorder);
	}

	private static String output(Object owner) throws Exception {
		return shadow(recorder(owner)).getOutputPath();
	}

	/**
	 * Swaps the text after the last dot, so x.mp4 becomes x.kml.
	 */
	private static String kml(String clip) {
		return clip.substring(0, clip.lastIndexOf('.')) + ".kml";
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/** The media-store duration of the clip, -1 when it has no row. */
	private static long duration(String clip) {
		// Looks up the media-store row whose _data is the clip path; a row exists only once the
		// app has inserted the finished clip.
		Cursor c = Phone.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				"_data = ?", new String[] { clip }, null);
		try {
			return c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow("duration")) : -1;
		} finally {
			c.close();
		}
	}

	private static View overlay() {
		WindowManager wm = (WindowManager) Phone.app().getSystemService(Context.WINDOW_SERVICE);
		// The overlay is whichever window view holds R.id.toastsurface, and null once that window
		// is removed.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (view.findViewById(R.id.toastsurface) != null)
				return view;
		return null;
	}

	private static void surfaceCreated(SurfaceView view) {
		// Calls surfaceCreated on every registered callback, as a real surface would.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	/** What ActivityManager reports as running: under Robolectric, only what its shadow is given. */
	private static void running(Class<?> service) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(Phone.app(), service);
		ActivityManager am = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the running list with this one service alone.
		shadowOf(am).setServices(Collections.singletonList(info));
	}
}
