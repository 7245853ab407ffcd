/*
 * Builds an Android package for the wizard's project, shows the outcome, and lets the user install
 * the package on a connected device or open its output folder. Each time the page becomes visible,
 * setVisible resolves the publish path and calls publish. publish reads the options page,
 * assembles console arguments and runs the compile in a progress dialog, which sets androidResult
 * and mode. buildResult then reads androidResult to write the log text, record a usage event and
 * enable the install and location controls. Device lookup fills devicesMap and the combo, and
 * installation uses mode and publishPath from the last build to pick the APK and, on success,
 * saves its modification time in a per-device JSON configuration.
 */
package org.mivinex.common.ui.wizard.pages;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.InstallException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonConsole;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonProject;
import org.mivinex.common.config.IConfiguration;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.model.InstalledRuntimeConfig;
import org.mivinex.common.utils.AndroidUtil;
import org.mivinex.common.utils.ConsoleFactory;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;
import org.mivinex.statistics.constant.FeatureEnum;
import org.mivinex.statistics.constant.FeatureValue;
import org.mivinex.statistics.track.TrackUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class PublishAndroidWiazrdLogPage extends WizardPage {

	/**
	 * Set from the wizard at the start of each build; moveApkToPublish and installAndroidPackage
	 * reach the wizard through it, so they depend on publish having run first.
	 */
	private PublishAndroidWiazrdOptionPage previousPage = null;

	private StyledText styledText;
	private Combo devicesCombo;
	private Label devicesLabel;
	private Button installButton;
	private Button locationButton;
	/**
	 * Keyed by device name; refreshDevices adds entries and nothing removes them, so a later
	 * refresh that finds devices lists every name found so far.
	 */
	private HashMap<String, IDevice> devicesMap = new HashMap<String, IDevice>();
	/**
	 * Empty until setVisible fills it from CommonProject for the Android platform.
	 */
	private String publishPath = "";
	/**
	 * Relative to the project root; this is where a debug build's APK is picked up by
	 * moveApkToPublish.
	 */
	private final String apkRuntimePath = "runtime" + File.separator + "android";
	/**
	 * Either "debug" or "release", taken from the options page's key-store choice during publish;
	 * installAndroidPackage uses it to choose the APK file name.
	 */
	private String mode;

	public PublishAndroidWiazrdLogPage()
	{
		super("PublishAndroidWiazrdLogPage");	
	}
	
	/**
	 * Returning null keeps the wizard from going back from this page to the options page.
	 */
	@Override
	public IWizardPage getPreviousPage()
	{
		return null;
	}
	
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Read-only log area; buildResult replaces its whole text after each build.
		styledText = new StyledText(container, SWT.BORDER | SWT.WRAP); 
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		styledText.setEditable(false);
		
		Composite comp = new Composite(container, SWT.NONE);		
		comp.setLayout(new GridLayout(4, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		
		devicesLabel = new Label(comp, 4);
		devicesLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		devicesLabel.setText("Devices: ");
		
		devicesCombo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
		devicesCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		devicesCombo.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		installButton = new Button(comp, SWT.PUSH);
		installButton.setText(Messages.publish_android_config_install);
		installButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		installButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// With an empty combo the button acts as a refresh (refreshDevices relabels it in
				// that state); otherwise it installs on the selected device name.
				if(devicesCombo.getItemCount() == 0)
				{
					refreshDevices();
				}
				else
				{
					installAndroidPackage(devicesCombo.getItem(devicesCombo.getSelectionIndex()));
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		Composite location = new Composite(container, SWT.NONE);
		location.setLayout(new GridLayout(1, false));
		GridData locationData = new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1);
		locationData.widthHint = 300;
		location.setLayoutData(locationData);
		locationButton = new Button(location, SWT.PUSH);
		locationButton.setText(Messages.publish_android_config_open_location);
		locationButton.setLayoutData(new GridData(SWT.RIGHT , SWT.FILL, true, false, 1, 1));
		locationButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {			
				// Uses the path set by the most recent setVisible.
				openPackageLocation(publishPath);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
					
			}
		});	
	}
	
	/**
	 * A full build runs every time the page is shown, and the publish path is recomputed first so
	 * publish and buildResult see the current project.
	 */
	@Override
	public void setVisible(boolean visible) { 
		super.setVisible(visible);
		if (visible) {
			IProject proj = ((PublishAndroidWizard) getWizard()).getProject();
			publishPath = CommonProject.getPublishPathByPlatform(proj,
				CommonProject.PlatformMode.ANDROID_PLATFORM);
			publish();
		}		
	}
	
	/**
	 * Disables both control areas, runs the build in a forked, non-cancelable progress dialog,
	 * then calls buildResult on the UI thread after the dialog returns.
	 */
	private void publish()
	{
		enableInstall(false);
		enableOpenLcatoin(false);
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				
				try {

					previousPage = ((PublishAndroidWizard)getWizard()).getOptionsPage();

					monitor.beginTask("Building...", IProgressMonitor.UNKNOWN);
					monitor.subTask("Start to build package of android platform");

					// Passed to the console as the job count after "-j".
					String cores = String.valueOf(SystemInfo.availableProcessors4Build());

					String projectPath = ((PublishAndroidWizard)getWizard()).getProjectPath();
					// Keeps the text after the first hyphen, e.g. "android-19" gives "19"; with no
					// hyphen indexOf returns -1, so the whole string is kept.
					String androidSDKVersion = previousPage.getSDKVersion().substring(previousPage.getSDKVersion().indexOf("-") + 1);
					String ndkMode =  previousPage.useNDKCompile() ? "release" : "none";
					mode = previousPage.useDebugKeyStore() ? "debug" : "release";
					String[] env = CommonAndroid.getInstance().getSystemEnvironment();

					// Arguments are flag/value pairs in a fixed order: platform, NDK mode, then
					// job count.
					List<ParameterInfo> othersList = new ArrayList<ParameterInfo>();

					othersList.add(new ParameterInfo("--ap"));
					othersList.add(new ParameterInfo(androidSDKVersion));
					othersList.add(new ParameterInfo("--ndk-mode"));
					othersList.add(new ParameterInfo(ndkMode));
					othersList.add(new ParameterInfo("-j"));
					othersList.add(new ParameterInfo(cores));

					PublishAndroidWizard wizard = (PublishAndroidWizard) getWizard();
					// Script-compile flags are added only for console version 0.6 or later: "1"
					// plus optional encryption key and sign, or "0"; older consoles get only the
					// three base pairs.
					if(wizard.getConsoleVersion() >= 0.6f)
					{
						othersList.add(new ParameterInfo("--compile-script"));
						if(previousPage.useScriptCompile())
						{
							othersList.add(new ParameterInfo("1"));

							if(previousPage.useEncrypt())
							{
								othersList.add(new ParameterInfo("--lua-encrypt"));
								othersList.add(new ParameterInfo("--lua-encrypt-key"));
								othersList.add(new ParameterInfo(previousPage.getEncryptKey()));
								othersList.add(new ParameterInfo("--lua-encrypt-sign"));
								othersList.add(new ParameterInfo(previousPage.getEncryptSign()));
							}
						}
						else
						{
							othersList.add(new ParameterInfo("0"));
						}
					}
					ParameterInfo[] others = othersList.toArray(new ParameterInfo[othersList.size()]);


					previousPage.writeKeyStoreInformation();
					// On macOS the ant launcher under the configured ant directory is passed to
					// the console's chmod before compiling.
					if (SystemInfo.isMac) {
						String ant = CommonAndroid.getInstance().getAnt() + File.separator + "ant";
						CommonConsole.getInstance().chmod(ant);
					}

					// Only the JS and Lua nature ids start a compile; for any other id, including
					// the "" the wizard returns when neither nature was found, androidResult keeps
					// its previous value.
					String id = ((PublishAndroidWizard) getWizard()).getNatureId();
					if(id.equals("org.mivinex.jsdt.core.jsNature"))
					{                      
						// jsdt case
						androidResult = CommonConsole.getInstance().compile(projectPath, "android", mode, CommonConstants.ENGINE_JS, others, env);
					}
					else if(id.equals("org.eclipse.koneki.ldt.nature"))
					{
						// ldt case   	                       
						androidResult = CommonConsole.getInstance().compile(projectPath, "android", mode, CommonConstants.ENGINE_LUA, others, env);
					}

					// Only a successful debug build moves its APK into the publish folder; release
					// builds are not moved here.
					if (androidResult == true && mode.equals("debug")) {
						moveApkToPublish();
					}

					// Refreshes the whole project tree so the workspace picks up files the build
					// wrote.
					try {
						((PublishAndroidWizard) getWizard()).getProject()
						.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}

					monitor.subTask("Finished");

				} finally {
					// In finally so the monitor is closed even when the compile throws.
					monitor.done();
				}
			}
		};
		try {
			// Blocks until the runnable ends; a wrapped exception from run is printed and
			// buildResult still runs with whatever androidResult holds.
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		buildResult();	
		
	}
	
	/**
	 * Written by the build thread and read by buildResult once the dialog returns; starts false
	 * and carries over between builds.
	 */
	private boolean androidResult = false;
	
	private boolean isAndroidResult()
	{
		return androidResult;		
	}
	
	private void enableInstall(boolean enable)
	{
		devicesLabel.setEnabled(enable);
		devicesCombo.setEnabled(enable);
		installButton.setEnabled(enable);
	}
	
	private void enableOpenLcatoin(boolean enable)
	{
		locationButton.setEnabled(enable);	
	}
	
	/**
	 * On success, records a publish event for the project's nature, adds the save location if
	 * publishPath exists on disk, searches devices and enables both control areas; on failure only
	 * the failure message is shown and the controls stay disabled.
	 */
	private void buildResult() 
	{
        String androidText = "";       
		if (isAndroidResult()) {
			
			String id = ((PublishAndroidWizard) getWizard()).getNatureId();
			if(id.equals("org.eclipse.koneki.ldt.nature"))
			{
				TrackUtils.trackFeatureValue(
					FeatureEnum.PUBLISH_LUA_PROJECT.getValue(),
					FeatureValue.PUBLISH_ANDROID);
			}
			else if(id.equals("org.mivinex.jsdt.core.jsNature"))
			{
				TrackUtils.trackFeatureValue(
					FeatureEnum.PUBLISH_JS_PROJECT.getValue(),
					FeatureValue.PUBLISH_ANDROID);
			}

			androidText = Messages.publish_android_config_build_success + "\n";
			File f = new File(publishPath);
			if (f.exists()) {
				androidText += Messages.publish_android_config_save + " "
						+ f.getPath() + "\n";
			}
			
			refreshDevices();
			
			enableInstall(true);
			enableOpenLcatoin(true);			
		} else {
			androidText = Messages.publish_android_config_build_failed + "\n";
		}
		String result = "";
		
		if(!"".equals(androidText))
		{
			result += androidText;
		}

		if ("".equals(result)) {
			result = "runtime was not built";
		}

		styledText.setText(result);
	}
	
	/**
	 * Moves <project>-debug.apk from runtime/android into the publish folder, creating that folder
	 * if needed and replacing an existing file of the same name; returns without change when the
	 * source APK is missing. Example: project Demo at /w/Demo moves
	 * /w/Demo/runtime/android/Demo-debug.apk to publishPath/Demo-debug.apk.
	 */
	private void moveApkToPublish() {
		String projectName = ((PublishAndroidWizard) previousPage.getWizard())
				.getProjectName();
		String projectPath = ((PublishAndroidWizard) previousPage.getWizard())
				.getProjectPath();

		File dstDirectory = new File(publishPath);
		if (!dstDirectory.exists()) {
			dstDirectory.mkdirs();
		}

		String fileName = projectName + "-debug.apk";
		String srcPath = projectPath + File.separator + apkRuntimePath
				+ File.separator + fileName;
		File srcFile = new File(srcPath);

		if (!srcFile.exists()) {
			return;
		}

		File dstFile = new File(publishPath + File.separator + fileName);
		if (dstFile.exists()) {
			dstFile.delete();
		}
		srcFile.renameTo(dstFile);
	}
	
	/**
	 * Resolves the device from the combo text and installs the APK of the last build's mode,
	 * replacing any installed copy (reinstall flag true).
	 */
	private void installAndroidPackage(String devicesName)
	{
		final IDevice device = devicesMap.get(devicesName);
		final String projectName = ((PublishAndroidWizard) previousPage.getWizard()).getProjectName();
		
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {

				monitor.beginTask("Install...", IProgressMonitor.UNKNOWN);
				
				String result = "";
				String  fileName = "";
				try {
					// Debug builds give <project>-debug.apk and release builds give
					// <project>-release-signed.apk, both in publishPath.
					if(mode.equals("debug"))
					{
						fileName = publishPath + File.separator + projectName + "-debug.apk";
					}
					else
					{
						fileName = publishPath + File.separator + projectName + "-release-signed.apk";
					}
					
					// ddmlib returns null on success or an error message string otherwise.
					result = device.installPackage(fileName, true);
									
				} catch (InstallException e) {
					e.printStackTrace();
				}				
				
				String successMsg = String.format("install %s success!",fileName); 
				// When installPackage throws, result stays "", so the console shows only "error:"
				// and no install time is saved.
				String logMsg = result == null ? successMsg : "error:" + result;
				ConsoleFactory.showLine(logMsg, true);
				// Records the APK modification time only when the install succeeded.
				if (result == null) {
					saveInstalledRuntimeInfo(device, fileName);
				}
				
				monitor.done();
			}
		};
		try {
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stores the APK's last-modified time under its package name in <workspace location
	 * path><device name>.json, loading the existing InstalledRuntimeConfig or starting a new one.
	 * It returns early when no package name can be read from the APK.
	 */
	void saveInstalledRuntimeInfo(IDevice device, String apkPath) {

		String packageName = AndroidUtil.extractPackageName(apkPath);
		if (packageName == null || "".equals(packageName)) {
			return;
		}

		String configFile = Platform.getInstanceLocation().getURL().getPath()
				+ device.getName() + ".json";
		IConfiguration configuration = ConfigurationManager
				.getConfiguration(configFile);
		InstalledRuntimeConfig config = configuration
				.getConfig(InstalledRuntimeConfig.class);
		if (config == null) {
			config = new InstalledRuntimeConfig();
		}
		File file = new File(apkPath);
		long fileModifiedTime = file.lastModified();
		config.setInstalledModifiedTime(packageName, fileModifiedTime);
		configuration.save(config);
	}
	
	/**
	 * Hands the path to the operating system's default handler, so a folder opens in the system
	 * file browser.
	 */
	private void openPackageLocation(String filePath)
	{
		Program.launch(filePath);
	}
	
	/**
	 * The background job only posts the lookup to the UI thread with asyncExec and finishes, so
	 * the device query and all widget updates run on the UI thread.
	 */
	private void refreshDevices()
	{
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {

				monitor.beginTask("Searching...", IProgressMonitor.UNKNOWN);
				monitor.subTask("Searching devices...");
				
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						IDevice[] devices = CommonAndroid.getInstance().getAndroidDevices();
						
						// With devices: the map is updated, the combo gets all known names with
						// the first selected, install is enabled and the button reads Install.
						// With none: the combo is emptied, the button is relabeled to refresh and
						// its parent is re-laid out for the new label.
						if(devices.length > 0)
						{
							for(int i = 0; i < devices.length; i++)
							{
								devicesMap.put(devices[i].getName(), devices[i]);
							}
							 
							// Names come in HashMap key order, not in the order devices were
							// reported.
							String[] names = devicesMap.keySet().toArray(new String[0]);
							devicesCombo.setItems(names);
							if(names.length > 0)
							{
								devicesCombo.select(0);
								enableInstall(true);
							}
																					
							installButton.setText(Messages.publish_android_config_install);
						}
						else
						{
							String[] names = new String[0];
							devicesCombo.setItems(names);							

							installButton.setText(Messages.publish_android_config_refresh);							
							installButton.getParent().layout();
						}
					}
				});
				
				monitor.done();
			}
		};
		try {
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
