/*
 * Provides static helpers that query Eclipse workspaces and project folders and upgrade cocos
 * projects. A project's kind is found by loading its .project description and checking its
 * natures, and that kind decides which engine template version and path are used. Version files
 * are read and written through ConfigurationManager at paths from PathManager. An upgrade first
 * backs up runtime and frameworks into upgrade_bak, then generates a fresh project into a temp
 * folder with CommonConsole. Its runtime, frameworks and .settings are copied over the originals,
 * after which .cocos-project.json and the version file are updated. revertCocosProject copies the
 * backup back.
 */
package org.mivinex.common.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.mivinex.common.CommonConsole;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.model.CocosProjectConfig;
import org.mivinex.common.model.ProjectSettings;
import org.mivinex.common.model.RuntimeConfig;
import org.mivinex.common.utils.CommandHelper;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationManager;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchHistory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * 工程相关查询或操作接口管理类（全部为静态方法）
 */
public class ProjectManager {
	
	/**
	 * 根据项目名称获取项目
	 * @param projectName 项目名称
	 * @return IProject
	 */
	public static IProject getProjectByName(String projectName){
		// getProject only returns a handle; a project that is missing or closed gives null
		// instead.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (project.exists() && project.isOpen()) {
			return project;
		}
		return null;
	}
	
	/**
	 * 获取当前项目对象
	 */
	public static IProject getCurrentProject() {
		// Tries sources in order: the first selected element if it is a workspace resource, then
		// the Lua and JS converters from DecoupleManager, then the file behind the active editor.
		// The first non-null project wins, and null is returned if none matches.
		IProject project = null;
		IWorkbenchWindow wbwindow = CommonPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage activePage = wbwindow.getActivePage();
		IEditorPart part = activePage.getActiveEditor();
		ISelectionService service = wbwindow.getSelectionService();
		ISelection selection = service.getSelection();
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
 			if (element instanceof IResource) {
				project = ((IResource) element).getProject();
			}
			//根据元素对象类型进行相应调整
 			if (project == null) {
				// Covers selected elements that are not IResource, such as model objects from
				// language views; JS is only tried when Lua gives no project.
				project = DecoupleManager.getInstance("lua").convertToIProject(element);
 			}
 			if (project == null) {
				project = DecoupleManager.getInstance("js").convertToIProject(element);
 			}
		}
		
		if (project == null && part != null) {
			// The editor input is adapted to IFile, so inputs that are not workspace files give
			// null and leave project unset.
			Object object = part.getEditorInput().getAdapter(IFile.class);
			if (object != null) {
				project = ((IFile) object).getProject();
			}
		}
		return project;
	}
	
	
	/**
	 * Lets callers decide which attribute of a launch configuration holds the project name;
	 * getCompleteLaunchHistory compares it with the project's name.
	 */
	public static interface LaunchConfigAttributesCallBack{
		/**
		 * 获取每个ILaunchConfiguration需要的属性值，主要用只筛选参数，供其它方法调用
		 * @param configurationWorkingCopy ILaunchConfiguration的工作对象
		 * @return 获取ILaunchConfiguration中的属性
		 */
		public String getAttribute(ILaunchConfigurationWorkingCopy configurationWorkingCopy);
	}
	
	/**
	 * 根据项目获取分组完整运行记录列表
	 * @param curProj 当前项目对象
	 * @param callback 获取每个configuration属性的回调接口
	 * @return 属于当前项目的运行记录
	 */
	public static ILaunchConfiguration[] getCompleteLaunchHistory(IProject curProj, LaunchConfigAttributesCallBack callback,String groupid){
		// Returns an empty array, never null, when the group has no history, so callers can
		// iterate safely.
		LaunchConfigurationManager manager = DebugUIPlugin.getDefault().getLaunchConfigurationManager();
		LaunchHistory launchHistory = manager.getLaunchHistory(groupid);
		ILaunchConfiguration[] results = null;
		if(launchHistory != null){
			results = launchHistory.getCompleteLaunchHistory();//先获取原历史记录；
		}
		if(results == null){
			return new ILaunchConfiguration[0];
		}
		List<ILaunchConfiguration> list =  Arrays.asList(results);
		// Arrays.asList gives a fixed-size list whose remove throws UnsupportedOperationException,
		// so it is copied into an ArrayList first. The loop walks the original array, so removing
		// from the copy does not disturb it.
		list = new ArrayList<ILaunchConfiguration>(list);
		for(ILaunchConfiguration launchConfig:results){
			try {
				ILaunchConfigurationWorkingCopy workingCopy = launchConfig.getWorkingCopy();
				String projName = callback.getAttribute(workingCopy);
				// A null name from the callback also fails equals, so such entries are removed. An
				// entry whose working copy throws CoreException is kept, because the catch below
				// skips it.
				if(curProj.getName().equals(projName) == false){//不对就需要移除条目；
					list.remove(launchConfig);//根据对象移除
				}
			} catch (CoreException e) {
			}
		}
		return list.toArray(new ILaunchConfiguration[0]);
	}
	
	/**
	 * 判断项目是否是cocos项目
	 * @param projRoot
	 * @return
	 */
	public static boolean isCocosProject(File projRoot){
		boolean result = false;
		// The three nature checks differ only in the nature ID; each needs a regular .project file
		// under projRoot and returns false when it is missing or is a directory.
		File dotProjFile = new File(projRoot.getAbsolutePath() + File.separator + ".project");
		if(dotProjFile.exists() && dotProjFile.isDirectory() == false){
			IPath path = new Path(dotProjFile.getPath());
			try {
				IProjectDescription description = ResourcesPlugin.getWorkspace().loadProjectDescription(path);
				result = description.hasNature("org.mivinex.cocosproject");
			} catch (CoreException e) {
				// A description that fails to load is logged and treated as not matching, so
				// result stays false.
				CocosLogger.LOG.error("error in load project description", e);
			}
		}else{
			return false;
		}
		
		
		return result;
	}
	
	/**
	 * 判断项目是否是cocos-lua项目
	 * @param projRoot
	 * @return
	 */
	public static boolean isCocosLuaProject(File projRoot){
		boolean result = false;
		File dotProjFile = new File(projRoot.getAbsolutePath() + File.separator + ".project");
		if(dotProjFile.exists() && dotProjFile.isDirectory() == false){
			IPath path = new Path(dotProjFile.getPath());
			try {
				IProjectDescription description = ResourcesPlugin.getWorkspace().loadProjectDescription(path);
				// Lua projects are recognised by this nature; isCocosProject, isCocosLuaProject
				// and isCocosJSProject each test a different nature.
				result = description.hasNature("org.eclipse.koneki.ldt.nature");
			} catch (CoreException e) {
				CocosLogger.LOG.error("error in load project description", e);
			}
		}else{
			return false;
		}
		return result;
	}
	
	/**
	 * 判断项目是否是cocos-js项目
	 * @param projRoot
	 * @return
	 */
	public static boolean isCocosJSProject(File projRoot){
		boolean result = false;
		File dotProjFile = new File(projRoot.getAbsolutePath() + File.separator + ".project");
		if(dotProjFile.exists() && dotProjFile.isDirectory() == false){
			IPath path = new Path(dotProjFile.getPath());
			try {
				IProjectDescription description = ResourcesPlugin.getWorkspace().loadProjectDescription(path);
				result = description.hasNature("org.mivinex.jsdt.core.jsNature");
			} catch (CoreException e) {
				CocosLogger.LOG.error("error in load project description", e);
			}
		}else{
			return false;
		}
		return result;
	}
	
	/**
	 * 获取项目的模板版本号
	 * @param projRoot
	 * @return
	 */
	public static String getProjectTemplateVersion(File projRoot){
		// Reads <projRoot>/.settings/version.json; both a missing settings object and an empty
		// version string give null, which canUpgrade treats as always upgradable.
		ProjectSettings result = ConfigurationManager.getConfiguration(PathManager.instance.getProjectVersionConfigPath(projRoot)).getConfig(ProjectSettings.class);
		if(result == null){
			return null;
		}
		String version = result.getTemplateVersion();
		if(version == null || "".equals(version)){
			return null;
		}
		return version;
	}
	
	/**
	 * 获取指定目录项目的名称
	 * @param projRoot
	 * @return
	 * @throws CoreException
	 */
	public static String getProjectName(File projRoot) throws CoreException {
		File dotProjFile = new File(projRoot.getAbsolutePath() + File.separator + ".project");
		// Only existence is checked here, unlike the nature checks, and load errors are passed on
		// to the caller rather than logged.
		if(dotProjFile.exists()){
			IPath path = new Path(dotProjFile.getPath());
			try {
				IProjectDescription description = IDEWorkbenchPlugin.getPluginWorkspace().loadProjectDescription(path);
				return description.getName();
			} catch (CoreException e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * 更新项目模板版本到该项目.settings/version.json文件中
	 * @param projRoot
	 */
	private static void updateProjectVersions(File projRoot){
		// Runs after the template's .settings has been copied in during an upgrade, so the version
		// file it reads belongs to the new template. If it cannot be read, nothing is written.
		ProjectSettings result = ConfigurationManager
				.getConfiguration(PathManager.instance.getProjectVersionConfigPath(projRoot)).getConfig(ProjectSettings.class);
		if (result == null) {
			return;
		}
		String templateVersion = null;
		String engineVersion = null;
		// JS is tested before Lua. A project with neither nature gets null template and engine
		// versions written.
		if (ProjectManager.isCocosJSProject(projRoot)) {
			templateVersion = getJSEngineTemplateVersion();
			engineVersion = SystemInfo.getJSEngineVersion();
		} else if (ProjectManager.isCocosLuaProject(projRoot)) {
			templateVersion = getLuaEngineTemplateVersion();
			engineVersion = SystemInfo.getLuaEngineVersion();
		}
		result.setTemplateVersion(templateVersion);
		result.setEngineVersion(engineVersion);
		result.setIdeVersion("v1.0.0.RC2");
		ConfigurationManager
				.getConfiguration(PathManager.instance.getProjectVersionConfigPath(projRoot)).save(result);
	}
	
	/**
	 * 更改项目的入口文件
	 * @param projRoot
	 * @param entryFile
	 */
	public static void updateEntryFile(File projRoot, String entryFile){
		// The runtime config is the config.json at the project root, the same file
		// PathManager.getProjectConfigPath points to.
		String configJsonPath = projRoot.getAbsolutePath() + File.separator + "config.json";
		RuntimeConfig runtimeConfig = new RuntimeConfig(configJsonPath);
		if(runtimeConfig != null){
			// Lua projects get forwarded console and upload ports only; every other project also
			// gets a debug port, using the JS port constants.
			if(ProjectManager.isCocosLuaProject(projRoot)){
				runtimeConfig.setForwardConsolePort(CommonConstants.LUA_CONSOLE_FORWARD_PORT);
				runtimeConfig.setForwardUploadPort(CommonConstants.LUA_UPLOAD_FORWARD_PORT);
			}else{
				runtimeConfig.setForwardConsolePort(CommonConstants.JS_CONSOLE_FORWARD_PORT);
				runtimeConfig.setForwardDebugPort(CommonConstants.JS_DEBUG_FORWARD_PORT);
				runtimeConfig.setForwardUploadPort(CommonConstants.JS_UPLOAD_FORWARD_PORT);
			}
			runtimeConfig.setEntryFile(entryFile);
			runtimeConfig.save(configJsonPath);
		}
	}
	
	/**
	 * 更改项目中.cocos-project.json文件的hasNative更新为false
	 * @param projRoot
	 */
	private static void updateHasNativeToFalse(File projRoot){
		// Loads and saves .cocos-project.json at the same path, changing only hasNative.
		CocosProjectConfig config = ConfigurationManager.getConfiguration(PathManager.instance.getCocosProjectConfigPath(projRoot)).getConfig(CocosProjectConfig.class);
		config.setHasNative(false);
		ConfigurationManager.getConfiguration(PathManager.instance.getCocosProjectConfigPath(projRoot)).save(config);
	}
	
	/**
	 * Relative to the engine path, matching the folder names PathManager uses for the template
	 * runtime paths.
	 */
	private static final String JS_TEMPLATE_PATH = "templates"+ File.separator + "js-template-runtime";
	
	private static final String LUA_TEMPLATE_PATH = "templates"+ File.separator + "lua-template-runtime";
	
	/**
	 * 获取lua模板的版本号
	 * @return 
	 */
	public static String getLuaEngineTemplateVersion(){
		// Uses the engine-side template version file; an unset Lua engine path gives a null path
		// from PathManager before this lookup.
		ProjectSettings result = ConfigurationManager.getConfiguration(PathManager.instance.getLuaTemplateVersionPath()).getConfig(ProjectSettings.class);
		if(result == null){
			return null;
		}
		String version = result.getTemplateVersion();
		if(version == null || "".equals(version)){
			return null;
		}
		return version;
	}
	
	/**
	 * 获取js模板的版本号
	 * @return 
	 */
	public static String getJSEngineTemplateVersion(){
		ProjectSettings result = ConfigurationManager.getConfiguration(PathManager.instance.getJSTemplateVersionPath()).getConfig(ProjectSettings.class);
		if(result == null){
			return null;
		}
		
		String version = result.getTemplateVersion();
		if(version == null || "".equals(version)){
			return null;
		}
		return version;
	}
	
	/**
	 * 判断指定的项目是否可以升级
	 * @param projRoot
	 * @return
	 */
	public static boolean canUpgrade(File projRoot){
		// Example: project 1.2 and engine 1.10 compare 1=1 and then 2<10, so the result is true.
		// Project 1.2 and engine 1.2.1 tie on the shared parts, and the shorter project version
		// makes it true.
		String projTempVer = getProjectTemplateVersion(projRoot);
		String engineTempVer = null;
		if (ProjectManager.isCocosJSProject(projRoot)) {
			engineTempVer = getJSEngineTemplateVersion();
		} else if (ProjectManager.isCocosLuaProject(projRoot)) {
			engineTempVer = getLuaEngineTemplateVersion();
		}
		// Without an engine template version there is nothing to upgrade to. A project without a
		// version is always considered older.
		if(engineTempVer == null) return false;
		if(projTempVer == null) return true;
		
		String[] projvers = projTempVer.split("\\.");
		String[] enginevers = engineTempVer.split("\\.");
		for(int i=0;i<enginevers.length && i<projvers.length;i++){
			int v1 = -1;
			int v2 = -1;
			try {
				// A segment that is not a number counts as -1, so 1.x against 1.0 compares -1<0
				// and reports an upgrade.
				v1 = Integer.parseInt(projvers[i]);
			} catch (NumberFormatException e) {
				v1 = -1;
			}
			
			try {
				v2 = Integer.parseInt(enginevers[i]);
			} catch (NumberFormatException e) {
				v2 = -1;
			}
			
			if(v1 < v2){
				return true;
			}else if(v1 > v2){
				return false;
			}
		}
		
		// All shared segments were equal, so the longer version is the newer one; equal length
		// means the same version, and no upgrade is needed.
		if(projvers.length > enginevers.length){
			return false;
		}else if(projvers.length < enginevers.length){
			return true;
		}
		return false;
	}
	
	/**
	 * 升级指定的cocos项目
	 * @param projRoot
	 * @return
	 * @throws IOException 
	 */
	public static boolean upgradeCocosProject(File projRoot) throws IOException, CoreException{
		File projRuntimePath = new File(projRoot.getAbsolutePath()+File.separator+"runtime");
		File projFrameworksPath = new File(projRoot.getAbsolutePath()+File.separator+"frameworks");
		File projUpgradeBakPath = new File(projRoot.getAbsolutePath()+File.separator+"upgrade_bak");
		// Backups go into upgrade_bak inside the project, which revertCocosProject later reads
		// from.
		if(projUpgradeBakPath.exists() == false) projUpgradeBakPath.mkdir();//创建upgrade_bak文件夹用于备份原始工程数据
		String engineTemplatePath = null;//新建项目所使用的模板
		String language = null;
		String enginePath = null;
		// JS is checked before Lua, the same order canUpgrade and updateProjectVersions use, so
		// all of them pick the same engine for one project.
		if (ProjectManager.isCocosJSProject(projRoot)) {
			enginePath = PathManager.instance.getJSEnginePath();
			engineTemplatePath = enginePath + File.separator + JS_TEMPLATE_PATH;
			language = "js";
		} else if (ProjectManager.isCocosLuaProject(projRoot)) {
			enginePath = PathManager.instance.getLUAEnginePath();
			engineTemplatePath = enginePath + File.separator + LUA_TEMPLATE_PATH; 
			language = "lua";
		}
		if(enginePath == null || engineTemplatePath == null) return false;//引擎路径不存在则返回false
		String projName = null;
		try {
			projName = ProjectManager.getProjectName(projRoot);
		} catch (CoreException e1) {
			throw e1;
		}
		if(projName == null){
			Status status = new Status(IStatus.ERROR, "org.mivinex.common", "can not get project name.");
			throw new CoreException(status);
		}
		String tempProjPath = projUpgradeBakPath.getAbsolutePath() + File.separator + "temp";
		// The temp folder is cleared first so CommonConsole creates the new project into an empty
		// location.
		FileUtils.deleteDirectory(new File(tempProjPath));//确保目标目录不存在
		// Generates a complete new project of the same name and language from the current engine;
		// if that fails, the project on disk is left untouched apart from the upgrade_bak folder.
		boolean result = CommonConsole.getInstance().create(projName, "org.cocos2dx.Game", tempProjPath, language, false);
		if(result){
			//先备份原始的代码
			try {
				// Both folders are copied into upgrade_bak before either original is deleted, so a
				// failed backup leaves the originals in place.
				if(!copyDirectoryToDirectory(projRuntimePath, projUpgradeBakPath)
						|| !copyDirectoryToDirectory(projFrameworksPath, projUpgradeBakPath)){
					throw new IOException("the copy reported a failure");
				}
				//删除runtime,frameworks文件夹
				FileUtils.deleteDirectory(projRuntimePath);
				FileUtils.deleteDirectory(projFrameworksPath);
			} catch (IOException e) {
				throw new IOException("backup cocos project error", e);
			}
			
			//开始复制新建项目到工程目录下
			File templateRuntimePath = new File(tempProjPath + File.separator +projName + File.separator +"runtime");
			File templateFrameworksPath = new File(tempProjPath + File.separator +projName + File.separator +"frameworks");
			File templateProjectSettingPath = new File(tempProjPath + File.separator +projName + File.separator +".settings");
			try {
				copyDirectoryToDirectory(templateRuntimePath, projRoot);
				copyDirectoryToDirectory(templateFrameworksPath, projRoot);
				// .settings must be copied before updateProjectVersions runs, because it reads and
				// rewrites the copied version.json.
				copyDirectoryToDirectory(templateProjectSettingPath, projRoot);
				File confJson = new File(projRoot+File.separator+File.separator+"config.json");
				File tempConfJson = new File(tempProjPath + File.separator + projName + File.separator + "config.json");
				// An existing config.json is kept, so the project's entry file and port settings
				// survive the upgrade.
				if(confJson.exists() == false){//当前工程没有config.json文件就从模板项目中获取
					FileUtils.copyFileToDirectory(tempConfJson, projRoot);
				}
				updateHasNativeToFalse(projRoot);//设置hasNative为false
				updateProjectVersions(projRoot);//更新版本号
			} catch (IOException e) {
				throw new IOException("upgrade cocos project error", e);
			}finally{
				//删除tmp目录
				FileUtils.deleteDirectory(new File(tempProjPath));
			}
			return true;
		}else{
			return false;
		}
	}
	
	private static boolean copyDirectoryToDirectory(File srcDir, File destDir) throws IOException{
		// A missing source or destination counts as success; this is why the backup of an absent
		// runtime or frameworks folder does not stop an upgrade.
		if(srcDir.exists() == false || destDir.exists() == false){
			return true;//源目录或目标目录不存在则直接返回完成
		}
		// On Mac the copy is done with cp -R through CommandHelper; elsewhere commons-io
		// FileUtils.copyDirectoryToDirectory copies srcDir in as a subfolder of destDir.
		if(SystemInfo.isMac){
			String cmd = "cp";
			// the paths are quoted by runCommand when they hold a space
			ParameterInfo[] parameters = { new ParameterInfo("-R"), new ParameterInfo(ParameterInfo.QUOTE, srcDir.getAbsolutePath()),
					new ParameterInfo(ParameterInfo.QUOTE, destDir.getAbsolutePath()+File.separator) };
			// The listener adds one entry, success or failed, when the process ends; the list is
			// checked right after the call returns.
			final List<String> result = new ArrayList<String>();
			CommandHelper.ProcessListener listener = new CommandHelper.ProcessListener() {
				
				@Override
				public void readLine(String line) {}
				
				@Override
				public void processFailed() {
					result.add("failed");
				}
				
				@Override
				public void processComplete() {
					result.add("success");
				}
			};
			CommandHelper.executeAsynchronousOrigin(cmd, parameters, null, listener, null, true);
			// Exactly one entry gives the outcome; any other count is reported as an IOException
			// that suggests files may be in use.
			if(result.size() == 1){
				return "success".equals(result.get(0));
			}else{
				throw new IOException("can not copy directory from "+srcDir.getAbsolutePath()+" to "+destDir.getAbsolutePath()+", " +
						"may be some files are being used by other application, please check it.");
			}
		}else{
			FileUtils.copyDirectoryToDirectory(srcDir, destDir);
		}
		return true;
	}
	
	/**
	 * 获取工程的语言类型
	 * @param projRoot
	 * @return js/lua，其它类型返回null；
	 */
	public static String getProjectType(File projRoot){
		// Lua is tested first here, unlike upgradeCocosProject, so a project with both natures is
		// reported as lua.
		if (ProjectManager.isCocosLuaProject(projRoot)) {
			return "lua";
		}else if(ProjectManager.isCocosJSProject(projRoot)){
			return "js";
		}else{
			return null;
		}
	}
	
	public static boolean revertCocosProject(File projRoot){
		File projUpgradeBakPath = new File(projRoot.getAbsolutePath()+File.separator+"upgrade_bak");
		File bakupRuntimePath = new File(projUpgradeBakPath.getAbsolutePath()+File.separator+"runtime");
		File bakFrameworksPath = new File(projUpgradeBakPath.getAbsolutePath()+File.separator+"frameworks");
		try {
			// Copies the backed-up folders into projRoot as runtime and frameworks, writing over
			// the current folders of those names. An IOException is logged and turned into false.
			FileUtils.copyDirectoryToDirectory(bakupRuntimePath, projRoot);
			FileUtils.copyDirectoryToDirectory(bakFrameworksPath, projRoot);
			return true;
		} catch (IOException e) {
			CocosLogger.LOG.error("revert cocos project error", e);
		}
		return false;
	}
}
