/*
 * Measures IDE usage time from class load and persists it. startTimer schedules a task that, every
 * 15 minutes, overwrites time.dat in the install location with the elapsed milliseconds.
 * readDurationTimeFromTimeFile reads that number back, and deleteTimeFile removes the file.
 */
package org.mivinex.statistics.ga;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class TimeUtil {

	/**
	 * Set once when the class is first initialized, so elapsed time counts from that moment.
	 */
	public static long startMillis = getCurrentTimeInMillis();

	private static final String TIME_FILE_NAME = "time.dat";

	/**
	 * 获取当前的时（24小时制）
	 * 
	 */
	public static int getCurrentHourOfDay() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 得到当前时间的毫秒值
	 * 
	 */
	public static long getCurrentTimeInMillis() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}

	/**
	 * 获取从启动到现在经过的毫秒值
	 * 
	 */
	public static long getDurationTimeInMillis() {
		return getCurrentTimeInMillis() - startMillis;
	}

	/**
	 * 把毫秒值换算成分钟数
	 * 
	 * @param millis
	 *            毫秒值
	 */
	public static long millisToMinute(long millis) {
		// Integer division truncates, so 90500 ms gives 1 minute.
		return millis / 1000 / 60;
	}

	/**
	 * 启动定时器
	 * 
	 */
	public static void startTimer() {
		Timer timer = new Timer();
		// The first write happens immediately and then every 900000 ms, and each run replaces the
		// file contents instead of appending.
		timer.schedule(new UpdateTimeTasker(), 0, 15 * 60 * 1000);
	}

	/**
	 * 得到时间文件的地址
	 */
	public static String getTimeFilePath() {
		Location location = Platform.getInstallLocation();
		String path = location.getURL().getPath();
		// Joins the path of the install location URL and time.dat with the platform separator.
		return path + File.separator + TIME_FILE_NAME;
	}

	/**
	 * 从时间文件中读取时间信息
	 * 
	 */
	public static long readDurationTimeFromTimeFile() {
		File file = new File(getTimeFilePath());

		BufferedReader reader = null;
		String string = null;

		try {

			if (file.exists()) {
				reader = new BufferedReader(new FileReader(file));
				// Only the first line is read, and a missing file leaves the string null.
				string = reader.readLine();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
				reader = null;
			} catch (IOException e) {
			}
		}

		// Defaults to 0 when the file is missing or unreadable, or its text is not a valid long.
		long durationTime = 0;

		try {
			if (string != null) {
				durationTime = Long.parseLong(string);
			}
		} catch (NumberFormatException e) {

		}
		return durationTime;
	}

	/**
	 * 删除时间监控的文件
	 * 
	 */
	public static boolean deleteTimeFile() {
		File file = new File(getTimeFilePath());
		boolean flag = false;
		if (file.exists()) {
			// Returns false both when no file exists and when deletion fails.
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * 把时间写入到文件中
	 * 
	 */
	static void writeDurationTime() {
		File timeFile = new File(TimeUtil.getTimeFilePath());
		FileOutputStream output = null;

		try {
			output = new FileOutputStream(timeFile);

			// Writes the elapsed milliseconds as decimal text in the platform default charset,
			// which Long.parseLong can read back.
			output.write((TimeUtil.getDurationTimeInMillis() + "").getBytes());

		} catch (Exception e) {
		} finally {
			if (output != null) {
				try {
					output.close();
					output = null;
				} catch (IOException e) {
				}
			}
		}
	}

	static class UpdateTimeTasker extends TimerTask {

		@Override
		public void run() {
			TimeUtil.writeDurationTime();
		}

	}
}
