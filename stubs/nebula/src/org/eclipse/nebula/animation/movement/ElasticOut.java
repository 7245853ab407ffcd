/*
 * Stand-in for the Nebula animation library: an elastic ease-out curve, which passes its target
 * and swings back before it settles.
 */
package org.eclipse.nebula.animation.movement;

public class ElasticOut {

	/** The position from 0 to 1 (with overshoot) at the time step from 0 to 1. */
	public double getValue(double step) {
		if (step <= 0 || step >= 1) {
			return step <= 0 ? 0 : 1;
		}
		return Math.pow(2, -10 * step) * Math.sin((step - 0.075) * (2 * Math.PI) / 0.3) + 1;
	}
}
