/*
 * Subclasses the SDK's ForwardActivity, naming InitialAnime as target and returning true from
 * passOnUnavailableDataNetwork.
 */
package solleno.recorder.lite.google;

import net.emome.hamiapps.sdk.ForwardActivity;

public class CheckLicense extends ForwardActivity {

	@Override
	public Class getTargetActivity() {
		return InitialAnime.class;
	}
	public boolean passOnUnavailableDataNetwork() {
		return true;
	}
}
