/*
 * Starts the app under Robolectric and prints what it shows instead of asserting anything. It
 * builds the licence gate and reports whether it started anything, then builds InitialAnime
 * directly and takes the activity it started after the 5000 ms advance. It starts that activity
 * through Phone.startCarMain and prints the recorder screen's five texts, each under its resource
 * entry name.
 */
package solleno.recorder.lite.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric and prints what it shows
 * (mvn -q test -Dtest=Start). The licence gate refuses, so the app is started behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// The app leaves some cursors open; their leak reports would bury what it shows.
		dalvik.system.CloseGuard.setEnabled(false);
		Phone.setUp();
		// getNextStartedActivity is null when the gate starts nothing, and that null is what picks
		// the refused message.
		Activity gate = Robolectric.buildActivity(CheckLicense.class).setup().get();
		System.out.println("CheckLicense: " + (shadowOf(gate).getNextStartedActivity() == null
				? "the licence was refused, the app is not opened" : "opened the app"));

		System.out.println("Behind the gate: InitialAnime");
		Activity intro = Robolectric.buildActivity(InitialAnime.class).setup().get();
		Phone.advance(5000);
		// next is not null-checked, so the intro must have started an activity within the 5000 ms
		// advance for the next line to run.
		Intent next = shadowOf(intro).getNextStartedActivity();
		System.out.println("InitialAnime opened " + next.getComponent().getShortClassName());
		CarMain carMain = Phone.startCarMain(next).get();
		Phone.advance(1000);
		System.out.println("Recorder screen:");
		for (int id : new int[] { R.id.currentdate, R.id.currenttime, R.id.currentampm, R.id.currentspeed,
				R.id.currentrecordtime })
			System.out.println("  " + carMain.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) carMain.findViewById(id)).getText());
	}
}
