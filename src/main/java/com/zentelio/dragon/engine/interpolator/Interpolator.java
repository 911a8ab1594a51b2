/*
 * Maps an animation progress value to an eased output value.
 */
package com.zentelio.dragon.engine.interpolator;

/**
 * animation interpolator interface.
 * 
 */
public interface Interpolator {
	public float getInterpolation(float input);

}
