/*
 * Single-page wizard that upgrades the given project. The constructor keeps the project and
 * attaches a persistent dialog settings section, created on first use. Finish delegates to the
 * page's performUpgrade, and getCurrentProject returns the project passed in.
 */
package org.mivinex.common.ui.wizard.pages;

import org.mivinex.common.CommonPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class CocosProjectUpgradeWizard extends Wizard {
	private IProject project = null;
	private static final String UPGRADE_COCOS_PROJECT_SECTION = "CocosProjectUpgradeWizard";
	ProjectUpgradeWizardPage upgradePage;

	public CocosProjectUpgradeWizard(IProject project) {
		this.project = project;
		setNeedsProgressMonitor(true);
		setWindowTitle("Upgrade");
		setDefaultPageImageDescriptor(CommonPlugin.getImageDescriptor("icons/upgrade/upgrade_proj_wizard_titlebar.png"));
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings wizardSettings = workbenchSettings
				.getSection(UPGRADE_COCOS_PROJECT_SECTION);
		if (wizardSettings == null)
			wizardSettings = workbenchSettings
					.addNewSection(UPGRADE_COCOS_PROJECT_SECTION);
		setDialogSettings(wizardSettings);
	}

	@Override
	public void addPages() {
		super.addPages();
		upgradePage = new ProjectUpgradeWizardPage(
				"wizardUpgradeCocosProjectsPage");
		addPage(upgradePage);
	}

	@Override
	public boolean performCancel() {
		// Cancel is always allowed and does no work.
		return true;
	}

	@Override
	public boolean performFinish() {
		// Returns true after performUpgrade returns, so finishing always closes the wizard.
		upgradePage.performUpgrade();
		return true;
	}

	public IProject getCurrentProject() {
		return project;
	}

}
