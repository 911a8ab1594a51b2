/*
 * Elastic easing built from an exponentially growing or decaying sine wave. The type picks the in,
 * out or in-out curve, and any other type returns 0.
 */
package com.zentelio.dragon.engine.interpolator;

/**
 * ease elastic animation interpolator
 * 
 */
public class ElasticInterpolator implements Interpolator {
	private int type;
	private float amplitude;
	private float period;

	public ElasticInterpolator(int type, float amplitude, float period) {
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}

	@Override
	public float getInterpolation(float input) {
		return (type == EasingType.IN) ? in(input, amplitude, period)
				: (type == EasingType.OUT) ? out(input, amplitude, period)
						: (type == EasingType.INOUT) ? inout(input, amplitude,
								period) : 0;
	}

	private float in(float t,float a,float p) {
		
		float s = 0;
		// Ends are pinned to exactly 0 and 1. A zero period becomes 0.3. An amplitude below 1
		// becomes 1 with phase p / 4; otherwise the phase comes from asin(1 / a).
		if (t == 0)
			return 0;
		if ((t) >= 1)
			return 1;
		if (p == 0)
			p = .3f;

		if (a == 0 || a < 1) {
			a = 1;
			s = p / 4;
		} else
			s = (float)((p / (2 * Math.PI)) * Math.asin(1 / a));
		return (float)-(a * Math.pow(2, 10 * (t -= 1)) * Math.sin((t - s) * (2 * Math.PI) / p));
	}

	private float out(float t, float a, float p) {
		float s = 0;
		if (t == 0)
			return 0;
		if ((t) >= 1)
			return 1;
		if (p == 0)
			p = .3f;
		if (a == 0 || a < 1) {
			a = 1;
			s = p / 4;
		} else
			s = (float)(p / (2 * Math.PI) * Math.asin(1 / a));
		// Example with a 1 and p 0.3, so s 0.075: t 0.5 gives 2^-5 * sin(0.425 * 2π / 0.3) + 1 =
		// 0.03125 * 0.5 + 1, about 1.016.
		return (float)(a * Math.pow(2, -10 * t) * Math.sin((t - s)
				* (2 * Math.PI) / p) + 1);
	}

	private float inout(float t,float a,float p) {
		float s = 0;
		if (t == 0)
			return 0;
		if ((t) >= 1)
			return 1;
		// In-out defaults to a wider period of 0.45 and doubles t, so each half uses the in or out
		// form scaled by 0.5.
		if (p == 0)
			p = .3f * 1.5f;
		if (a == 0 || a<1) {
			a = 1;
			s = p / 4;
		} else
			s = (float)(p / (2 * Math.PI) * Math.asin(1 / a));
		if ((t = t * 2) < 1)
			return (float)(-.5 * (a * Math.pow(2, 10 * (t -= 1))
					* Math.sin((t - s) * (2 * Math.PI) / p)));
		return (float)(a * Math.pow(2, -10 * (t -= 1)) * Math.sin((t - s)
				* (2 * Math.PI) / p) * .5 + 1);
	}
}
