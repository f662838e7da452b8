/*
 * Drives CarMain's video player through Robolectric over clips written before start. clip() writes
 * each recording's file, its GPSRecorder track and its media store row; openPlayer then starts
 * CarMain and presses the watch button. The pages stack as child 1 of the page beneath them:
 * player, then folders, then files, then the edit bar, then the select list. The controller is
 * read from the player's private field. Most steps tap or press and then idle the main looper, so
 * the view checks see settled state.
 */
package solleno.recorder.lite.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	/**
	 * Both the folder name and the date prefix of that day's clip names.
	 */
	private static final String DAY = "2024_05_01";
	private CarMain carMain;
	private VideoPlayer player;

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/**
	 * A clip as the recorder leaves it: the file, its track written by GPSRecorder (one point a
	 * second from the clip's start, moving north 0.001 degree a second, at the given speeds) and its
	 * row in the media store.
	 */
	private static void clip(String folder, String name, int durationMs, double... speeds) throws Exception {
		String relative = "/" + Phone.app().getString(R.string.recordpath) + "/" + folder;
		File dir = new File(Phone.storage(), relative);
		dir.mkdirs();
		File file = new File(dir, name + ".mp4");
		FileOutputStream out = new FileOutputStream(file);
		// The content does not matter; the player only needs the file to exist.
		out.write(new byte[64]);
		out.close();
		GPSRecorder track = new GPSRecorder(Phone.app().getSharedPreferences(CarMain.SETTING_PREF, Context.MODE_PRIVATE));
		track.createGPSRecord(relative, name);
		// The clip name is parsed as local time; "2024_05_01_09h00m00s" gives 09:00:00 that day,
		// the time of the first track point.
		long start = new SimpleDateFormat("yyyy_MM_dd_HH'h'mm'm'ss's'").parse(name).getTime();
		for (int i = 0; i < speeds.length; i++)
			track.addRecord(start + i * 1000, 25.0 + i * 0.001, 121.5, speeds[i]);
		track.endGPSRecord();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, name);
		// DATE_ADDED is in seconds, the start in milliseconds.
		values.put(MediaStore.Video.Media.DATE_ADDED, start / 1000);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DATA, file.getPath());
		// The row's duration drives the list's length text; 65000 ms shows as "01:05".
		values.put(MediaStore.Video.Media.DURATION, durationMs);
		Phone.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void openPlayer() {
		carMain = Phone.startCarMain().get();
		carMain.findViewById(R.id.watchbutton).performClick();
		// Lets the player, added on the click, settle before it is looked up.
		Phone.idle();
		player = (VideoPlayer) carMain.findViewById(R.id.videoplayer);
	}

	/** The list of the page at the top of the player (folders, a folder's clips, ...). */
	private ListView list(ViewGroup page) {
		return (ListView) page.findViewById(R.id.list);
	}

	private static View row(ListView list, int position) {
		// A fresh row from the adapter, so it works for positions not laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void tap(ListView list, int position) {
		// The click carries the adapter's own id for the row, then idles so the page it opens is
		// in place.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		Phone.idle();
	}

	private ViewGroup folders() {
		return (ViewGroup) player.getChildAt(1);
	}

	private ViewGroup files() {
		return (ViewGroup) folders().getChildAt(1);
	}

	private Controller controller() {
		// The controller is private to the player and read by reflection.
		return ReflectionHelpers.getField(player, "mediaController");
	}

	private void press(int id) {
		controller().findViewById(id).performClick();
		Phone.idle();
	}

	private VideoView video() {
		return (VideoView) player.findViewById(R.id.playerview);
	}

	private ViewGroup edit() {
		return (ViewGroup) files().getChildAt(1);
	}

	private ViewGroup select() {
		return (ViewGroup) edit().getChildAt(1);
	}

	private static File file(String folder, String name) {
		return new File(Phone.storage(), "CarRecorder/" + folder + "/" + name);
	}

	private static Uri uri(String name) {
		Cursor cursor = Phone.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				"_data like ?", new String[] { "%/" + name }, null);
		cursor.moveToFirst();
		Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
		cursor.close();
		return uri;
	}

	private static int rows(String name) {
		Cursor cursor = Phone.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				"_data like ?", new String[] { "%/" + name }, null);
		// 0 once a delete has removed the clip's row.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Opens the player's folder list on the day's clips. */
	private void openDay() {
		openPlayer();
		tap(list(folders()), 0);
	}

	/** Plays the day's first clip. */
	private void playFirst() {
		openDay();
		// The duration must be set before the tap for the player to see 65 s.
		shadowOf(video()).setDuration(65000);
		tap(list(files()), 0);
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(text(row(list, i), id));
		return texts;
	}

	@Test
	public void watchButtonPlaysClipsWithTheirTrack() throws Exception {
		double[] speeds = new double[17];
		// Speeds 40 to 54 for seconds 0 to 14, then -2 at second 15 and 60 at second 16.
		for (int i = 0; i < 15; i++)
			speeds[i] = 40 + i;
		speeds[15] = -2;
		speeds[16] = 60;
		clip("2024_04_30", "2024_04_30_08h00m00s", 30000, 10);
		clip(DAY, "2024_05_01_09h00m00s", 65000, speeds);
		clip(DAY, "2024_05_01_10h00m00s", 30000, 80);
		openPlayer();
		// Newest day first.
		assertEquals(Arrays.asList(DAY, "2024_04_30"), texts(list(folders()), R.id.foldername));
		assertEquals("Wednesday, May 1", text(row(list(folders()), 0), R.id.date));

		tap(list(folders()), 0);
		ListView clips = list(files());
		assertEquals(Arrays.asList("2024_05_01_09h00m00s.mp4", "2024_05_01_10h00m00s.mp4"), texts(clips, R.id.filename));
		assertEquals("01:05", text(row(clips, 0), R.id.duration));
		// Not yet copied to the marked folder.
		assertEquals(View.INVISIBLE, row(clips, 0).findViewById(R.id.marked).getVisibility());

		shadowOf(video()).setDuration(65000);
		tap(clips, 0);
		assertEquals(1, player.getChildCount());
		assertTrue(video().isPlaying());
		assertEquals(new File(Phone.storage(), "CarRecorder/" + DAY + "/2024_05_01_09h00m00s.mp4").getPath(),
				shadowOf(video()).getVideoPath());
		assertEquals("2024/05/01  09:00:00", text(player, R.id.listtitle));
		assertEquals("2024/05/01  ", text(player, R.id.video_date));
		assertEquals("09:00:00", text(player, R.id.video_timer));
		// Position 0 shows the first track point, 40 km/h at latitude 25.0, which is 25000000.
		assertEquals("40.0 km/h", text(player, R.id.speed));
		MapView map = (MapView) player.findViewById(R.id.myMapView1);
		assertEquals(25000000, map.getMapCenter().getLatitudeE6());

		// Fast forward lands on second 15, whose speed of -2 shows as "No Signal".
		press(R.id.ffwd);
		assertEquals("No Signal", text(player, R.id.speed));
		press(R.id.rew);
		// Rewind from second 15 lands on second 10: 40 + 10 = 50 km/h at latitude 25.010.
		assertEquals("50.0 km/h", text(player, R.id.speed));
		assertEquals(25010000, map.getMapCenter().getLatitudeE6());

		press(R.id.next);
		assertEquals("2024/05/01  10:00:00", text(player, R.id.listtitle));
		assertEquals("80.0 km/h", text(player, R.id.speed));
		press(R.id.prev);
		assertEquals("2024/05/01  09:00:00", text(player, R.id.listtitle));
		// Stop goes back to position 0, so the first point's speed shows again.
		press(R.id.stop);
		assertFalse(video().isPlaying());
		assertEquals(0, video().getCurrentPosition());
		assertEquals("40.0 km/h", text(player, R.id.speed));
		assertTrue(controller().isShowing());
		// The controller shows after stop and has hidden itself within 3.5 s.
		Phone.advance(3500);
		assertFalse(controller().isShowing());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.playmain).getVisibility());

		player.findViewById(R.id.returnbutton).performClick();
		Phone.idle();
		assertNull(carMain.findViewById(R.id.videoplayer));
		assertNotNull(carMain.findViewById(R.id.videorecorder));
		// The clip's clock stops with the player it left.
		TextView clock = (TextView) player.findViewById(R.id.video_timer);
		// The clock is blanked by hand, and two seconds on it is still blank, so nothing writes
		// the time any more.
		clock.setText("");
		Phone.advance(2000);
		assertEquals("", clock.getText().toString());
	}

	@Test
	public void editBarMarksAndDeletesCheckedClips() throws Exception {
		clip(DAY, "2024_05_01_09h00m00s", 30000, 40);
		clip(DAY, "2024_05_01_10h00m00s", 30000, 50);
		openDay();
		files().findViewById(R.id.editbutton).performClick();
		// Cancel closes the edit bar, leaving the file list alone.
		edit().findViewById(R.id.cancelbutton).performClick();
		assertEquals(1, files().getChildCount());

		files().findViewById(R.id.editbutton).performClick();
		edit().findViewById(R.id.mark).performClick();
		// Marks the 10h clip only.
		tap(list(select()), 1);
		select().findViewById(R.id.donebutton).performClick();
		assertEquals(1, files().getChildCount());
		// Marking copies both the clip and its track into the Marked records folder.
		assertTrue(file("Marked records", "2024_05_01_10h00m00s.mp4").exists());
		assertTrue(file("Marked records", "2024_05_01_10h00m00s.kml").exists());
		// The file list now flags that clip.
		assertEquals(View.VISIBLE, row(list(files()), 1).findViewById(R.id.marked).getVisibility());

		files().findViewById(R.id.editbutton).performClick();
		edit().findViewById(R.id.delete).performClick();
		tap(list(select()), 0);
		// Done opens the confirm page as child 1 of the select page; its delete carries the
		// deletion out.
		select().findViewById(R.id.donebutton).performClick();
		((ViewGroup) select().getChildAt(1)).findViewById(R.id.delete).performClick();
		assertEquals(1, files().getChildCount());
		assertFalse(file(DAY, "2024_05_01_09h00m00s.mp4").exists());
		assertFalse(file(DAY, "2024_05_01_09h00m00s.kml").exists());
		// The media store row goes with the file.
		assertEquals(0, rows("2024_05_01_09h00m00s.mp4"));
		assertEquals(1, list(files()).getAdapter().getCount());
		assertEquals("2024_05_01_10h00m00s.mp4", text(row(list(files()), 0), R.id.filename));
	}

	@Test
	public void playerPreferencesFlipPersistAndShowAtOnce() throws Exception {
		clip(DAY, "2024_05_01_09h00m00s", 30000, 40);
		playFirst();
		player.findViewById(R.id.preferencebutton).performClick();
		ViewGroup preferences = (ViewGroup) player.getChildAt(1);
		// Opening the preferences pauses playback.
		assertFalse(video().isPlaying());
		SharedPreferences settings = carMain.getSharedPreferences(CarMain.SETTING_PREF, Context.MODE_PRIVATE);

		preferences.findViewById(R.id.show_youtube_widget).performClick();
		// The fallback is the opposite of what is expected, so the assert passes only if the value
		// was written.
		assertFalse(settings.getBoolean(ConfigViewPreference.SHARED_MSG_SHOWYOUTUBEWIDGET, true));
		assertEquals(View.INVISIBLE, player.findViewById(R.id.youtube_button).getVisibility());
		assertEquals(R.drawable.switch_off, shadowOf(preferences.findViewById(R.id.show_youtube_widget).getBackground()).getCreatedFromResId());

		preferences.findViewById(R.id.show_speed).performClick();
		assertFalse(settings.getBoolean(ConfigViewPreference.SHARED_MSG_SHOWSPEED, true));
		// A hidden speed shows as empty text.
		assertEquals("", text(player, R.id.speed));
		preferences.findViewById(R.id.show_speed).performClick();
		// A second click turns it back on and shows the current speed again.
		assertTrue(settings.getBoolean(ConfigViewPreference.SHARED_MSG_SHOWSPEED, false));
		assertEquals("40.0 km/h", text(player, R.id.speed));

		preferences.findViewById(R.id.show_timer_widget).performClick();
		assertFalse(settings.getBoolean(ConfigViewPreference.SHARED_MSG_SHOWTIMER, true));
		assertEquals(View.INVISIBLE, player.findViewById(R.id.video_timer).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.video_date).getVisibility());

		preferences.findViewById(R.id.returnbutton).performClick();
		assertEquals(1, player.getChildCount());
		// Returning closes the preferences and resumes playback.
		assertTrue(video().isPlaying());
	}

	@Test
	public void youtubeSendsThePlayingClipAndShareOffersTheFullVersion() throws Exception {
		clip(DAY, "2024_05_01_09h00m00s", 30000, 40);
		clip(DAY, "2024_05_01_10h00m00s", 30000, 50);
		// With activity checking on, starting an activity no app handles fails, which the player
		// reports as the toast below.
		shadowOf(Phone.app()).checkActivities(true);
		playFirst();
		player.findViewById(R.id.youtube_button).performClick();
		assertEquals("No way to share", ShadowToast.getTextOfLatestToast());

		ComponentName uploader = new ComponentName("com.google.android.apps.uploader",
				"com.google.android.apps.uploader.clients.youtube.YouTubeSettingsActivity");
		// Registers an uploader activity that takes several video streams.
		shadowOf(carMain.getPackageManager()).addActivityIfNotPresent(uploader);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
		filter.addDataType("video/*");
		shadowOf(carMain.getPackageManager()).addIntentFilterForActivity(uploader, filter);
		// Next makes the 10h clip the playing one.
		press(R.id.next);
		player.findViewById(R.id.youtube_button).performClick();
		Intent sent = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(uploader, sent.getComponent());
		assertEquals("video/*", sent.getType());
		List<?> streams = (List<?>) sent.getSerializableExtra(Intent.EXTRA_STREAM);
		// The stream list holds only the playing clip's media-store URI.
		assertEquals(Arrays.asList(uri("2024_05_01_10h00m00s.mp4")), streams);

		// The list opens on the playing clip's folder.
		player.findViewById(R.id.listbutton).performClick();
		files().findViewById(R.id.editbutton).performClick();
		edit().findViewById(R.id.share).performClick();
		// Share in the edit bar opens a dialog, not a send.
		assertEquals("Full version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void foldersNewestFirstWithMarkedRecordsAndClipsOldestFirst() throws Exception {
		clip("2024_04_30", "2024_04_30_08h00m00s", 30000, 10);
		clip("2024_05_02", "2024_05_02_08h00m00s", 30000, 10);
		clip(DAY, "2024_05_01_10h00m00s", 30000, 10);
		clip(DAY, "2024_05_01_09h00m00s", 30000, 10);
		clip(DAY, "2024_05_01_11h00m00s", 30000, 10);
		// Marked records is listed first, ahead of the dated folders.
		clip("Marked records", "2024_04_30_08h00m00s", 30000, 10);
		// A folder with a track but no clip is not listed.
		new File(Phone.storage(), "CarRecorder/2024_05_03").mkdirs();
		new File(Phone.storage(), "CarRecorder/2024_05_03/2024_05_03_08h00m00s.kml").createNewFile();
		openPlayer();
		assertEquals(Arrays.asList("Marked records", "2024_05_02", DAY, "2024_04_30"), texts(list(folders()), R.id.foldername));

		// Row 2 is the day between 2024_05_02 and 2024_04_30.
		tap(list(folders()), 2);
		// Sorted oldest first, whatever order the clips were written in.
		assertEquals(Arrays.asList("2024_05_01_09h00m00s.mp4", "2024_05_01_10h00m00s.mp4", "2024_05_01_11h00m00s.mp4"),
				texts(list(files()), R.id.filename));
		// Next and previous follow that order and stop at its ends.
		tap(list(files()), 2);
		// Row 2 is the last clip, so next stays on 11:00.
		press(R.id.next);
		assertEquals("2024/05/01  11:00:00", text(player, R.id.listtitle));
		press(R.id.prev);
		press(R.id.prev);
		press(R.id.prev);
		// Three prevs from 11:00 stop at the first clip instead of wrapping.
		assertEquals("2024/05/01  09:00:00", text(player, R.id.listtitle));
	}

	@Test
	public void playingTimePicksTheLastTrackPointAtOrBeforeIt() throws Exception {
		// Points at 0, 1, 2 and 3 s with speeds 10, 20, -2 and 40, and latitudes 25.000 to 25.003.
		clip(DAY, "2024_05_01_09h00m00s", 10000, 10, 20, -2, 40);
		playFirst();
		// With 10000 ms, each step of the bar's progress is 10 ms, so 250 seeks to 2500 ms.
		shadowOf(video()).setDuration(10000);
		SeekBar bar = (SeekBar) controller().findViewById(R.id.mediacontroller_progress);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		MapView map = (MapView) player.findViewById(R.id.myMapView1);
		// 99 gives 990 ms, still point 0; 100 gives 1000 ms, point 1; 250 gives point 2, whose -2
		// shows "No Signal" while the map keeps point 1's latitude; 1000 gives 10000 ms, past the
		// last point, so point 3 is kept.
		int[] progress = { 99, 100, 199, 250, 300, 1000 };
		String[] speed = { "10.0 km/h", "20.0 km/h", "20.0 km/h", "No Signal", "40.0 km/h", "40.0 km/h" };
		int[] latitude = { 25000000, 25001000, 25001000, 25001000, 25003000, 25003000 };
		for (int i = 0; i < progress.length; i++) {
			drag.onStartTrackingTouch(bar);
			drag.onProgressChanged(bar, progress[i], true);
			drag.onStopTrackingTouch(bar);
			Phone.idle();
			// The seek lands at progress × 10 ms.
			assertEquals(progress[i] * 10, video().getCurrentPosition());
			assertEquals(speed[i], text(player, R.id.speed));
			assertEquals(latitude[i], map.getMapCenter().getLatitudeE6());
		}
		// Without a fix the map gives way to its background.
		drag.onStartTrackingTouch(bar);
		drag.onProgressChanged(bar, 250, true);
		drag.onStopTrackingTouch(bar);
		Phone.idle();
		assertEquals(View.VISIBLE, player.findViewById(R.id.myMapBack).getVisibility());
	}

	@Test
	public void timeFormatsOfListsControllerAndClock() throws Exception {
		// 3725000 ms is 1 h 2 min 5 s, shown as "1:02:05"; under an hour the form is mm:ss.
		clip(DAY, "2024_05_01_09h59m50s", 3725000, 10);
		clip(DAY, "2024_05_01_11h00m00s", 65000, 10);
		// A clip file without a media store row, listed with the length "unknown".
		new File(Phone.storage(), "CarRecorder/" + DAY + "/2024_05_01_12h00m00s.mp4").createNewFile();
		openDay();
		assertEquals(Arrays.asList("1:02:05", "01:05", "unknown"), texts(list(files()), R.id.duration));
		assertEquals("Wednesday, May 1", text(row(list(files()), 0), R.id.date));

		shadowOf(video()).setDuration(3725000);
		tap(list(files()), 0);
		assertEquals("2024/05/01  09:59:50", text(player, R.id.listtitle));
		press(R.id.ffwd);
		// Fast forward adds 15 s, so the clock reads 09:59:50 + 15 s = 10:00:05 and the controller
		// reads 00:15.
		Phone.advance(1000);
		assertEquals("10:00:05", text(player, R.id.video_timer));
		assertEquals("00:15", text(controller(), R.id.currenttime));
		assertEquals("1:02:05", text(controller(), R.id.totaltime));
	}

	/** The card is taken out while a day's clips are listed: a tap, then the list button, find no folder. */
	@Test
	public void aCardTakenOutListsNoClipsAndNoFolders() throws Exception {
		clip(DAY, "2024_05_01_09h00m00s", 30000, 40);
		openDay();
		// Renaming the storage folder makes the card's files vanish.
		assertTrue(Phone.storage().renameTo(new File(Phone.storage().getPath() + "_out")));
		tap(list(files()), 0);
		// The tap still sets the title from the list's entry.
		assertEquals("2024/05/01  09:00:00", text(player, R.id.listtitle));
		player.findViewById(R.id.listbutton).performClick();
		assertEquals(0, list(folders()).getAdapter().getCount());
	}

	@Test
	public void deleteRemovesOnlyTheCheckedClipsTheirTracksAndRows() throws Exception {
		clip(DAY, "2024_05_01_09h00m00s", 30000, 10);
		clip(DAY, "2024_05_01_10h00m00s", 30000, 10);
		clip(DAY, "2024_05_01_11h00m00s", 30000, 10);
		openDay();
		// A copy of the 10h clip is placed in Marked records before the delete.
		VideoPlayListSelect.copyFile(file(DAY, "2024_05_01_10h00m00s.mp4").getPath(), file("Marked records", "2024_05_01_10h00m00s.mp4").getPath());
		files().findViewById(R.id.editbutton).performClick();
		edit().findViewById(R.id.delete).performClick();
		tap(list(select()), 0);
		// Rows 0 and 1 are the 09h and 10h clips.
		tap(list(select()), 1);
		select().findViewById(R.id.donebutton).performClick();
		((ViewGroup) select().getChildAt(1)).findViewById(R.id.delete).performClick();
		for (String gone : new String[] { "2024_05_01_09h00m00s", "2024_05_01_10h00m00s" }) {
			assertFalse(file(DAY, gone + ".mp4").exists());
			assertFalse(file(DAY, gone + ".kml").exists());
			assertEquals(0, rows(gone + ".mp4"));
		}
		assertTrue(file(DAY, "2024_05_01_11h00m00s.mp4").exists());
		assertTrue(file(DAY, "2024_05_01_11h00m00s.kml").exists());
		assertEquals(1, rows("2024_05_01_11h00m00s.mp4"));
		// Deleting the clip leaves its marked copy in place.
		assertTrue(file("Marked records", "2024_05_01_10h00m00s.mp4").exists());
		assertEquals(Arrays.asList("2024_05_01_11h00m00s.mp4"), texts(list(files()), R.id.filename));
	}
}
