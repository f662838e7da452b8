/*
 * Prepares the Robolectric phone before each test and starts CarMain the way a device would. setUp
 * must run first: it clears the recorded GPS listeners and registers the contacts and media
 * providers, mounted storage with its StatFs figures, a back camera with a QUALITY_HIGH profile
 * and an orientation sensor. startCarMain then builds CarMain, runs the services it started,
 * reports its preview surface as created and drains the main looper. The static helpers idle,
 * advance, surface and gpsStatus are what tests use afterwards to move time or fire events.
 */
package solleno.recorder.lite.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;

import phone.ContactsProvider;
import phone.MediaProvider;

/**
 * Not a test: sets the phone up the way Robolectric leaves out, for the tests and for the start.
 * The contacts and media provider stand-ins, mounted external storage with StatFs figures, a
 * back camera with a QUALITY_HIGH camcorder profile, and an orientation sensor.
 */
public final class Phone {
	/** StatFs figures of the storage folder, in blocks of ShadowStatFs.BLOCK_SIZE. */
	public static final int TOTAL_BLOCKS = 4 * 1024 * 1024, FREE_BLOCKS = 3 * 1024 * 1024;

	private Phone() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static File storage() {
		return Environment.getExternalStorageDirectory();
	}

	public static void setUp() {
		// The list is static and would otherwise keep the previous test's listeners.
		GpsStatusShadow.LISTENERS.clear();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
		// The storage is reported as mounted, its folder exists, and StatFs reports 4M total
		// blocks with 3M free and 3M available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage().mkdirs();
		ShadowStatFs.registerStats(storage(), TOTAL_BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 is registered as the back camera.
		ShadowCamera.addCameraInfo(0, back);
		// Registered for camera 0, so a QUALITY_HIGH profile lookup for that camera finds one.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(180, CamcorderProfile.QUALITY_HIGH,
						MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 12000000, 30,
						1280, 720, MediaRecorder.AudioEncoder.AAC, 128000, 48000, 2));
		SensorManager sensors = (SensorManager) app().getSystemService(android.content.Context.SENSOR_SERVICE);
		// The sensor manager otherwise lists no orientation sensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
	}

	/** A started CarMain, behind the licence gate, with the services it started running. */
	public static ActivityController<CarMain> startCarMain() {
		return startCarMain(new Intent(app(), CarMain.class));
	}

	public static ActivityController<CarMain> startCarMain(Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible.
		ActivityController<CarMain> controller = Robolectric.buildActivity(CarMain.class, intent).setup();
		// Robolectric only queues the services started during setup, so they are created and
		// started here.
		runStartedServices();
		// Comes after setup, once the recorder's surface view exists.
		surface(controller.get(), true);
		idle();
		return controller;
	}

	/** Creates and starts the services the app asked for, as the system would. */
	public static void runStartedServices() {
		Intent intent;
		// The queue is read again on every pass, so a service started by a service started here is
		// run too.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<?> service = Class.forName(intent.getComponent().getClassName());
				// Runs create and then onStartCommand with flags 0 and start id 1.
				Robolectric.buildService(service.asSubclass(android.app.Service.class), intent).create()
						.startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				// A component class that cannot be loaded fails the test.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Tells the recorder's preview surface that it was created or destroyed, as the window does. */
	public static void surface(CarMain carMain, boolean created) {
		SurfaceView view = (SurfaceView) carMain.findViewById(R.id.recsurface);
		// Without the recorder's view shown there is no surface to report.
		if (view == null)
			return;
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created)
				callback.surfaceCreated(holder);
			else
				callback.surfaceDestroyed(holder);
		}
	}

	/** Sends a GpsStatus event (GpsStatus.GPS_EVENT_*) to the registered listeners. */
	public static void gpsStatus(int event) {
		// Iterates over a copy, so a listener that removes itself during the event does not
		// disturb the loop.
		for (android.location.GpsStatus.Listener listener : new java.util.ArrayList<android.location.GpsStatus.Listener>(
				GpsStatusShadow.LISTENERS))
			listener.onGpsStatusChanged(event);
	}

	public static void idle() {
		// Runs the main-looper tasks due now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void advance(long ms) {
		// Moves the main looper's clock forward by ms, running every task that falls due on the
		// way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
