/*
 * Keeps one launch configuration per project, named after it, recording the project, target
 * platform, remote IP and iOS device. launchCurrentProject finds the target project from the
 * selection or the launch history, creates the configuration and opens the dialog on first use, or
 * else launches the existing one. ButtonUpdater, registered at workbench startup, refreshes the
 * run and debug buttons when the selection, a configuration or a launch changes.
 */
package org.mivinex.common.manager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationListener;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchListener;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchHistory;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.ui.dialogs.Dialogs;

/**
 * 运行/调试项目：每个项目一个启动配置（与项目同名），记录目标平台和远程IP
 */
public class CocosLaunchManager {

	public static final String LAUNCH_CONFIG_TYPE = "org.mivinex.common.launchConfigurationType";
	public static final String ATTR_PROJECT = "org.mivinex.common.project";
	/** 1 iOS, 2 Mac, 3 Android, 4 Win32, 5 Remote；0 为本机平台 */
	public static final String ATTR_PLATFORM = "org.mivinex.common.platform";
	public static final String ATTR_IP = "org.mivinex.common.ip";
	public static final String ATTR_IOS_DEVICE = "org.mivinex.common.ios_device";

	public static final int PLATFORM_IOS = 1;
	public static final int PLATFORM_MAC = 2;
	public static final int PLATFORM_ANDROID = 3;
	public static final int PLATFORM_WIN32 = 4;
	public static final int PLATFORM_REMOTE = 5;

	/**
	 * 以 mode（run、debug）启动当前项目。项目还没有启动配置时创建一个，并打开启动配置对话框让用户选择目标
	 */
	public static void launchCurrentProject(String mode) {
		String projectName = getTargetProjectName(mode);
		// No selected project and no earlier launch in this mode leave nothing to run.
		if (projectName == null) {
			Dialogs.showMessageDialog("Please select a project then continue.", MessageDialog.WARNING);
			return;
		}
		try {
			ILaunchConfiguration config = getLaunchConfig(projectName);
			if (config == null) {
				// A null container stores the configuration locally in the workspace metadata.
				ILaunchConfigurationWorkingCopy copy = getLaunchConfigurationType().newInstance(null, projectName);
				copy.setAttribute(ATTR_PROJECT, projectName);
				config = copy.doSave();
				DebugUITools.openLaunchConfigurationDialogOnGroup(CommonPlugin.getShell(),
						new StructuredSelection(config), getLaunchGroup(mode));
				// Returns right after opening the dialog, so the first run launches only if the
				// user starts it from there.
				return;
			}
			// An existing configuration launches directly with its saved target, without the
			// dialog.
			DebugUITools.launch(config, mode);
		} catch (CoreException e) {
			CocosLogger.LOG.error("launch project error", e);
			Dialogs.showMessageDialog(e.getMessage());
		}
	}

	/**
	 * 当前选中的项目；没有时为最近一次以 mode 启动的项目。都没有时返回null
	 */
	public static String getTargetProjectName(String mode) {
		IProject project = ProjectManager.getCurrentProject();
		if (project != null) {
			return project.getName();
		}
		// Falls back to the project of the first usable history entry; null when that entry has no
		// project attribute.
		return getProjectNameByLaunchConfig(getLastLaunch(mode));
	}

	/**
	 * 返回名为 name 的项目启动配置，没有时返回null
	 */
	public static ILaunchConfiguration getLaunchConfig(String name) throws CoreException {
		if (name == null) {
			return null;
		}
		for (ILaunchConfiguration config : getLaunchManager().getLaunchConfigurations(getLaunchConfigurationType())) {
			// Matches on the configuration name, not on ATTR_PROJECT, so a configuration renamed
			// in the dialog is not found and the next run creates a new one.
			if (config.getName().equals(name)) {
				return config;
			}
		}
		return null;
	}

	public static int getPlatformByLaunchConfig(ILaunchConfiguration config) throws CoreException {
		// A null configuration, like an unset attribute, gives 0, the host platform.
		if (config == null) {
			return 0;
		}
		return config.getAttribute(ATTR_PLATFORM, 0);
	}

	/**
	 * 最近一次以 mode 启动的项目启动配置，没有时返回null
	 */
	public static ILaunchConfiguration getLastLaunch(String mode) {
		LaunchHistory history = DebugUIPlugin.getDefault().getLaunchConfigurationManager()
				.getLaunchHistory(getLaunchGroup(mode));
		if (history == null) {
			return null;
		}
		for (ILaunchConfiguration config : history.getHistory()) {
			try {
				// Deleted entries and those of other launch types are skipped; the first match in
				// history order wins.
				if (config.exists() && config.getType().getIdentifier().equals(LAUNCH_CONFIG_TYPE)) {
					return config;
				}
			} catch (CoreException e) {
				// not a usable configuration
			}
		}
		return null;
	}

	public static String getProjectNameByLaunchConfig(ILaunchConfiguration config) {
		if (config == null) {
			return null;
		}
		try {
			return config.getAttribute(ATTR_PROJECT, (String) null);
		} catch (CoreException e) {
			return null;
		}
	}

	private static String getLaunchGroup(String mode) {
		// Any mode other than debug, including null, maps to the run group.
		return ILaunchManager.DEBUG_MODE.equals(mode) ? IDebugUIConstants.ID_DEBUG_LAUNCH_GROUP
				: IDebugUIConstants.ID_RUN_LAUNCH_GROUP;
	}

	private static ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	private static ILaunchConfigurationType getLaunchConfigurationType() {
		return getLaunchManager().getLaunchConfigurationType(LAUNCH_CONFIG_TYPE);
	}

	/**
	 * 启动时注册（org.eclipse.ui.startup）：选择改变目标项目、启动配置被启动或保存时，刷新运行和调试按钮，
	 * 使其图标和提示跟随目标项目的平台（RunHandler、DebugHandler.updateElement）
	 */
	public static class ButtonUpdater implements IStartup, ISelectionListener, ILaunchConfigurationListener, ILaunchListener {

		@Override
		public void earlyStartup() {
			// earlyStartup runs off the UI thread, so adding selection listeners to the workbench
			// windows is posted to the display thread.
			getLaunchManager().addLaunchConfigurationListener(this);
			getLaunchManager().addLaunchListener(this);
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
				// Only windows open at this point get the listener; windows opened later do not.
				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					window.getSelectionService().addPostSelectionListener(this);
				}
			});
		}

		private void refresh() {
			// Listener callbacks may arrive on any thread, so the refresh is posted to the display
			// thread.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
				ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
				service.refreshElements("org.mivinex.common.command.run", null);
				service.refreshElements("org.mivinex.common.command.debug", null);
			});
		}

		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			refresh();
		}

		@Override
		public void launchConfigurationAdded(ILaunchConfiguration configuration) {
			refresh();
		}

		@Override
		public void launchConfigurationChanged(ILaunchConfiguration configuration) {
			refresh();
		}

		/**
		 * Removed configurations, changed launches and removed launches trigger no refresh.
		 */
		@Override
		public void launchConfigurationRemoved(ILaunchConfiguration configuration) {
		}

		@Override
		public void launchAdded(ILaunch launch) {
			refresh();
		}

		@Override
		public void launchChanged(ILaunch launch) {
		}

		@Override
		public void launchRemoved(ILaunch launch) {
		}
	}
}
