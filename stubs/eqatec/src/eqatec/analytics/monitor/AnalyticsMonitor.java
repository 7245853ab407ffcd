/*
 * Stand-in for the EQATEC analytics monitor library. Instead of uploading to the analytics
 * service, it records each status change, feature and exception it receives: one line on
 * standard output ("ANALYTICS ..."), also appended to the file named by the system property
 * eqatec.monitor.record when that is set.
 */
package eqatec.analytics.monitor;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class AnalyticsMonitor implements IAnalyticsMonitor {

	private final AnalyticsMonitorSettings settings;
	private volatile boolean started;

	AnalyticsMonitor(AnalyticsMonitorSettings settings) {
		this.settings = settings;
	}

	private synchronized void record(String what) {
		String line = "ANALYTICS " + settings.productKey + " " + settings.version + " " + what;
		System.out.println(line);
		String file = System.getProperty("eqatec.monitor.record");
		if (file != null) {
			try (FileWriter writer = new FileWriter(file, true)) {
				writer.write(line + "\n");
			} catch (IOException e) {
				System.err.println("ANALYTICS can not record to " + file + ": " + e);
			}
		}
	}

	public void start() {
		started = true;
		record("status started");
	}

	public void stop() {
		started = false;
		record("status stopped");
	}

	public void close() {
		started = false;
		record("status closed");
	}

	public MonitorStatus getStatus() {
		return new MonitorStatus(started);
	}

	public void setInstallationInfo(String installationInfo) {
		record("installation " + installationInfo);
	}

	public void setInstallationInfo(String installationInfo, Map properties) {
		record("installation " + installationInfo + " " + properties);
	}

	public void trackFeature(String feature) {
		record("feature " + feature);
	}

	public void trackFeatures(String[] features) {
		record("features " + Arrays.toString(features));
	}

	public void trackFeatureStart(String feature) {
		record("feature-start " + feature);
	}

	public void trackFeatureStop(String feature) {
		record("feature-stop " + feature);
	}

	public void trackFeatureCancel(String feature) {
		record("feature-cancel " + feature);
	}

	public void trackFeatureValue(String feature, long value) {
		record("feature " + feature + " " + value);
	}

	public void trackException(Throwable throwable) {
		trackException(throwable, null, null);
	}

	public void trackException(Throwable throwable, String message) {
		trackException(throwable, message, null);
	}

	public void trackException(Throwable throwable, String message, Object[] parameters) {
		record("exception " + throwable + " " + message + (parameters == null ? "" : " " + Arrays.toString(parameters)));
	}
}
