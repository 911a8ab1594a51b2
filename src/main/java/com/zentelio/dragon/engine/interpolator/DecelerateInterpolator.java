/*
 * Decelerating curve 1 - (1 - x)^(2 * factor), with the exponent computed once in the constructor;
 * factor 1 takes a squaring shortcut, so input 0.5 gives 0.75.
 */
package com.zentelio.dragon.engine.interpolator;

/**
 * decelerate animation interpolator
 * 
 */
public class DecelerateInterpolator implements Interpolator {

	private float factor;
	private double double_factor;

	public DecelerateInterpolator(float factor) {
		this.factor = factor;
		this.double_factor = 2.0f * this.factor;
	}

	@Override
	public float getInterpolation(float input) {
		// 1-(1-x)^(2*factor) ---- 0<x<1
		return (factor == 1.0f) ? (1.0f - (1.0f - input) * (1.0f - input))
				: (float) (1.0 - Math.pow((1.0f - input), double_factor));
	}
}
