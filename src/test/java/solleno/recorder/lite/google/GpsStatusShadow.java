/*
 * Installs a LocationManager shadow that records every listener added through addGpsStatusListener
 * in one static list. Phone.gpsStatus sends events to that list, and Phone.setUp clears it before
 * each test.
 */
package solleno.recorder.lite.google;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: the phone's GpsStatus listeners, which Robolectric refuses on SDK 31 and later while
 * the app (targeting SDK 30) may still use them. Registered in robolectric.properties.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
	/**
	 * Static, so it outlives a test and spans every LocationManager; Phone.setUp clears it.
	 */
	static final List<GpsStatus.Listener> LISTENERS = new ArrayList<GpsStatus.Listener>();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		LISTENERS.add(listener);
		// Always reports the listener as added.
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		LISTENERS.remove(listener);
	}
}
