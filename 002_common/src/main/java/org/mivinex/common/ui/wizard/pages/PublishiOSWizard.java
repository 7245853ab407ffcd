/*
 * Gathers the data the iOS publish pages need and hosts them as a wizard with an option page
 * followed by a log page. The constructor runs a loading task in a progress dialog that detects
 * the project's nature, reads the console version for the matching engine, parses the cocos2d-x
 * engine version for Lua projects, and looks up the xcodebuild and xcrun paths. The pages then
 * read these values back through the getters, which return "" instead of null.
 */
package org.mivinex.common.ui.wizard.pages;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mivinex.common.CommonConsole;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.CommoniOS;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.model.ProjectSettings;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class PublishiOSWizard extends Wizard {
	
	private IProject currProject = null;
	
	private PublishiOSWizardLogPage logPage;
	private PublishiOSWizardOptionPage optionPage;
	
	private String natureId;
	private String xcodebuildPath;
	private String xcrunPath; 
	/**
	 * Both versions stay 0.0 when no known nature is found or no version can be parsed, so callers
	 * comparing against a threshold see the lowest value.
	 */
	private float consoleVersion = 0.0f;
	private float ProjectEngineVersion = 0.0f;
	
	public PublishiOSWizard(IProject project) {
		setWindowTitle("Publish iOS Package Wizard");
		currProject = project;
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(this.getShell());
        final IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor){
            	monitor.beginTask("Loading...", IProgressMonitor.UNKNOWN);
            	try {
                	// The Lua nature is checked first, so a project that has both natures is
                	// treated as Lua. Only this branch reads the engine version.
                	if(currProject.hasNature("org.eclipse.koneki.ldt.nature")){
                		natureId = "org.eclipse.koneki.ldt.nature";
                		consoleVersion = CommonConsole.getInstance().getConsoleVersion(CommonConstants.ENGINE_LUA);
                		
						// get current project engine version
						ProjectSettings cocosVersionConfig = ConfigurationManager.getConfiguration(PathManager.instance.getProjectVersionConfigPath(currProject.getProject())).getConfig(ProjectSettings.class);
						if (cocosVersionConfig != null) {
							// For a setting such as "cocos2d-x 3.4", the pattern matches that
							// text, the split on the space gives ["cocos2d-x", "3.4"], and element
							// 1 parses to 3.4f.
							Pattern pat = Pattern.compile("cocos2d-x [0-9]\\.[0-9]");
							Matcher mat = pat.matcher(cocosVersionConfig.getEngineVersion());
							String [] vs = new String[0];
							if (mat.find()) {
								vs = mat.group().split(" ");
							}
							// vs stays empty when the pattern does not match, which leaves
							// ProjectEngineVersion at 0.0 and keeps index 1 out of reach.
							if (vs.length != 0) {
								ProjectEngineVersion = Float.parseFloat(vs[1]);
							}
						}
                	} else if (currProject.hasNature("org.mivinex.jsdt.core.jsNature")) {
                		natureId = "org.mivinex.jsdt.core.jsNature";
                		consoleVersion = CommonConsole.getInstance().getConsoleVersion(CommonConstants.ENGINE_JS);
                	}
				} catch (CoreException e) {
					e.printStackTrace();
				}
				xcodebuildPath = CommoniOS.getXCodeBuild();
				xcrunPath = CommoniOS.getXCRun();
				setDefaultPageImageDescriptor(org.mivinex.common.CommonPlugin.getImageDescriptor("icons/package_ipa_wizard_titlebar.png"));
				monitor.done();
            }
        };
        try {
			// The first argument forks the task off the UI thread and the second makes it
			// non-cancelable. run returns only after the task ends, so the fields are set once the
			// constructor finishes.
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addPages() {
		optionPage = new PublishiOSWizardOptionPage();
		addPage(optionPage);
		logPage = new PublishiOSWizardLogPage();
		addPage(logPage);
	}

	@Override
	public boolean performFinish() {
		// Returning false tells JFace not to close the wizard, so pressing Finish leaves the
		// dialog open.
		return false;
	}

	public IProject getCurrProject(){
		return currProject;
	}
	
	public PublishiOSWizardOptionPage getOptionsPage() {
		return optionPage;
	}

	public String getNatureId(){
		// Returning "" lets callers call equals on the id without a null check.
		if(natureId == null){
			return "";
		}
		return natureId;
	}
	
	public String getXCodeBuild(){
		if(xcodebuildPath == null){
			return "";
		}
		return xcodebuildPath;
	}
	
	public String getXCRun(){
		if(xcrunPath == null){
			return "";
		}
		return xcrunPath;
	}
	
	public float getConsoleVersion(){
		return consoleVersion;
	}
	
	public float getProjectEngineVersion(){
		return ProjectEngineVersion;
	}
	
}
