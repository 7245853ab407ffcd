/*
 * Stand-in for the EQATEC analytics monitor library, an analytics service that is not rebuilt.
 * Its monitor sends nothing anywhere: it records what it receives (see AnalyticsMonitor).
 */
package eqatec.analytics.monitor;

public class AnalyticsMonitorFactory {

	public static AnalyticsMonitorSettings createSettings(String productKey, Version version) {
		return new AnalyticsMonitorSettings(productKey, version);
	}

	public static IAnalyticsMonitor createMonitor(AnalyticsMonitorSettings settings) {
		return new AnalyticsMonitor(settings);
	}
}
