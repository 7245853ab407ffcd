/*
 * Runs a project launch in three monitored steps: bring up a runtime for the target platform,
 * connect to its console, then push the project's files and start the game logic. The platform
 * code in the configuration decides how the runtime starts and which host and ports the console
 * and upload use; Android swaps in forwarded local ports. Every failure leaves through abort as a
 * CoreException.
 */
package org.mivinex.common.launch;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.osgi.util.NLS;
import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.CommoniOS;
import org.mivinex.common.ccconsole.CCConsole;
import org.mivinex.common.manager.CocosLaunchManager;
import org.mivinex.common.manager.ProjectManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.resource.UploadManager;
import org.mivinex.common.utils.AndroidUtil;
import org.mivinex.common.utils.SystemInfo;

import com.android.ddmlib.IDevice;

/**
 * Runs a project on its target: starts the runtime there (Win32, Mac, iOS simulator, Android
 * device) or uses a running one (Remote), connects the console, syncs the project's files with
 * UploadManager and starts the game logic. Debug mode starts it with the debug configuration.
 */
public class CocosLaunchDelegate extends LaunchConfigurationDelegate {

	/** milliseconds to wait for the runtime's console */
	private static final int CONNECT_TIMEOUT = 10000;

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		// A configuration without a project attribute gives a null name and ends in abort, as does
		// a project that is not found.
		String projectName = CocosLaunchManager.getProjectNameByLaunchConfig(config);
		IProject project = projectName == null ? null : ProjectManager.getProjectByName(projectName);
		if (project == null) {
			abort("The project " + projectName + " does not exist or is closed.", null);
		}
		// The project nature picks the Lua or JS port set, used for console, upload and debug
		// alike.
		boolean lua = project.hasNature(CommonConstants.COCOS_LUA_PROJECT_NATURE);
		int consolePort = lua ? CommonConstants.LUA_CONSOLE_PORT : CommonConstants.JS_CONSOLE_PORT;
		int uploadPort = lua ? CommonConstants.LUA_UPLOAD_PORT : CommonConstants.JS_UPLOAD_PORT;
		String host = CommonConstants.LOCALHOST;
		String root = project.getLocation().toOSString();

		int platform = CocosLaunchManager.getPlatformByLaunchConfig(config);
		// Code 0, stored when no target was chosen, means the host machine: Mac on a Mac, Win32
		// elsewhere.
		if (platform == 0) {
			platform = SystemInfo.isMac ? CocosLaunchManager.PLATFORM_MAC : CocosLaunchManager.PLATFORM_WIN32;
		}
		monitor.beginTask(Messages.runtime_starting, 3);
		// Only Remote changes the host; a code outside these cases starts nothing and just
		// connects to localhost.
		switch (platform) {
		case CocosLaunchManager.PLATFORM_REMOTE:
			host = config.getAttribute(CocosLaunchManager.ATTR_IP, CommonConstants.LOCALHOST);
			break;
		case CocosLaunchManager.PLATFORM_WIN32:
			startRuntime(launch, root, new String[] { runtimeFile(root, CommonConstants.WIN_RUNTIME_PATH, projectName) });
			break;
		case CocosLaunchManager.PLATFORM_MAC:
			// On a Mac the app bundle is opened with the open command instead of being executed.
			startRuntime(launch, root, new String[] { "open", runtimeFile(root, CommonConstants.MAC_RUNTIME_PATH, projectName) });
			break;
		case CocosLaunchManager.PLATFORM_IOS:
			startIOSSimulator(launch, project, root, config.getAttribute(CocosLaunchManager.ATTR_IOS_DEVICE,
					CommonConstants.IOS_SIMULATOR_IPHONE_3_5));
			break;
		case CocosLaunchManager.PLATFORM_ANDROID:
			startAndroidRuntime(root, projectName, lua);
			// The device's console and upload ports are reached through the local forward ports
			// set up in startAndroidRuntime, still on localhost.
			consolePort = lua ? CommonConstants.LUA_CONSOLE_FORWARD_PORT : CommonConstants.JS_CONSOLE_FORWARD_PORT;
			uploadPort = lua ? CommonConstants.LUA_UPLOAD_FORWARD_PORT : CommonConstants.JS_UPLOAD_FORWARD_PORT;
			break;
		}
		monitor.worked(1);

		final CCConsole console = CCConsole.getCCConsole(host, consolePort, "UTF-8", CONNECT_TIMEOUT);
		// A null console aborts the launch with the host and port in the message.
		if (console == null) {
			abort(NLS.bind(Messages.remote_runtime_connect_err_msg, host + ":" + consolePort), null);
		}
		try {
			monitor.subTask(Messages.runtime_uploading_res_task);
			UploadManager uploadManager = UploadManager.getInstance(projectName, console, host, uploadPort,
					console.getPlatform());
			// Lets UploadManager have the runtime reload files through the same console.
			uploadManager.setReloadCallback(files -> console.reload(files));
			uploadManager.initResourceToRuntime();
			monitor.worked(1);

			monitor.subTask(Messages.runtime_start_logic_task);
			// In debug mode the logic starts with a JSON argument naming the debug port, such as
			// {"port":N}.
			if (ILaunchManager.DEBUG_MODE.equals(mode)) {
				console.startLogic(String.format("{\"port\":%s}",
						lua ? CommonConstants.LUA_DEBUG_PORT : String.valueOf(CommonConstants.JS_DEBUG_PORT)));
			} else {
				console.startLogic();
			}
			monitor.worked(1);
		} catch (Exception e) {
			// Any failure while uploading or starting the logic, including one from startLogic, is
			// reported with the upload error message.
			abort(Messages.runtime_uploading_res_err_msg, e);
		} finally {
			monitor.done();
		}
	}

	private static String runtimeFile(String root, String pathFormat, String projectName) throws CoreException {
		// pathFormat takes the project name and resolves against the project root; a missing file
		// aborts with its path in the message.
		File file = new File(root, String.format(pathFormat, projectName));
		if (!file.exists()) {
			abort(NLS.bind(Messages.runtime_not_exist_msg, file.getPath()), null);
		}
		return file.getPath();
	}

	private static void startRuntime(ILaunch launch, String root, String[] cmd) throws CoreException {
		Process process = DebugPlugin.exec(cmd, new File(root));
		// Registering the process with the launch shows it under that launch, labelled with the
		// file name of the last command element.
		DebugPlugin.newProcess(launch, process, new File(cmd[cmd.length - 1]).getName());
	}

	/**
	 * Mac only: a copy of the runtime app, without the resources its build-cfg.json removes, in the
	 * simulator of the chosen device family (the ios-sim tool on the PATH).
	 */
	private static void startIOSSimulator(ILaunch launch, IProject project, String root, String device)
			throws CoreException {
		File app = new File(runtimeFile(root, CommonConstants.IOS_RUNTIME_PATH, project.getName()));
		// The copy sits in a temporary folder and is replaced on each launch, so removing
		// resources never touches the built app.
		File copy = new File(CommoniOS.IOS_DEVICE_TEMP, app.getName());
		try {
			FileUtils.deleteDirectory(copy);
			FileUtils.copyDirectory(app, copy);
		} catch (IOException e) {
			abort(Messages.ios_simulator_runtime_connect_to_rt_msg, e);
		}
		CommoniOS.removeResourceFromApp(copy.getPath(), project);
		String args = CommonConstants.IOS_SIMULATOR_FAMILY_ARGS.get(device);
		// The command is split on whitespace into the arguments for exec.
		startRuntime(launch, root, ("ios-sim launch " + copy.getPath() + (args == null ? "" : args)).trim().split("\\s+"));
	}

	/**
	 * Installs the project's runtime APK on the first device when it is missing or older, forwards
	 * the console and upload ports and starts its activity.
	 */
	private static void startAndroidRuntime(String root, String projectName, boolean lua) throws CoreException {
		IDevice[] devices = CommonAndroid.getInstance().getAndroidDevices();
		// Only the first device reported is used; it must be present and online.
		if (devices.length == 0) {
			abort(Messages.android_runtime_can_not_get_devices_msg, null);
		}
		IDevice device = devices[0];
		if (!device.isOnline()) {
			abort(Messages.android_runtime_device_is_offline_msg, null);
		}
		// The APK name is the project name plus "-debug", put into the Android runtime path
		// format.
		String apk = runtimeFile(root, CommonConstants.ANDROID_RUNTIME_PATH, projectName + "-debug");
		String[] packageAndActivity = AndroidUtil.extractPackageAndActivity(apk);
		String packageName = packageAndActivity[0];
		long modified = new File(apk).lastModified();
		CommonAndroid android = CommonAndroid.getInstance();
		// Installs when the package is absent or isRuntimeModified reports a change against the
		// recorded modification time; recording the new time afterwards lets the next launch skip
		// an unchanged APK.
		if (!android.isPackageInstalled(device, packageName) || android.isRuntimeModified(device, packageName, modified)) {
			if (!android.installApk(device, apk)) {
				abort(Messages.android_runtime_install_apk_err_msg, null);
			}
			android.saveInstalledRuntimeInfo(device, packageName, modified);
		}
		try {
			// Each forward maps a local port to the device port, so console and upload connections
			// made to localhost reach the runtime.
			device.createForward(lua ? CommonConstants.LUA_CONSOLE_FORWARD_PORT : CommonConstants.JS_CONSOLE_FORWARD_PORT,
					lua ? CommonConstants.LUA_CONSOLE_PORT : CommonConstants.JS_CONSOLE_PORT);
			device.createForward(lua ? CommonConstants.LUA_UPLOAD_FORWARD_PORT : CommonConstants.JS_UPLOAD_FORWARD_PORT,
					lua ? CommonConstants.LUA_UPLOAD_PORT : CommonConstants.JS_UPLOAD_PORT);
		} catch (Exception e) {
			abort(Messages.android_runtime_connect_err_msg, e);
		}
		if (!android.openPackageActivity(device, packageName, packageAndActivity[1])) {
			abort(Messages.android_runtime_start_failed_msg, null);
		}
	}

	private static void abort(String message, Throwable e) throws CoreException {
		// The ERROR status carries the message and cause up to the launch framework, which reports
		// it.
		throw new CoreException(new Status(IStatus.ERROR, CommonPlugin.PLUGIN_ID, message, e));
	}
}
