/*
 * Installs the APK selected in the workbench onto a connected Android device and records when that
 * APK file was last modified. execute stores the selected path in the fileName field, which the
 * install runnable reads later, so the field must be set before installAPKToDevice runs. Devices
 * are listed under a progress dialog. With exactly one device the install starts at once;
 * otherwise the user picks a device in a dialog. After a successful install, the APK's
 * modification time is saved under its package name in a JSON file named after the device.
 */
package org.mivinex.common.ui.handlers;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.InstallException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mivinex.common.CommonAndroid;
import org.mivinex.common.config.IConfiguration;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.model.InstalledRuntimeConfig;
import org.mivinex.common.ui.dialogs.InstallAPKDialog;
import org.mivinex.common.utils.AndroidUtil;
import org.mivinex.common.utils.ConsoleFactory;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class InstallAPK2DeviceHandler implements IHandler {

	/**
	 * Path of the APK for the current command. Each execute overwrites it, and it is null when no
	 * workspace resource is selected.
	 */
	String fileName = "";
	
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		fileName = this.getSelectedApkPath();
		
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		List<IDevice> devices = this.getDevices();
		
		// Only a single device skips the chooser. Zero or several devices both open the dialog,
		// and only an OK result (0) leads to an install.
		if (devices.size() == 1) {
			this.installAPKToDevice(devices.get(0));
		} else {
			InstallAPKDialog dialog = new InstallAPKDialog(window.getShell(), devices.toArray(new IDevice[0]));
	        int result = dialog.open();
	        if (result == 0) {
	        	IDevice device = dialog.getSelectedDevice();
	        	this.installAPKToDevice(device);
	        }
		}

		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		
	}
	
	private List<IDevice> getDevices() {
		final List<IDevice> devices = new ArrayList<IDevice>();

		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(window.getShell());
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				monitor.beginTask("Searching...",
						IProgressMonitor.UNKNOWN);

				monitor.subTask("Searching devices...");

				// The device query runs on the UI thread, and is waited for, so the list is filled
				// when it is returned.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						IDevice devicesArray[] = CommonAndroid.getInstance().getAndroidDevices();
						devices.addAll(Arrays.asList(devicesArray));
					}
				});

				
				monitor.done();
			}
		};

		try {
			// Runs forked (true) and not cancelable (false). If the run fails, the error is
			// printed and the list holds whatever was added, possibly nothing.
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return devices;
	}
	
	private String getSelectedApkPath() {
		ISelectionService selectionService = Workbench
				.getInstance().getActiveWorkbenchWindow()
				.getSelectionService();
		ISelection selection = selectionService.getSelection();
		IResource apk = null;

		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IResource) {
				apk = (IResource) element;
			}

		}

		// No selected resource gives null, and execute stores that null in fileName.
		if (apk == null) {
			return null;
		}

		return apk.getLocation().toString();
	}
	
	/**
	 * Installs fileName on the device inside a forked, non-cancelable progress dialog, then
	 * records the APK's modified time if the install succeeded.
	 */
	private void installAPKToDevice(final IDevice device) {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(window.getShell());
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				monitor.beginTask("Installing...", IProgressMonitor.UNKNOWN);

				String result = "";
				try {
					// installPackage returns null on success and an error text otherwise. The true
					// flag asks for a reinstall over an existing package.
					result = device.installPackage(fileName, true,  new String[0]);
				} catch (InstallException e) {
					e.printStackTrace();
				}
				String successMsg =  String.format("install %s success!", fileName);
				// An InstallException leaves result as the empty string, so the console shows just
				// "error:" and nothing is saved.
				String logMsg = result == null ?  
						successMsg
						: "error:" + result;

				ConsoleFactory.showLine(logMsg, true);
				
				// Only an install that succeeded is recorded.
				if (result == null) {
					saveInstalledRuntimeInfo(device, fileName);
				}

				monitor.done();
			}
		};

		try {
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	void saveInstalledRuntimeInfo(IDevice device, String apkPath) {
		String packageName = AndroidUtil.extractPackageName(apkPath);
		// Without a package name the record has no key, so nothing is written.
		if (packageName == null || "".equals(packageName)) {
			return;
		}
		// The device name and .json are appended directly to the workspace location's URL path, so
		// a device named X gives that path followed by X.json.
		String configFile = Platform.getInstanceLocation().getURL().getPath() + device.getName() + ".json";
		IConfiguration configuration = ConfigurationManager.getConfiguration(configFile);
		InstalledRuntimeConfig config = configuration.getConfig(InstalledRuntimeConfig.class);
		// No stored record exists yet for this device file, so a new one is created before the
		// time is set.
		if (config == null) {
			config = new InstalledRuntimeConfig();
		}
		long fileModifiedTime = new File(apkPath).lastModified();
		// The stored value is the APK file's last-modified time, keyed by its package name.
		config.setInstalledModifiedTime(packageName, fileModifiedTime);
		configuration.save(config);
	}
}
