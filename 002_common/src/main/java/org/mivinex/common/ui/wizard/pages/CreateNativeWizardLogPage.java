/*
 * Runs the native source generation as soon as the page is shown, then displays a success or
 * failure text. The project name, identifiers and console version are gathered on the UI thread
 * from the wizard and its native page. A non-cancelable progress dialog then runs the work on a
 * separate thread. The console creates a project in a .cctemp folder under the workspace root, its
 * frameworks folder is copied into the project, and the project config is marked as having native
 * code. A finally block deletes the temp folder and refreshes the project, and only a full success
 * sets the flag that buildResult reads.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.mivinex.common.CommonConsole;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.model.CocosProjectConfig;
import org.mivinex.common.utils.FileUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CreateNativeWizardLogPage extends WizardPage {

	private Label resultLabel;
	/**
	 * Set to true only by the generation thread, after both the copy and the config save succeed.
	 * buildResult reads it once the dialog returns.
	 */
	private boolean result = false;
	private String success = "You have already added native codes.\n"
			+ "Add native codes for meet such purposes:\n"
			+ "  - Add special game logic in native codes\n"
			+ "  - Add third party libraries\n"
			+ "  - Customize script binding codes\n"
			+ "  - Package to apk for Android\n"
			+ "  - Package to ipa for iOS";
	private String failed = "Created native codes failed\n\n\n"
			+ "Please, check the console view's error log.";

	public CreateNativeWizardLogPage() {
		super("CreateNativeWizardLogPage");
		setTitle(Messages.create_native_config_result_title);
	}

	/**
	 * Returning null disables Back from this page, so the identifiers can't be changed once
	 * generation has run.
	 */
	public IWizardPage getPreviousPage() {
		return null;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		// Stays empty until buildResult fills it after generation.
		resultLabel = new Label(container, SWT.WRAP);
		resultLabel
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
						false, 1, 1));
		resultLabel.setText("");
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Generation starts each time this page becomes visible, not on Finish.
		if (visible) {
			createNative();
		}
	}

	public void createNative() {
		// These values are read here on the UI thread and kept in finals so the runnable can use
		// them.
		final String projectName = ((CreateNativeWizard) getWizard())
				.getProjectName();
		final String packageName = ((CreateNativeWizard) getWizard())
				.getNativePage().getPackageName();
		final String bundleId = ((CreateNativeWizard) getWizard())
				.getNativePage().getBundleIdentifier();
		final float consoleVersion = ((CreateNativeWizard) getWizard())
				.getConsoleVersion();
		final String workspacePath = ResourcesPlugin.getWorkspace().getRoot()
				.getLocation().toOSString();
		// For example, a workspace at /ws gives /ws/.cctemp, and the generated project lands in
		// /ws/.cctemp/<projectName>.
		final String tempPath = workspacePath + File.separator + ".cctemp";
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				try {
					monitor.beginTask(
							"Adding native codes, it will take several mintues...",
							IProgressMonitor.UNKNOWN);
					String natureId = ((CreateNativeWizard) getWizard())
							.getNatureId();
					String lan = "";
					// With neither nature id the language stays empty.
					if (natureId.equals("org.eclipse.koneki.ldt.nature")) {
						lan = "lua";
					}
					else if (natureId.equals("org.mivinex.jsdt.core.jsNature")) {
						lan = "js";
					}
					// Any earlier temp folder is removed before generation starts.
					if (new File(tempPath).exists()) {
						new File(tempPath).delete();
					}
					boolean res = false;
					// Console versions from 0.7 also take the bundle identifier. Older versions,
					// including 0 when no nature matched, use the call without it.
					if (consoleVersion >= 0.7f) {
						res = CommonConsole.getInstance().create(projectName,
								packageName, bundleId, tempPath, lan, true);
					}
					else {
						res = CommonConsole.getInstance().create(projectName,
								packageName, tempPath, lan, true);
					}
					if (res) {
						String frameworkPath = ((CreateNativeWizard) getWizard())
								.getProjectPath()
								+ File.separator + "frameworks";
						// The console output is read from under the project name inside the temp
						// folder, so .cctemp/Game/frameworks is copied to <project>/frameworks.
						String tempFrameworkPath = tempPath + File.separator
								+ projectName + File.separator + "frameworks";
						try {
							// A failed copy is printed, and leaves the config and the result
							// as they were.
							FileUtil.copyDirectory(tempFrameworkPath,
									frameworkPath);
						} catch (IOException e) {
							e.printStackTrace();
							// Returning here still runs the finally block, so the temp folder is
							// deleted and the project refreshed.
							return;
						}
						IProject proj = ((CreateNativeWizard) getWizard())
								.getProject();
						// The config is read again from its file and saved back through the same
						// path, so the flag persists for later runs of addPages.
						CocosProjectConfig cocosProjectConfig = ConfigurationManager
								.getConfiguration(
										PathManager.instance
												.getCocosProjectConfigPath(proj))
								.getConfig(CocosProjectConfig.class);
						cocosProjectConfig.setHasNative(true);
						ConfigurationManager
								.getConfiguration(
										PathManager.instance
												.getCocosProjectConfigPath(proj))
								.save(cocosProjectConfig);
						result = true;
					}
				} finally {
					try {
						// Runs on success, on failure and on exception, so the temp output does
						// not stay under the workspace.
						FileUtil.deleteDirectory(tempPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					IProject proj = ((CreateNativeWizard) getWizard())
							.getProject();
					try {
						// The refresh makes the copied frameworks folder visible in the workspace.
						proj.refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
					monitor.done();
				}
			}
		};
		try {
			// fork true runs the work off the UI thread, and cancelable false disables Cancel. run
			// blocks until the work ends, so buildResult sees the final flag.
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// An exception thrown inside the runnable arrives wrapped here and leaves result
			// false, so the failure text is shown.
			e.printStackTrace();
		}
		buildResult();
	}

	private boolean getResult() {
		return result;
	}

	private void buildResult() {
		// This local string shadows the boolean field, which is read through getResult instead.
		String result = "";
		if (getResult()) {
			result = success;
			setTitle(Messages.create_native_config_congratulations);
		}
		else {
			result = failed;
			setTitle(Messages.create_native_config_create_failed);
		}
		resultLabel.setText(result);
		// The relayout lets the wrapping label resize to fit the new text.
		resultLabel.getParent().layout();
	}

}
