/*
 * Timer task that creates and starts tracking through TrackUtils, then registers the activator's
 * log listener; an exception in any step skips the remaining steps silently.
 */
package org.mivinex.statistics;

import java.util.TimerTask;

import org.mivinex.statistics.track.TrackUtils;
import org.eclipse.core.runtime.Platform;

class StartTrackingTask extends TimerTask {

	final Activator activator;
	
	StartTrackingTask(Activator activator) {
		this.activator = activator;
	}
	
	@Override
	public void run() {
		try {
			TrackUtils.create();
			TrackUtils.start();
			
			//记录异常
			Platform.addLogListener(activator.logListener);
		} catch(Exception e) {
		}
	}

}
