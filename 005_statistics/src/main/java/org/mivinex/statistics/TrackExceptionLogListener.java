/*
 * Platform log listener that forwards the exception and plug-in id of each error-severity entry to
 * TrackUtils; entries of any other severity are ignored.
 */
package org.mivinex.statistics;

import org.mivinex.statistics.track.TrackUtils;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;

class TrackExceptionLogListener implements ILogListener {

	final Activator activator;
	
	TrackExceptionLogListener(Activator activator) {
		this.activator = activator;
	}
	
	public void logging(IStatus logEntry, String pluginId) {
		if(IStatus.ERROR == logEntry.getSeverity()) {
			TrackUtils.trackException(logEntry.getException(), pluginId);
		}
	}

}
