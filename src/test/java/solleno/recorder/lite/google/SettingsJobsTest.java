/*
 * Opens CarMain, reaches the settings through its config button, and checks that each settings
 * page saves its preference and that the recorder screen follows it. ConfigMain sits as the fifth
 * child of the recorder view group, and each page it opens shows as its second child; openPage,
 * pick and tap walk that structure, moving the clock around list taps and running queued work
 * after clicks. Storage figures come from the storage Phone sets up, with files planted in it at
 * chosen sizes. Preferences are read from ConfigMain.SETTING_PREF.
 */
package solleno.recorder.lite.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;

/** The settings screens, opened from the recorder's config button: one test per job, then rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private static final long MB = 1024 * 1024;
	/**
	 * Set by start; the helpers that work on the screen read it.
	 */
	private CarMain carMain;

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void switchesFlipPersistAndReachTheRecorder() {
		start();
		ConfigMain config = openSettings();
		LocationManager manager = (LocationManager) carMain.getSystemService(Context.LOCATION_SERVICE);
		click(config, R.id.usegps);
		// Each switch saves its preference at once; turning usegps off removes CarMain as a
		// location listener, and turning it on adds it back.
		assertFalse(prefs().getBoolean("usegps", true));
		assertFalse(shadowOf(manager).getRequestLocationUpdateListeners().contains(carMain));
		click(config, R.id.usegps);
		assertTrue(shadowOf(manager).getRequestLocationUpdateListeners().contains(carMain));
		click(config, R.id.backgroundrec);
		assertFalse(prefs().getBoolean("backgroundrec", true));
		assertEquals(View.GONE, carMain.findViewById(R.id.switchbutton).getVisibility());
		click(config, R.id.backgroundrec);
		assertEquals(View.VISIBLE, carMain.findViewById(R.id.switchbutton).getVisibility());
		click(config, R.id.backgroundanim);
		assertFalse(prefs().getBoolean("brecanim", true));

		// Show map only with network; full map shows under it.
		assertFalse(config.findViewById(R.id.showmap).isEnabled());
		// A connectivity broadcast is how the screen learns of a network; after it, showmap is
		// enabled.
		network();
		assertTrue(config.findViewById(R.id.showmap).isEnabled());
		assertEquals(View.VISIBLE, config.findViewById(R.id.fullscreencontain).getVisibility());
		click(config, R.id.fullscreen);
		assertTrue(prefs().getBoolean("fullmap", false));
		click(config, R.id.returnbutton);
		// Returning takes the settings out of the recorder group, which leaves its four children,
		// and the map then shows full size.
		assertEquals(4, recorder().getChildCount());
		assertEquals(View.VISIBLE, carMain.findViewById(R.id.gpsmapview).getVisibility());
		assertTrue(carMain.findViewById(R.id.myMapFull).isSelected());
		click(openSettings(), R.id.showmap);
		assertFalse(prefs().getBoolean("showmap", true));
		// Back leaves the settings just as the return button does, and with showmap off the map is
		// hidden.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.INVISIBLE, carMain.findViewById(R.id.gpsmapview).getVisibility());

		// Leaving while recording hands the animation flag to the background service.
		click(carMain, R.id.recordnstop);
		Phone.surface(carMain, false);
		Intent service = shadowOf(Phone.app()).getNextStartedService();
		assertEquals(ServiceMyCarRecorder.class.getName(), service.getComponent().getClassName());
		assertFalse(service.getBooleanExtra("brecanim", true));
	}

	@Test
	public void storageFiguresReserveAndPlace() throws Exception {
		// 3 MB of clips and 1 MB of marked clips; only the first counts as Clips, and the marked
		// one falls under Others.
		file("CarRecorder/2020_01_01/2020_01_01_10h00m00s.mp4", 3 * MB);
		file("CarRecorder/Marked records/2020_01_01_09h00m00s.mp4", MB);
		start();
		ViewGroup storage = openPage(0);
		assertEquals("Clips\n3 Mb", text(storage, R.id.carused));
		assertEquals("Free\n12288 Mb", text(storage, R.id.free));
		// Others is the total minus free and clips: 16384 - 12288 - 3 = 4093 Mb.
		assertEquals("Others\n4093 Mb", text(storage, R.id.othersused));
		int width = storage.findViewById(R.id.total).getLayoutParams().width;
		// The blue part is free space over the total: 12288 of 16384 Mb fills three quarters of
		// the bar.
		assertEquals(width * 3 / 4, storage.findViewById(R.id.bluepart).getLayoutParams().width);
		assertEquals("Internal storage (17G)", text(storage, R.id.storage_place_textView));
		assertEquals(Phone.storage().getPath(), prefs().getString("SDCardPath", null));
		// The default reserve is 600Mb, shown with its share of the 16384 Mb total rounded down to
		// 3%; plus and minus move in whole percents of the total, rounded down, so 4% is 655Mb and
		// 2% is 327Mb.
		assertEquals("3% (600Mb)", text(storage, R.id.reserved));

		click(storage, R.id.plus);
		assertEquals("4% (655Mb)", text(storage, R.id.reserved));
		click(storage, R.id.minus);
		click(storage, R.id.minus);
		assertEquals("2% (327Mb)", text(storage, R.id.reserved));
		drag(storage, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("0% (0Mb)", text(storage, R.id.reserved));
		click(storage, R.id.returnbutton);
		// The page showed 0%, yet 200 MB is saved, because the reserve is raised to this format's
		// minimum on return.
		assertEquals(200 * MB, prefs().getLong("storage", 0));
		// After returning from the page, only the settings list is left inside ConfigMain.
		assertEquals(1, config().getChildCount());
	}

	@Test
	public void videoFormatIsSavedAndTheRecorderRestartsWithIt() throws Exception {
		start();
		// Recording starts before the format changes, so that the restart can be seen.
		click(carMain, R.id.recordnstop);
		ViewGroup format = openPage(2);
		assertEquals("320x240 (QVGA)", text(format, R.id.resolutiontext));
		pick(format, R.id.resolution, R.id.config_resolution_mainlist, 2);
		assertEquals("640x480 (VGA)", text(format, R.id.resolutiontext));
		pick(format, R.id.quality, R.id.config_quality_mainlist, 2);
		assertEquals("High", text(format, R.id.qualitytext));
		assertEquals("1.36Gb", text(format, R.id.storage));
		click(format, R.id.returnbutton);

		assertEquals(640, prefs().getInt("resolution_width", 0));
		assertEquals(480, prefs().getInt("resolution_height", 0));
		assertEquals(3000000, prefs().getInt("quality", 0));
		// The current recorder has the new size and bit rate and is recording again.
		ShadowMediaRecorder recording = shadowOf(mediaRecorder());
		assertEquals(640, recording.getVideoWidth());
		assertEquals(480, recording.getVideoHeight());
		assertEquals(3000000, recording.getVideoEncodingBitRate());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
	}

	@Test
	public void powerSavingDimsAfterTheChosenTime() {
		start();
		ViewGroup power = openPage(3);
		ListView list = (ListView) power.findViewById(R.id.list);
		// Row 1, 3 minutes, is the one checked by default.
		assertEquals("3 minutes", text(list.getChildAt(1), R.id.text));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.check).getVisibility());
		tap(power, R.id.list, 0);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.check).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.check).getVisibility());
		click(power, R.id.returnbutton);
		// Row 0 saves 60 seconds.
		assertEquals(60, prefs().getInt("power", 0));

		Phone.advance(58000);
		// At 58 s the screen is still bright; at 62 s it is at 0.01, and a touch brings it back.
		assertNotEquals(0.01f, brightness(), 0f);
		Phone.advance(4000);
		assertEquals(0.01f, brightness(), 0f);
		touch();
		assertNotEquals(0.01f, brightness(), 0f);
	}

	@Test
	public void unitsSwitchTheSpeedText() {
		start();
		ViewGroup units = openPage(5);
		tap(units, R.id.list, 1);
		click(units, R.id.returnbutton);
		assertFalse(prefs().getBoolean("units", true));
		assertEquals("0.0 mph", text(carMain, R.id.currentspeed));
		// Two fixes 25 m and one second apart; the speed is metres per second times 3.6 to get
		// km/h, then times 0.621371 to get mph, shown to one decimal.
		float metres = fix(0, 1000).distanceTo(fix(25, 2000));
		assertEquals(String.format("%.1f mph", metres * 3.6 * 0.621371), text(carMain, R.id.currentspeed));
	}

	@Test
	public void clipLengthRowOffersTheFullApp() {
		start();
		openPage(1);
		// The clip length row opens a dialog instead of a page; its positive button opens the
		// store listing for solleno.recorder.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Full version", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		Intent market = shadowOf(carMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=solleno.recorder", market.getDataString());
	}

	/** The reserve stays between the minimum of the format and what clips plus free space hold. */
	@Test
	public void reserveIsClampedToTheFormatMinimumAndTheCard() {
		// 1280x720 at high quality, a format whose minimum reserve is 600 MB.
		prefs().edit().putInt("resolution_width", 1280).putInt("resolution_height", 720)
				.putInt("quality", 3000000).commit();
		start();
		ViewGroup storage = openPage(0);
		for (int i = 0; i < 5; i++)
			click(storage, R.id.minus);
		key(KeyEvent.KEYCODE_BACK);
		// Five minus clicks followed by Back still save the 600 MB minimum.
		assertEquals(600 * MB, prefs().getLong("storage", 0));
		storage = openPage(0);
		for (int i = 0; i < 100; i++)
			click(storage, R.id.plus);
		click(storage, R.id.returnbutton);
		// A hundred plus clicks stop at 12288 MB, which is the clips (none here) plus the free
		// space.
		assertEquals(12288 * MB, prefs().getLong("storage", 0));

		// A card whose free space cannot hold the minimum: everything it has, by either way out.
		ShadowStatFs.registerStats(Phone.storage(), 1024 * 1024, 25600, 25600);
		storage = openPage(0);
		drag(storage, KeyEvent.KEYCODE_DPAD_LEFT);
		click(storage, R.id.returnbutton);
		assertEquals(100 * MB, prefs().getLong("storage", 0));
		openPage(0);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(100 * MB, prefs().getLong("storage", 0));
	}

	/** The resolution and quality lists map rows to the saved values and back, and the storage
	 * per hour is the same whichever of the two was chosen last. */
	@Test
	public void resolutionAndQualityTablesAgree() {
		int[][] sizes = { { 320, 240 }, { 480, 320 }, { 640, 480 }, { 800, 480 }, { 1280, 720 }, { 1920, 1080 } };
		int[] qualities = { 650000, 1800000, 3000000 };
		start();
		ViewGroup format = openPage(2);
		for (int r = 0; r < sizes.length; r++) {
			pick(format, R.id.resolution, R.id.config_resolution_mainlist, r);
			assertEquals(sizes[r][0], prefs().getInt("resolution_width", 0));
			assertEquals(sizes[r][1], prefs().getInt("resolution_height", 0));
			for (int q = 0; q < qualities.length; q++) {
				pick(format, R.id.quality, R.id.config_quality_mainlist, q);
				assertEquals(qualities[q], prefs().getInt("quality", 0));
				// The storage text is read after the quality pick and again after the same
				// resolution is picked once more; the two must match.
				String byQuality = text(format, R.id.storage);
				pick(format, R.id.resolution, R.id.config_resolution_mainlist, r);
				assertEquals(sizes[r][0] + "x" + sizes[r][1] + " q" + q, byQuality, text(format, R.id.storage));
			}
		}
		format.findViewById(R.id.resolution).performClick();
		// After the same 50 ms that tap allows, the reopened list shows the last pick, 1920x1080,
		// as checked.
		Phone.advance(50);
		ListView list = (ListView) format.findViewById(R.id.config_resolution_mainlist);
		assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.check).getVisibility());
	}

	/** The screen dims once the count of seconds since the last touch or key reaches the stored
	 * time; "never" (-60) never dims. */
	@Test
	public void dimmingCountsFromTheLastTouchOrKey() {
		prefs().edit().putInt("power", 60).commit();
		start();
		Phone.advance(30000);
		// A key press at 30 s restarts the count: 58 s later the screen is bright, and 62 s later
		// it is dim.
		key(KeyEvent.KEYCODE_VOLUME_UP);
		Phone.advance(58000);
		assertNotEquals(0.01f, brightness(), 0f);
		Phone.advance(4000);
		assertEquals(0.01f, brightness(), 0f);

		ViewGroup power = openPage(3);
		// Row 3 is never, saved as -60; a whole hour then passes without dimming.
		tap(power, R.id.list, 3);
		click(power, R.id.returnbutton);
		assertEquals(-60, prefs().getInt("power", 0));
		Phone.advance(3600 * 1000);
		assertNotEquals(0.01f, brightness(), 0f);
	}

	/** With one card, the first start and the storage page both store that card, whatever was
	 * chosen before, and its row opens no chooser. */
	@Test
	public void storagePlaceStoresTheSingleCard() {
		start();
		assertEquals(0, prefs().getInt("storage_place_index", -1));
		assertEquals(Phone.storage().getPath(), prefs().getString("SDCardPath", null));
		// Plants another card's index, path and label; opening the storage page overwrites all
		// three with the single card.
		prefs().edit().putInt("storage_place_index", 1).putString("SDCardPath", "/mnt/sdcard/external_sd")
				.putString("SDCardSelected", "External card (8G)").commit();
		ViewGroup storage = openPage(0);
		assertEquals(0, prefs().getInt("storage_place_index", -1));
		assertEquals(Phone.storage().getPath(), prefs().getString("SDCardPath", null));
		assertEquals("Internal storage (17G)", prefs().getString("SDCardSelected", null));
		assertEquals("Internal storage (17G)", text(storage, R.id.storage_place_textView));
		assertFalse(storage.findViewById(R.id.storage_place).hasOnClickListeners());
	}

	private void start() {
		carMain = Phone.startCarMain().get();
	}

	private static SharedPreferences prefs() {
		return Phone.app().getSharedPreferences(ConfigMain.SETTING_PREF, Context.MODE_PRIVATE);
	}

	private ViewGroup recorder() {
		return (ViewGroup) carMain.findViewById(R.id.videorecorder);
	}

	private ConfigMain config() {
		// Returns null when the fifth child is absent, and openPage relies on that.
		return (ConfigMain) recorder().getChildAt(4);
	}

	private ConfigMain openSettings() {
		click(carMain, R.id.configbutton);
		return config();
	}

	/** Opens the settings and taps a row of their list; returns the page it opened. */
	private ViewGroup openPage(int row) {
		ConfigMain config = config() != null ? config() : openSettings();
		tap(config, R.id.configmain_mainlist, row);
		// Rows that open a dialog instead, such as clip length, give null.
		return config.getChildCount() > 1 ? (ViewGroup) config.getChildAt(1) : null;
	}

	/** Opens a video format sub-page, taps a row and returns. */
	private static void pick(ViewGroup format, int rowId, int listId, int row) {
		click(format, rowId);
		// While a sub-page is open, it is the format page's second child.
		ViewGroup page = (ViewGroup) format.getChildAt(1);
		tap(page, listId, row);
		click(page, R.id.returnbutton);
	}

	private static void tap(View page, int listId, int row) {
		// Advances the clock 50 ms before and after the tap, giving the list's delayed work time
		// to run.
		Phone.advance(50);
		ListView list = (ListView) page.findViewById(listId);
		// getChildAt counts from the first visible row, so the adapter position is shifted by it.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		Phone.advance(50);
	}

	private static void click(Object where, int id) {
		// Accepts either the activity or a view to search from.
		View view = where instanceof CarMain ? ((CarMain) where).findViewById(id) : ((View) where).findViewById(id);
		view.performClick();
		Phone.idle();
	}

	private static String text(Object where, int id) {
		View view = where instanceof CarMain ? ((CarMain) where).findViewById(id) : ((View) where).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private void network() {
		carMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
	}

	private void key(int code) {
		// Calls CarMain.onKeyDown directly, then runs queued work.
		carMain.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		Phone.idle();
	}

	/** Moves the reserve's seek bar as the user does, by a step of its keys. */
	private static void drag(View storage, int code) {
		((SeekBar) storage.findViewById(R.id.adjust_bar)).onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private void touch() {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) at the current uptime, sent through the activity's
		// dispatch, counts as a touch.
		carMain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	private float brightness() {
		// Window brightness; the tests treat 0.01 as dimmed.
		return carMain.getWindow().getAttributes().screenBrightness;
	}

	private Location fix(double metresNorth, long time) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 111195 m per degree of latitude turns the distance north into degrees.
		fix.setLatitude(25 + metresNorth / 111195.0);
		fix.setLongitude(121);
		fix.setTime(time);
		fix.setAccuracy(5);
		LocationManager manager = (LocationManager) carMain.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		Phone.idle();
		return fix;
	}

	private MediaRecorder mediaRecorder() throws Exception {
		java.lang.reflect.Field field = VideoRecorder.class.getDeclaredField("mediaRecorder");
		field.setAccessible(true);
		return (MediaRecorder) field.get(recorder());
	}

	private static void file(String path, long length) throws Exception {
		File file = new File(Phone.storage(), path);
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// setLength gives the file its size without any data being written.
			out.setLength(length);
		}
	}
}
