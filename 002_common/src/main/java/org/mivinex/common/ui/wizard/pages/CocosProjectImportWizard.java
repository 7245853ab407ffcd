/*
 * Import wizard with a main page that creates projects and an explanation page that can also
 * request an entry-file update. Its dialog settings live in a named section of the IDE settings,
 * created on first use, so they persist between openings. init must store the selection before
 * addPages passes it to the main page. performFinish creates the projects before touching the
 * entry file.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;

import org.mivinex.common.CommonPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class CocosProjectImportWizard extends Wizard implements
	IImportWizard{		
	private static final String IMPORT_COCOS_PROJECT_SECTION = "CocosProjectImportWizard";

	private ProjectImportWizardPage mainPage;
	private ProjectUpgradeExplainWizardPage explainPage;
	private IStructuredSelection currentSelection = null;
	private String initialPath = null;
	
	public CocosProjectImportWizard(){
		// Starts with no initial path; the main page receives null.
		this(null);
	}
	
	public CocosProjectImportWizard(String initialPath){
		this.initialPath = initialPath;
		setNeedsProgressMonitor(true);
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings wizardSettings = workbenchSettings
				.getSection(IMPORT_COCOS_PROJECT_SECTION);
		if (wizardSettings == null)
			wizardSettings = workbenchSettings
					.addNewSection(IMPORT_COCOS_PROJECT_SECTION);
		setDialogSettings(wizardSettings);
		setDefaultPageImageDescriptor(CommonPlugin.getImageDescriptor("icons/import/import_proj_wizard_titlebar.png"));
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Import");
		// Replaces the banner image set in the constructor with the IDE's import-project image.
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin.getIDEImageDescriptor("wizban/importproj_wiz.png"));
		currentSelection = selection;
	}

	@Override
	public void addPages(){
		super.addPages();
		
		mainPage = new ProjectImportWizardPage("wizardImportCocosProjectsPage", initialPath, currentSelection);
		addPage(mainPage);
		
		explainPage = new ProjectUpgradeExplainWizardPage("wizardUpgradeCocosProjectExplainPage");
		addPage(explainPage);
	}
	
	public boolean performCancel() {
		mainPage.performCancel();
		return true;
	}

	@Override
	public boolean performFinish() {
		boolean result = mainPage.createProjects();
		
		// update entry file
		if (result && explainPage.isNeedUpdateEntryFile()) {
			File realProjRoot = mainPage.getRealProjectRoot();
			if (realProjRoot != null) {
				explainPage.updateEntryFile(realProjRoot);
			}
		}
		
		// Returns true whatever createProjects returned, so the wizard always closes on finish.
		return true;
	}

	public ProjectImportWizardPage getImprtWizardPage(){
		return mainPage;
	}
	
	public ProjectUpgradeExplainWizardPage getExplainWizardPage() {
		return explainPage;
	}
}
