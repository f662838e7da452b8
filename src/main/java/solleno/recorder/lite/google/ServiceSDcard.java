/*
 * Relays storage changes only while the service lives: onCreate registers the receiver for the
 * media mounted, unmounted, removed and bad-removal broadcasts, and onDestroy unregisters it. Each
 * broadcast received is re-sent as one of the two app actions.
 */
package solleno.recorder.lite.google;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While it runs, turns the system's media mounted and unmounted broadcasts into the app's own
 * sdcard.mounted and sdcard.unmounted broadcasts, which CarMain's receiver turns into closing and
 * opening the no-storage-card dialog.
 */
public class ServiceSDcard extends Service {
	public static final String ACTION_MOUNTED = "solleno.recorder.lite.google.sdcard.mounted";
	public static final String ACTION_UNMOUNTED = "solleno.recorder.lite.google.sdcard.unmounted";

	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the mounted action maps to ACTION_MOUNTED; unmounted, removed and bad removal
			// all become ACTION_UNMOUNTED.
			if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()))
				sendBroadcast(new Intent(ACTION_MOUNTED));
			else
				sendBroadcast(new Intent(ACTION_UNMOUNTED));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// The media broadcasts carry a file: URI of the mount point, and a filter with actions but
		// no data scheme would match none of them.
		filter.addDataScheme(ContentResolver.SCHEME_FILE);
		registerReceiver(mMediaReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mMediaReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding is refused.
		return null;
	}
}
