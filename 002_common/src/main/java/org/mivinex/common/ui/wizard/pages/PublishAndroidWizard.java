/*
 * Wizard that holds the options page and the log page for publishing a project as an Android
 * package. The constructor checks whether the project has the Lua (LDT) or JavaScript nature and
 * stores the engine root, console version and nature id for it; for Lua it also parses the engine
 * version from the project settings. addPages reads the shared-object and native flags before
 * adding the two pages, and the pages read this state back through the getters. performFinish
 * returns false, so Finish never closes the wizard through it.
 */
package org.mivinex.common.ui.wizard.pages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonConsole;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.config.model.JSConfig;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.model.CocosProjectConfig;
import org.mivinex.common.model.ProjectSettings;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.Wizard;

/**
 * 增加发布Android代码
 *
 */
public class PublishAndroidWizard extends Wizard {
	private PublishAndroidWiazrdOptionPage optionPage;
	private PublishAndroidWiazrdLogPage logPage;
	
	private IProject currProject;
	private String engineRoot;
	private String natureId;
	private boolean hasSharedObject = false;
	private boolean hasNative = false;
	/**
	 * Stays 0 when neither nature matches or the nature check fails; the log page compares it
	 * against 0.6.
	 */
	private float consoleVersion = 0;
	private float ProjectEngineVersion = 0;
	
	public PublishAndroidWizard(IProject proj)
	{
		setWindowTitle("Publish Android Package Wizard");
				
		currProject = proj;
		
		try {
			if (proj.hasNature("org.eclipse.koneki.ldt.nature")) {

				engineRoot = PathManager.instance.getLUAEnginePath();
				consoleVersion = CommonConsole.getInstance().getConsoleVersion(CommonConstants.ENGINE_LUA);
				natureId = "org.eclipse.koneki.ldt.nature";

				ProjectSettings cocosVersionConfig = ConfigurationManager
						.getConfiguration(
								PathManager.instance
										.getProjectVersionConfigPath(
												currProject.getProject()))
						.getConfig(ProjectSettings.class);
				if (cocosVersionConfig != null) {
					String engineInfo = cocosVersionConfig.getEngineVersion();
					// Example: "cocos2d-x 3.2 final" matches "cocos2d-x 3.2", which splits into
					// ["cocos2d-x", "3.2"] and gives 3.2; with no match the version stays 0.
					Pattern pat = Pattern.compile("cocos2d-x [0-9]\\.[0-9]"); 
					Matcher mat = pat.matcher(engineInfo);
					String vs[] = new String[0];
					if(mat.find())
					{
						 vs = mat.group().split(" ");
					}
					
					if(vs.length != 0)
					{
						ProjectEngineVersion = Float.parseFloat(vs[1]);
					}
				}
			} else if (proj.hasNature("org.mivinex.jsdt.core.jsNature")){
                // 如果正在使用的是jsdt编辑器，那么
				JSConfig config = ConfigurationManager.COMMON
						.getConfig(JSConfig.class);
				engineRoot = config.getJsEnginePath();
				consoleVersion = CommonConsole.getInstance().getConsoleVersion(CommonConstants.ENGINE_JS);
				natureId = "org.mivinex.jsdt.core.jsNature";
			}			
		} catch (CoreException e) {
			// On failure the fields keep their defaults, so getEnginePath and getNatureId return
			// "".
			e.printStackTrace();
		}
				
		setDefaultPageImageDescriptor(CommonPlugin.getImageDescriptor("icons/package_apk_wizard_titlebar.png"));
	}
	
	@Override
	public void addPages() {
		
		// Both flags are read before any page is added; an exception before the addPage calls is
		// printed and leaves the pages unadded.
		try {
			hasSharedObject = CommonAndroid.getInstance().checkSharedObject(this.getProject());

			CocosProjectConfig cocosProjectConfig = ConfigurationManager.getConfiguration(PathManager.instance.getCocosProjectConfigPath(getProject())).getConfig(CocosProjectConfig.class);
			hasNative = cocosProjectConfig.isHasNative();
			
			optionPage = new PublishAndroidWiazrdOptionPage();
			addPage(optionPage);	
			
			logPage = new PublishAndroidWiazrdLogPage();
			addPage(logPage);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean performFinish() {
		return false;
	}
	
	/**
	 * 获取引擎路径
	 * 
	 * @return path
	 */
	public String getEnginePath()
	{
		// Returns "" instead of null so callers such as the log page can call equals on the result
		// directly.
		if(engineRoot == null)
			return "";
		
		return engineRoot;
	}
	
	/**
	 * 获取当前开发环境的项目标识Id
	 * 
	 * @return id
	 */
	public String getNatureId()
	{
		if(natureId == null)
			return "";
		
		return natureId;
	}
		
	public IProject getProject()
	{
		return currProject;
	}
	
	public String getProjectPath()
	{
		// The project's file-system location as a string, or "" when no project was given.
		if(currProject != null)
			return currProject.getProject().getLocation().toString();
		
		return "";
	}
	
	public String getProjectName()
	{
		if(currProject != null)
			return currProject.getProject().getName();
		
		return "";
	}
	
	public PublishAndroidWiazrdOptionPage getOptionsPage()
	{
		return optionPage;
	}
	
	public boolean hasNative()
	{
		return hasNative;
	}
	
	public boolean hasSharedObject()
	{
		return hasSharedObject;
	}
		
	public float getConsoleVersion()
	{
		return consoleVersion;
	}
	
	public float getProjectEngineVersion()
	{
		return ProjectEngineVersion;
	}
}
