/*
 * Back easing that overshoots its range before settling. The type given at construction selects
 * the in, out or in-out curve, and any other type yields 0.
 */
package com.zentelio.dragon.engine.interpolator;

/**
 * ease back animation interpolator
 * 
 */
public class BackInterpolator implements Interpolator {

	private float overshot;
	private int type;

	public BackInterpolator(int type, float overshot) {
		this.type = type;
		this.overshot = overshot;
	}

	@Override
	public float getInterpolation(float input) {
		return (type == EasingType.IN) ? in(input, overshot)
				: (type == EasingType.OUT) ? out(input, overshot)
						: (type == EasingType.INOUT) ? inout(input, overshot) : 0;
	}

	/**
	 * An overshoot of 0 falls back to 1.70158. Example: t 0.5 gives 0.25 * (2.70158 * 0.5 -
	 * 1.70158), about -0.088, a dip below 0 before rising to 1 at t 1.
	 */
	private float in(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		return t * t * ((s + 1) * t - s);
	}

	private float out(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		t--;
		return t * t * ((s + 1) * t + s) + 1;
	}

	private float inout(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		if ((t *= 2.0f) < 1) {
			return 0.5f * (t * t * (((s = (float) (s * 1.525)) + 1) * t - s));
		} else
			return 0.5f * ((t -= 2) * t * (((s = (float) (s * 1.525)) + 1) * t + s) + 2);
	}
}
