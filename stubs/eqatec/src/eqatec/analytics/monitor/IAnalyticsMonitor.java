/*
 * Stand-in for the EQATEC analytics monitor library: the monitor's calls that the plug-ins make.
 */
package eqatec.analytics.monitor;

import java.util.Map;

public interface IAnalyticsMonitor {

	void start();

	void stop();

	void close();

	MonitorStatus getStatus();

	void setInstallationInfo(String installationInfo);

	void setInstallationInfo(String installationInfo, Map properties);

	void trackFeature(String feature);

	void trackFeatures(String[] features);

	void trackFeatureStart(String feature);

	void trackFeatureStop(String feature);

	void trackFeatureCancel(String feature);

	void trackFeatureValue(String feature, long value);

	void trackException(Throwable throwable);

	void trackException(Throwable throwable, String message);

	void trackException(Throwable throwable, String message, Object[] parameters);
}
