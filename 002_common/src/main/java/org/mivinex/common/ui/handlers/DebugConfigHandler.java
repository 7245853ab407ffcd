/*
 * Opens the launch configurations dialog for the debug launch group, parented to the debug UI's
 * shell. Nothing happens when no workbench window is active, and the dialog's result is ignored.
 */
package org.mivinex.common.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationsDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class DebugConfigHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow dwindow = DebugUIPlugin.getActiveWorkbenchWindow();
		if(dwindow != null) {
			LaunchConfigurationsDialog config  = new LaunchConfigurationsDialog(DebugUIPlugin.getShell(), DebugUIPlugin.getDefault()
				.getLaunchConfigurationManager().getDefaultLaunchGroup("debug"));
			config.setOpenMode(2);
			config.open();
		}
		
		return null;
	}

}
