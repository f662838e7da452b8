/*
 * Runs three view animations from the caranime layout and chains them through one listener. The
 * end of the light's fade-in starts the fade-out of the whole layout. The end of that fade-out
 * opens CarMain and finishes this activity, so back does not return to it.
 */
package solleno.recorder.lite.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * The intro: the title and the light fade in, then everything fades out and CarMain opens.
 */
public class InitialAnime extends Activity implements Animation.AnimationListener {
	private View mMainLayout;
	private Animation mFadeOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caranime);
		mMainLayout = findViewById(R.id.mainlayout);
		Animation title = AnimationUtils.loadAnimation(this, R.anim.fadein_title);
		Animation light = AnimationUtils.loadAnimation(this, R.anim.fadein_light);
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.allfadeout);
		// The light fades in last, so its end starts the fade-out.
		light.setAnimationListener(this);
		mFadeOut.setAnimationListener(this);
		findViewById(R.id.titleview).startAnimation(title);
		findViewById(R.id.lightview).startAnimation(light);
	}

	public void onAnimationEnd(Animation animation) {
		// The listener also hears the light's end, so the fade-out is told apart by identity; the
		// title animation has no listener.
		if (animation == mFadeOut) {
			mMainLayout.setVisibility(View.INVISIBLE);
			startActivity(new Intent(this, CarMain.class));
			finish();
		} else {
			mMainLayout.startAnimation(mFadeOut);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
