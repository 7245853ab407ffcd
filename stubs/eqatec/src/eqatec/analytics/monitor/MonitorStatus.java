/*
 * Stand-in for the EQATEC analytics monitor library: whether a monitor runs.
 */
package eqatec.analytics.monitor;

public class MonitorStatus {

	private final boolean started;

	MonitorStatus(boolean started) {
		this.started = started;
	}

	public boolean getIsStarted() {
		return started;
	}
}
