/*
 * Bounce easing built from the out curve. The in curve mirrors it as 1 - out(1 - t), and in-out
 * runs in over the first half and out over the second, each squeezed into half of the output.
 */
package com.zentelio.dragon.engine.interpolator;

/**
 * ease bounce animation interpolator
 * 
 */
public class BounceInterpolator implements Interpolator {

	private int type;

	public BounceInterpolator(int type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float input) {
		return (type == EasingType.IN) ? in(input)
				: (type == EasingType.OUT) ? out(input)
						: (type == EasingType.INOUT) ? inout(input) : 0;
	}

	/**
	 * Four parabolas split at 1/2.75, 2/2.75 and 2.5/2.75; at t 1 the last one gives 7.5625 * (1 -
	 * 2.625/2.75)^2 + 0.984375 = 1.
	 */
	private float out(float t) {
		if (t < (1 / 2.75)) {
			return (7.5625f * t * t);
		} else if (t < (2 / 2.75)) {
			return (float)(7.5625f * (t -= (1.5 / 2.75)) * t + .75f);
		} else if (t < (2.5 / 2.75)) {
			return (float)(7.5625f * (t -= (2.25 / 2.75)) * t + .9375f);
		} else {
			return (float)(7.5625f * (t -= (2.625 / 2.75)) * t + .984375f);
		}
	}

	private float in(float t) {
		return 1 - out(1 - t);
	}

	private float inout(float t) {
		if (t < 0.5) {
			return in(t * 2) * 0.5f;
		} else {
			return out(t * 2 - 1) * 0.5f + 0.5f;
		}

	}
}
