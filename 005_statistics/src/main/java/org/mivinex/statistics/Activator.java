/*
 * Plugin lifecycle for statistics. start hands StartTrackingTask to a timer thread, and stop
 * undoes everything in reverse.
 */
package org.mivinex.statistics;

import java.util.Timer;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.mivinex.statistics.track.TrackUtils;
import org.osgi.framework.BundleContext;

/**
 * 统计插件：启动时在后台开始统计，并把平台日志中的错误转给统计
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "org.mivinex.statistics";

	/** 平台日志的监听器，StartTrackingTask 在统计开始后添加它 */
	final ILogListener logListener = new TrackExceptionLogListener(this);

	private Timer timer;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// A daemon timer with zero delay runs the task at once off the starting thread and does
		// not keep the JVM alive.
		timer = new Timer("start tracking", true);
		timer.schedule(new StartTrackingTask(this), 0);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The timer is cancelled first so a task that has not run yet cannot begin; then the
		// listener is removed and TrackUtils is stopped and closed.
		timer.cancel();
		Platform.removeLogListener(logListener);
		TrackUtils.stop();
		TrackUtils.close();
		super.stop(context);
	}
}
