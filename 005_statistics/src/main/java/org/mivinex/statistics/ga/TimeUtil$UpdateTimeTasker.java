package org.mivinex.statistics.ga;

import java.util.TimerTask;

/**
 * Each run overwrites the time file with the current elapsed duration.
 */
class TimeUtil$UpdateTimeTasker extends TimerTask {

	@Override
	public void run() {
		TimeUtil.writeDurationTime();
	}

}
