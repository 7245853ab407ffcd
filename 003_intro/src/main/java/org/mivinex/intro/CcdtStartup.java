package org.mivinex.intro;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs CcdtInit.init at each start of the workbench, on the UI thread, because the stores it
 * changes notify listeners in editors and consoles.
 */
public class CcdtStartup implements IStartup {

	@Override
	public void earlyStartup() {
		// earlyStartup runs off the UI thread, so init is posted to the display.
		PlatformUI.getWorkbench().getDisplay().asyncExec(CcdtInit::init);
	}
}
