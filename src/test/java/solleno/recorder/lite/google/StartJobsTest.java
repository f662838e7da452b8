/*
 * Checks the recorder's screens under Robolectric as the shadowed phone services report changes.
 * Each test starts from Phone.setUp and builds one activity, CarMain through Phone.startCarMain.
 * It then feeds it fixes, GPS status, broadcasts, sensor events, keys or clicks, and runs queued
 * work with Phone.idle or Phone.advance before reading views by id. The text, visibility and fix
 * helpers read the carMain field, so a test must set it before calling them.
 */
package solleno.recorder.lite.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private CarMain carMain;

	@Before
	public void setUp() {
		Phone.setUp();
	}

	private String text(int id) {
		return ((TextView) carMain.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return carMain.findViewById(id).getVisibility();
	}

	/**
	 * Builds a GPS fix with 5 m accuracy at the given time in ms and hands it to the shadowed
	 * LocationManager's listeners. It then runs queued work, so the screen has already updated
	 * when the call returns.
	 */
	private void fix(double lat, double lon, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(time);
		location.setAccuracy(5);
		LocationManager manager = (LocationManager) carMain.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		Phone.idle();
	}

	@Test
	public void licenceGateRefusesAndNeverOpensTheTarget() {
		Activity gate = Robolectric.buildActivity(CheckLicense.class).setup().get();
		// A refused gate both finishes and starts nothing.
		assertTrue(gate.isFinishing());
		assertNull(shadowOf(gate).getNextStartedActivity());
	}

	@Test
	public void introPlaysThenOpensCarMain() {
		Activity intro = Robolectric.buildActivity(InitialAnime.class).setup().get();
		Phone.advance(5000);
		// The title and light faded in, then everything faded out.
		assertEquals(View.INVISIBLE, intro.findViewById(R.id.mainlayout).getVisibility());
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(CarMain.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void recorderScreenTicksAndFollowsGpsNetworkAndCompass() throws Exception {
		carMain = Phone.startCarMain().get();
		Phone.advance(1000);
		assertTrue(text(R.id.currentdate).matches("\\d{4}/\\d{1,2}/\\d{1,2}"));
		assertTrue(text(R.id.currenttime).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(R.id.currentampm).matches("am|pm"));
		assertEquals("Ready", text(R.id.currentrecordtime));
		assertEquals("0.0 km/h", text(R.id.currentspeed));

		// 25 m in one second is 90 km/h; under 5 km/h shows as standing still.
		fix(25.0, 121.0, 1000000);
		// 25 / 111195.0 degrees of latitude is 25 m at about 111195 m per degree. One second after
		// the first fix that is 25 m/s × 3.6 = 90 km/h, checked to within 0.5.
		fix(25.0 + 25 / 111195.0, 121.0, 1001000);
		assertEquals(90, Double.parseDouble(text(R.id.currentspeed).replace(" km/h", "")), 0.5);
		// This fix moves 1 m in 1 s, which is 3.6 km/h, under 5 km/h, so the speed reads 0.0 km/h.
		fix(25.0 + 26 / 111195.0, 121.0, 1002000);
		assertEquals("0.0 km/h", text(R.id.currentspeed));

		// Each status event is followed by a 1000 ms advance before its icons are read.
		Phone.gpsStatus(GpsStatus.GPS_EVENT_FIRST_FIX);
		Phone.advance(1000);
		assertEquals(View.VISIBLE, visibility(R.id.gps));
		assertEquals(View.INVISIBLE, visibility(R.id.detecting_gps));
		Phone.gpsStatus(GpsStatus.GPS_EVENT_STOPPED);
		Phone.advance(1000);
		assertEquals(View.INVISIBLE, visibility(R.id.gps));

		ConnectivityManager connectivity = (ConnectivityManager) carMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity broadcast after each change is what the screen reacts to; changing the
		// shadow alone is not checked.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		carMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
		assertEquals(View.VISIBLE, visibility(R.id.internet));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		carMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
		assertEquals(View.INVISIBLE, visibility(R.id.internet));

		SensorManager sensors = (SensorManager) carMain.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The sensor reports 200 degrees, and the compass's private mValues is expected to hold
		// 200 + 90 = 290. The field is read by reflection because nothing public exposes it.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 200f, 0f, 0f }).build());
		Field heading = CompassView.class.getDeclaredField("mValues");
		heading.setAccessible(true);
		assertEquals(290f, ((float[]) heading.get(carMain.findViewById(R.id.compass)))[0], 0.01f);

		// The top panel opens from its handle and closes by itself 3 s later.
		carMain.findViewById(R.id.panelHandle).performClick();
		Phone.advance(1000);
		assertEquals(View.VISIBLE, visibility(R.id.panelContent));
		// A real 3200 ms sleep, just over the 3 s close delay, comes before the advance, so this
		// test takes over 3 s of wall clock.
		Thread.sleep(3200);
		Phone.advance(1000);
		assertEquals(View.GONE, visibility(R.id.panelContent));
	}

	@Test
	public void staleFixesAreIgnoredAndALostFixShowsNoSignal() {
		carMain = Phone.startCarMain().get();
		fix(25.0, 121.0, 1000000);
		fix(25.0 + 25 / 111195.0, 121.0, 1001000);
		String speed = text(R.id.currentspeed);
		// A fix more than 30 s older than the current one is not taken.
		fix(26.0, 121.0, 1001000 - 31000);
		// The stale fix is at 970000 ms, 31000 ms behind the 1001000 ms one and just over the 30 s
		// limit. Had it been taken, the jump to latitude 26 would have changed the speed text.
		assertEquals(speed, text(R.id.currentspeed));
		// Satellites seen but no fix for 6 s: the signal is lost.
		Phone.advance(6000);
		// The satellite-status event comes after 6000 ms with no newer fix, and that is what sets
		// the lost state checked below.
		Phone.gpsStatus(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertEquals("No Signal", text(R.id.currentspeed));
		assertEquals(View.INVISIBLE, visibility(R.id.gps));
		assertEquals(View.VISIBLE, visibility(R.id.myMapView1));
	}

	@Test
	public void phoneStateAndGpsStatusListenersGoWithTheScreen() {
		ActivityController<CarMain> controller = Phone.startCarMain();
		carMain = controller.get();
		TelephonyManager telephony = (TelephonyManager) carMain.getSystemService(Context.TELEPHONY_SERVICE);
		carMain.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Phone.idle();
		// The first broadcast has the screen register a PhoneStateListener. It is kept so the
		// second broadcast can be shown to reuse it rather than add another.
		PhoneStateListener listener = shadowOf(telephony).getListener();
		carMain.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Phone.idle();
		assertSame(listener, shadowOf(telephony).getListener());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals("CALL_STATE_RINGING", carMain.getTitle().toString());

		// Tearing the screen down must remove it from GpsStatusShadow.LISTENERS and stop call
		// states reaching its title.
		controller.pause().stop().destroy();
		assertFalse(GpsStatusShadow.LISTENERS.contains(carMain));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNotEquals("CALL_STATE_IDLE", carMain.getTitle().toString());
	}

	@Test
	public void backShowsLeavePanelToMinimizeOrExit() {
		carMain = Phone.startCarMain().get();
		RelativeLayout content = (RelativeLayout) carMain.findViewById(R.id.contentlayout);
		// Two back presses still leave a single leave panel, two children rather than three, with
		// record/stop disabled while it shows.
		carMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		carMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, content.getChildCount());
		assertFalse(carMain.findViewById(R.id.recordnstop).isEnabled());

		// The left button minimizes: the panel goes, record/stop is enabled again and a home
		// intent starts, while the activity keeps running.
		carMain.findViewById(R.id.left).performClick();
		assertEquals(1, content.getChildCount());
		assertTrue(carMain.findViewById(R.id.recordnstop).isEnabled());
		assertTrue(shadowOf(carMain).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(carMain.isFinishing());

		carMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		carMain.findViewById(R.id.right).performClick();
		assertTrue(carMain.isFinishing());
	}

	@Test
	public void storageCardBroadcastsOpenAndCloseTheNoCardDialog() {
		carMain = Phone.startCarMain().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Uri card = Uri.fromFile(Phone.storage());
		carMain.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card));
		Phone.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		carMain.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
		Phone.idle();
		assertFalse(dialog.isShowing());

		// Started without a mounted card, the dialog opens at once and quit exits.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// A second CarMain is built after the state change, so the latest dialog belongs to it.
		carMain = Phone.startCarMain().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Phone.idle();
		assertTrue(carMain.isFinishing());
	}
}
