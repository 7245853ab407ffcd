/*
 * Opens the project upgrade wizard for the currently selected project. The project must be
 * resolvable first. A project whose engine version gives no reason to upgrade still reaches the
 * wizard, but only after the user confirms.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.manager.ProjectManager;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.mivinex.common.ui.wizard.pages.CocosProjectUpgradeWizard;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UpgradeCocosProjectHandler extends AbstractHandler implements IHandler {

	public UpgradeCocosProjectHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// A null project means no selection could be resolved, so the user is told to pick one and
		// nothing else happens.
		IProject project = ProjectManager.getCurrentProject();
		if (project == null) {
			Dialogs.showMessageDialog("Can not get the project, please select one project and try again.", MessageDialog.INFORMATION);
			return null;
		}
		
		// The check runs on the project's location on disk, not on the workspace resource.
		boolean canUpgrade = ProjectManager.canUpgrade(project.getLocation().toFile());
		if (!canUpgrade) {
			boolean isYes = MessageDialog.openQuestion(window.getShell(), "Upgrade Cocos Project", "The project you selected has the same version of the engine, \"Yes\" to upgrade again, \"No\" to cancel.");
			if (!isYes) {
				return null;
			}
		}
		CocosProjectUpgradeWizard wizard = new CocosProjectUpgradeWizard(project);
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		// open blocks until the wizard closes, and the handler returns null whatever the wizard's
		// result.
		dialog.open();
		
		return null;
	}

}
