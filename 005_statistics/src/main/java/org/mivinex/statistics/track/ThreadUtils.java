/*
 * Runs statistics work on a shared background pool so callers never wait.
 */
package org.mivinex.statistics.track;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程中执行统计的发送，不阻塞调用者
 */
public class ThreadUtils {

	/**
	 * The cached pool reuses idle threads and adds more on demand. The daemon "statistics" threads
	 * do not block JVM exit.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "statistics");
		thread.setDaemon(true);
		return thread;
	});

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
