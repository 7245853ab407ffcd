/*
 * Stand-in for the EQATEC analytics monitor library: the application version.
 */
package eqatec.analytics.monitor;

public class Version {

	private final String version;

	public Version(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return version;
	}
}
