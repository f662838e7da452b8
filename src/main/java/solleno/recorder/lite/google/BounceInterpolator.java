/*
 * Maps animation progress t from 0 to 1 onto a bouncing curve: out() rises in four parabolic arcs,
 * in() mirrors it, and inout() runs in() then out(), each over half the range.
 */
package solleno.recorder.lite.google;

import android.view.animation.Interpolator;

/**
 * <p>An interpolator that bounces at the start, at the end or at both,
 * depending on its easing type.</p>
 */
public class BounceInterpolator implements Interpolator {
	private EasingType.Type	type;

	public BounceInterpolator(EasingType.Type inOut) {
		type = inOut;		
	}

    public float getInterpolation(float t) {
		// A null type matches no branch and yields 0.
		return type == EasingType.Type.IN ? in(t)
				: type == EasingType.Type.OUT ? out(t)
				: type == EasingType.Type.INOUT ? inout(t) : 0;
    }

    /**
     * 7.5625 is lambda squared, so the first arc reaches exactly 1 at t = 4/11, and the later arcs
     * dip to 0.75, 0.9375 and 0.984375, ending at 1 when t = 1.
     */
    private float out(float t) {
		float lambda = 11.0f / 4f;
		if (t < 1 / lambda) {
			return (7.5625f * t * t);
		} else if (t < 2 / lambda) {
			return (7.5625f * (t -= 1.5f / lambda) * t + .75f);
		} else if (t < 2.5f / lambda) {
			return (7.5625f * (t -= 2.25f / lambda) * t + .9375f);
		}
		return (7.5625f * (t -= 2.625f / lambda) * t + .984375f);
    }
    private float in(float t) {
    	return 1f - out(1f - t);
    }
    private float inout(float t) {
    	if (t < 0.5f) {
    		return in(t * 2f) * 0.5f;
    	}
    	return out(t * 2f - 1f) * 0.5f + 0.5f;
    }
}
