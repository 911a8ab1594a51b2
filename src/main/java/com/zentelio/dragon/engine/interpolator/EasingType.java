/*
 * Curve selectors for the easing interpolators; any other value makes them return 0.
 */
package com.zentelio.dragon.engine.interpolator;

public class EasingType {

	public final static int IN = 0;

	public final static int OUT = 1;

	public final static int INOUT = 2;
}
