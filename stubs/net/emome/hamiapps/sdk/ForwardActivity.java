// Stand-in for the licence-check SDK's ForwardActivity. The SDK's licence server is not rebuilt:
// this stand-in always refuses, whatever the network state, and never opens the target activity.
package net.emome.hamiapps.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public abstract class ForwardActivity extends Activity {
	public static final String REFUSED = "Licence refused";

	public abstract Class getTargetActivity();

	/**
	 * onCreate never reads this, so overriding it changes nothing here.
	 */
	public boolean passOnUnavailableDataNetwork() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText(REFUSED);
		setContentView(message);
		Toast.makeText(this, REFUSED, Toast.LENGTH_LONG).show();
		finish();
	}
}
