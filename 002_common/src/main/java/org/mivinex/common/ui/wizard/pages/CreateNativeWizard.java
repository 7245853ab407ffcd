/*
 * Holds the state that a two-page wizard shares while it adds native sources to a Lua or
 * JavaScript project. The constructor fixes the project, its nature, the engine path and the
 * console version, and addPages reads the project config's native flag. Both pages read these
 * values through the getters. The native page comes first and gathers the identifiers, and the log
 * page then runs the generation.
 */
package org.mivinex.common.ui.wizard.pages;

import org.mivinex.common.CommonConsole;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.config.model.JSConfig;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.model.CocosProjectConfig;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.Wizard;

public class CreateNativeWizard extends Wizard {

	private CreateNativeWizardNativePage nativePage;
	private CreateNativeWizardLogPage logPage;
	private IProject currProject;
	private String engineRoot;
	private String natureId;
	/**
	 * Read from the project config in addPages, and stays false if that read fails.
	 */
	private boolean hasNative = false;
	/**
	 * Stays 0 when the project has neither nature, which counts as below the 0.7 threshold that
	 * both pages compare against.
	 */
	private float consoleVersion = 0f;

	public CreateNativeWizard(IProject proj) {
		setWindowTitle("Create Native Source Wizard");
		currProject = proj;
		try {
			// Only the first matching nature is used. With neither nature, engineRoot and natureId
			// stay null and the getters turn them into empty strings.
			if (proj.hasNature("org.eclipse.koneki.ldt.nature")) {
				engineRoot = PathManager.instance.getLUAEnginePath();
				// console type 1: Lua
				consoleVersion = CommonConsole.getInstance().getConsoleVersion(CommonConstants.ENGINE_LUA);
				natureId = "org.eclipse.koneki.ldt.nature";
			}
			else if (proj.hasNature("org.mivinex.jsdt.core.jsNature")) {
				JSConfig config = ConfigurationManager.COMMON
						.getConfig(JSConfig.class);
				engineRoot = config.getJsEnginePath();
				// console type 0: JavaScript
				consoleVersion = CommonConsole.getInstance().getConsoleVersion(CommonConstants.ENGINE_JS);
				natureId = "org.mivinex.jsdt.core.jsNature";
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addPages() {
		try {
			CocosProjectConfig cocosProjectConfig = ConfigurationManager
					.getConfiguration(
							PathManager.instance
									.getCocosProjectConfigPath(currProject))
					.getConfig(CocosProjectConfig.class);
			hasNative = cocosProjectConfig.isHasNative();

			// Pages are added in this order, so the native page shows first and Next leads to the
			// log page. A failing config read above skips adding both pages.
			nativePage = new CreateNativeWizardNativePage();
			addPage(nativePage);
			logPage = new CreateNativeWizardLogPage();
			addPage(logPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean performFinish() {
		return false;
	}

	public String getNatureId() {
		if (natureId == null)
			return "";
		return natureId;
	}

	public String getEnginePath() {
		if (engineRoot == null)
			return "";
		return engineRoot;
	}

	public IProject getProject() {
		return currProject;
	}

	public String getProjectPath() {
		if (currProject == null)
			return "";
		// For an IProject, getProject returns the same project, so this is that project's file
		// system location.
		return currProject.getProject().getLocation().toString();
	}

	public String getProjectName() {
		if (currProject == null)
			return "";
		return currProject.getProject().getName();
	}

	public boolean hasNative() {
		return hasNative;
	}

	public CreateNativeWizardNativePage getNativePage() {
		return nativePage;
	}

	public float getConsoleVersion() {
		return consoleVersion;
	}

}
