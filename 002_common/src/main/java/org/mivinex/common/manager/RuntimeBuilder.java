/*
 * Carries out runtime actions for projects of one nature. Each action first runs its own checks
 * (existing native code, engine path, console version, Android environment) and stops with a
 * dialog at the first that fails. It then opens a wizard or, for building, schedules a background
 * job that runs the console compile. The engine constant derived from the nature picks the engine
 * path and console used throughout.
 */
package org.mivinex.common.manager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonConsole;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonEngine;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.CommonProject;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.mivinex.common.ui.dialogs.WizardDialogWithCloseButton;
import org.mivinex.common.ui.wizard.pages.CreateNativeWizard;
import org.mivinex.common.ui.wizard.pages.PublishAndroidWizard;
import org.mivinex.common.ui.wizard.pages.PublishiOSWizard;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;

/**
 * 一种语言（js 或 lua）项目的运行时操作：添加原生代码、编译运行时、打包
 */
class RuntimeBuilder implements RuntimeBuilderManager.IRuntimeBuilder {

	private final String natureId;
	private final int engine;

	RuntimeBuilder(String natureId) {
		this.natureId = natureId;
		// Same rule as DecoupleManager: only the Lua nature id gives ENGINE_LUA, any other id
		// gives ENGINE_JS.
		this.engine = CommonConstants.COCOS_LUA_PROJECT_NATURE.equals(natureId) ? CommonConstants.ENGINE_LUA
				: CommonConstants.ENGINE_JS;
	}

	/**
	 * A closed project is rejected before hasNature is called; a CoreException counts as not
	 * handled.
	 */
	public boolean canHandle(IProject project) {
		try {
			return project.isOpen() && project.hasNature(natureId);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * 检查引擎和console，确认项目模板版本后打开添加原生代码的向导
	 */
	public void addNativeSource(IProject project) {
		// The order of checks decides the message: a project that already has native code is told
		// so even if the engine is also misconfigured.
		if (CommonProject.checkHasNative(project)) {
			Dialogs.showMessageDialog(Messages.create_native_validate_has_native, MessageDialog.INFORMATION);
			return;
		}
		if (!checkEngine()) {
			Dialogs.showMessageDialog(Messages.create_native_validate_engine, MessageDialog.WARNING);
			return;
		}
		// A console version of exactly 0 is read as no usable console for this engine.
		if (CommonConsole.getInstance().getConsoleVersion(engine) == 0f) {
			Dialogs.showMessageDialog(Messages.create_native_validate_cocos_console, MessageDialog.WARNING);
			return;
		}
		String warning = null;
		// Higher, Lower and Unknown each ask the user to confirm; any other result opens the
		// wizard directly.
		int check = CommonProject.checkVersionBeforeAddNativeSource(project);
		if (check == CommonProject.CheckVersionResult.Higher.getValue()) {
			warning = Messages.check_project_version_higher_than_engine_msg;
		} else if (check == CommonProject.CheckVersionResult.Lower.getValue()) {
			warning = Messages.check_project_version_lower_than_engine_msg;
		} else if (check == CommonProject.CheckVersionResult.Unknown.getValue()) {
			warning = Messages.check_project_version_unknown_msg;
		}
		// openQuestion returns false for No and for a closed dialog, so both cancel.
		if (warning != null
				&& !MessageDialog.openQuestion(CommonPlugin.getShell(), Messages.check_project_version_title, warning)) {
			return;
		}
		openWizard(new CreateNativeWizard(project));
	}

	/**
	 * 选择平台后用引擎的console编译运行时，输出显示在控制台中
	 */
	public void buildRuntime(final IProject project) {
		if (!checkEngine()) {
			Dialogs.showMessageDialog(Messages.create_native_validate_engine, MessageDialog.WARNING);
			return;
		}
		String[] platforms;
		String[] labels;
		// Offered platforms depend on the host: Mac gets android, ios, mac; Windows gets android,
		// win32; any other system only android. labels always has one more entry, the trailing
		// Cancel.
		if (SystemInfo.isMac) {
			platforms = new String[] { "android", "ios", "mac" };
			labels = new String[] { Messages.build_android_runtime, Messages.build_ios_device_runtime,
					Messages.build_mac_runtime, "Cancel" };
		} else if (SystemInfo.isWindows) {
			platforms = new String[] { "android", "win32" };
			labels = new String[] { Messages.build_android_runtime, Messages.build_win32_runtime, "Cancel" };
		} else {
			platforms = new String[] { "android" };
			labels = new String[] { Messages.build_android_runtime, "Cancel" };
		}
		// Button 0 (Android) is the default; open returns the pressed button's index, or -1 when
		// the dialog is closed.
		int choice = new MessageDialog(CommonPlugin.getShell(), Messages.build_runtime_title, null,
				Messages.build_runtime_select_platform, MessageDialog.QUESTION, 0, labels).open();
		// Cancel's index equals platforms.length, so it returns here like a closed dialog; e.g. on
		// Windows Cancel is 2 and platforms has 2 entries.
		if (choice < 0 || choice >= platforms.length) {
			return;
		}
		final String platform = platforms[choice];
		Job job = new Job(Messages.build_runtime_title) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Passes -j and the processor count as two separate parameters, e.g. -j 8 on an
				// eight-core machine.
				ParameterInfo[] others = new ParameterInfo[] { new ParameterInfo(ParameterInfo.NORMAL, "-j"),
						new ParameterInfo(ParameterInfo.NORMAL, String.valueOf(SystemInfo.availableProcessors4Build())) };
				// Always a debug build; the Android environment is passed whatever platform was
				// chosen.
				boolean result = CommonConsole.getInstance().compile(CommonProject.getProjectPath(project), platform,
						"debug", engine, others, CommonAndroid.getInstance().getSystemEnvironment());
				try {
					// Refreshes so files written by the build appear in the workspace, whether or
					// not the compile succeeded.
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (CoreException e) {
					// the build result stands without the refresh
				}
				// A false result from compile becomes the job's ERROR status.
				return result ? Status.OK_STATUS
						: new Status(IStatus.ERROR, CommonPlugin.PLUGIN_ID, "Failed to build the runtime, see the console for details.");
			}
		};
		// Marks the job as started by the user, so the workbench may show its progress
		// prominently.
		job.setUser(true);
		job.schedule();
	}

	public void packageAndroid(IProject project) {
		if (!CommonProject.checkHasNative(project)) {
			Dialogs.showMessageDialog(Messages.publish_validate_native, MessageDialog.WARNING);
			return;
		}
		// An incomplete Android publish environment sends the user to the PREFERENCE_COCOS page
		// instead of the wizard.
		if (!CommonAndroid.getInstance().checkProjectPublishEnv(project)) {
			Dialogs.showPreferencesDialog(Messages.warning_android, CommonConstants.PREFERENCE_COCOS);
			return;
		}
		openWizard(new PublishAndroidWizard(project));
	}

	public void packageIOS(IProject project) {
		if (!CommonProject.checkHasNative(project)) {
			Dialogs.showMessageDialog(Messages.publish_validate_native, MessageDialog.WARNING);
			return;
		}
		openWizard(new PublishiOSWizard(project));
	}

	private boolean checkEngine() {
		// A null engine path fails without calling CommonEngine; otherwise getRes of the check
		// decides.
		String enginePath = engine == CommonConstants.ENGINE_LUA ? PathManager.instance.getLUAEnginePath()
				: PathManager.instance.getJSEnginePath();
		return enginePath != null && CommonEngine.getInstance().checkEngine(enginePath, engine).getRes();
	}

	private void openWizard(IWizard wizard) {
		new WizardDialogWithCloseButton(CommonPlugin.getShell(), wizard).open();
	}
}
