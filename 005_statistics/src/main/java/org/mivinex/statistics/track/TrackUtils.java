package org.mivinex.statistics.track;

import eqatec.analytics.monitor.AnalyticsMonitorFactory;
import eqatec.analytics.monitor.IAnalyticsMonitor;
import eqatec.analytics.monitor.Version;

import java.net.URISyntaxException;
import java.util.Map;

import org.mivinex.statistics.constant.ProjectEnum;

/**
 * This class provides static utility methods for track
 */
public class TrackUtils {

    /** The EQATEC analytics monitor. */
    static IAnalyticsMonitor monitor;

    /**
     * Creates the analytics monitor if it does not exist yet.
     *
     * @throws IllegalArgumentException
     *             the illegal argument exception
     * @throws URISyntaxException
     *             the URI syntax exception
     */
    public static void create() throws IllegalArgumentException, URISyntaxException {

        // Only the first call builds the monitor; later calls keep the existing one even if
        // settings changed. The null check is not synchronized, so concurrent first calls can each
        // create a monitor.
        if (null == monitor) {
            Version version = new Version(ProjectEnum.VERSION.getValue());
            monitor = AnalyticsMonitorFactory.createMonitor(
                    AnalyticsMonitorFactory.createSettings(ProjectEnum.PROJECT_KEY.getValue(), version));
        }
    }

    /**
     * Closes the analytics monitor.
     */
    public static void close() {
        // The reference is cleared, so create after close builds a new monitor.
        if (null != monitor) {
            monitor.close();
            monitor = null;
        }
    }

    /**
     * Starts the analytics monitor if it is not started yet.
     */
    public static void start() {
        if (null != monitor) {
            // Without create, monitor stays null and this method and every tracking method below
            // do nothing.
            if (!monitor.getStatus().getIsStarted()) {
                monitor.start();
            }
        }
    }

    /**
     * Stop analytics monitor
     */
    public static void stop() {
        if (null != monitor) {
            // Stopping a monitor that is not started is skipped rather than passed to the monitor.
            if (monitor.getStatus().getIsStarted()) {
                monitor.stop();
            }
        }
    }

    /**
     * Set installation specific information, which can be used to segment the installations
     */
    public static void setInstallationInfo(final String installationInfo) {
        // Calls made while the monitor is stopped are dropped, not queued for later.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                // The Thread object is used only as a Runnable handed to ThreadUtils.execute. The
                // actual call happens later, so it may run after stop or close.
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.setInstallationInfo(installationInfo);
                    }
                }));
            }
        }
    }

    /**
     * Set installation specific information, which can be used to segment the installations
     */
    public static void setInstallationInfo(final String installationInfo, final Map properties) {
        // Same started check as the single-argument overload. Any change to properties after this
        // call may show in what is sent, because the same map is passed on later.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.setInstallationInfo(installationInfo, properties);
                    }
                }));
            }
        }
    }

    /**
     * Track usage of a feature
     */
    public static void trackFeature(final String feature) {
        // All tracking methods share this pattern: ignored when there is no monitor or it is not
        // started, otherwise sent asynchronously.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackFeature(feature);
                    }
                }));
            }
        }
    }

    /**
     * track several features in one call
     */
    public static void trackFeatures(final String[] features) {
        // The array is handed over by reference, so changing it after the call can change which
        // features are recorded.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackFeatures(features);
                    }
                }));
            }
        }
    }

    /**
     * Track the cancellation of the tracking of a certain feature usage.
     */
    public static void trackFeatureCancel(final String feature) {
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackFeatureCancel(feature);
                    }
                }));
            }
        }
    }

    /**
     * Start tracking a feature usage to be ended via trackFeatureStop.
     */
    public static void trackFeatureStart(final String feature) {
        // A start that is dropped because the monitor is stopped leaves the later trackFeatureStop
        // or trackFeatureCancel without a matching start.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackFeatureStart(feature);
                    }
                }));
            }
        }
    }

    /**
     * Stop the tracking of a certain feature usage.
     */
    public static void trackFeatureStop(final String feature) {
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackFeatureStop(feature);
                    }
                }));
            }
        }
    }

    /**
     * Track the numerical value of a feature
     */
    public static void trackFeatureValue(final String feature, final long value) {
        // The value is a long captured at call time, so later changes by the caller do not affect
        // what is sent.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackFeatureValue(feature, value);
                    }
                }));
            }
        }
    }

    /**
     * Track an exception.
     */
    public static void trackException(final Throwable throwable) {
        // The throwable is held until the background task runs, so it stays reachable until then.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackException(throwable);
                    }
                }));
            }
        }
    }

    /**
     * Track an exception.
     */
    public static void trackException(final Throwable throwable, final String message) {
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackException(throwable, message);
                    }
                }));
            }
        }
    }

    /**
     * Track an exception.
     */
    public static void trackException(final Throwable throwable, final String message, final Object... parameters) {
        // The varargs array is passed to the monitor unchanged, together with the message.
        if (null != monitor) {
            if (monitor.getStatus().getIsStarted()) {
                ThreadUtils.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        monitor.trackException(throwable, message, parameters);
                    }
                }));
            }
        }
    }
}
