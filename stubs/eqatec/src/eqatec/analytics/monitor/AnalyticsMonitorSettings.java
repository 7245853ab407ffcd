/*
 * Stand-in for the EQATEC analytics monitor library: the product key and version a monitor is
 * created with.
 */
package eqatec.analytics.monitor;

public class AnalyticsMonitorSettings {

	final String productKey;
	final Version version;

	AnalyticsMonitorSettings(String productKey, Version version) {
		this.productKey = productKey;
		this.version = version;
	}
}
