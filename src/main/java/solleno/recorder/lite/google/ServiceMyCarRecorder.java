package solleno.recorder.lite.google;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Records in the background. (Skeleton: finished with the recording jobs.)
 */
public class ServiceMyCarRecorder extends Service {
	private final IRecorderService.Stub mBinder = new IRecorderService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
