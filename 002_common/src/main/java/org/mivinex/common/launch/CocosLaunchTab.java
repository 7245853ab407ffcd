/*
 * Edits a project's launch configuration in a two-column form: the project name, a target combo
 * whose index maps to a platform code, the remote IP and the iOS simulator device. Every edit
 * makes the dialog revalidate through isValid, and the IP and device fields are enabled only for
 * the Remote and iOS targets.
 */
package org.mivinex.common.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.manager.CocosLaunchManager;
import org.mivinex.common.manager.ProjectManager;
import org.mivinex.common.messages.Messages;

/**
 * The runtime a project runs on: the target platform, the IP of a remote runtime and the device
 * of the iOS simulator.
 */
public class CocosLaunchTab extends AbstractLaunchConfigurationTab {

	/** the platform codes in the order of the target combo */
	private static final int[] PLATFORMS = { CocosLaunchManager.PLATFORM_WIN32, CocosLaunchManager.PLATFORM_MAC,
			CocosLaunchManager.PLATFORM_ANDROID, CocosLaunchManager.PLATFORM_IOS, CocosLaunchManager.PLATFORM_REMOTE };

	/**
	 * The widgets exist only after createControl, which the dialog calls before initializeFrom,
	 * performApply and isValid read them.
	 */
	private Text projectText;
	private Combo targetCombo;
	private Text ipText;
	private Combo deviceCombo;

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		setControl(comp);

		new Label(comp, SWT.NONE).setText("Project:");
		projectText = new Text(comp, SWT.BORDER);
		projectText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Each modify listener calls updateLaunchConfigurationDialog, so the dialog re-runs
		// isValid and marks the configuration changed.
		projectText.addModifyListener(e -> updateLaunchConfigurationDialog());

		new Label(comp, SWT.NONE).setText(Messages.select_runtime_label);
		targetCombo = new Combo(comp, SWT.READ_ONLY);
		// The item order must match PLATFORMS, because getPlatform reads the code at the selected
		// index.
		targetCombo.setItems(Messages.win32_debug_name, Messages.mac_debug_name, Messages.android_debug_name,
				Messages.ios_debug_name, Messages.remote_debug_name);
		targetCombo.addModifyListener(e -> {
			updateEnablement();
			updateLaunchConfigurationDialog();
		});

		new Label(comp, SWT.NONE).setText(Messages.target_ip_name);
		ipText = new Text(comp, SWT.BORDER);
		ipText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ipText.addModifyListener(e -> updateLaunchConfigurationDialog());
		Label tips = new Label(comp, SWT.WRAP);
		tips.setText(Messages.remote_runtime_tips);
		tips.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		new Label(comp, SWT.NONE).setText(Messages.ios_simulator_device);
		deviceCombo = new Combo(comp, SWT.READ_ONLY);
		deviceCombo.setItems(CommonConstants.IOS_SIMULATOR_FAIMILY.toArray(new String[0]));
		deviceCombo.addModifyListener(e -> updateLaunchConfigurationDialog());
	}

	private int getPlatform() {
		int index = targetCombo.getSelectionIndex();
		// No selection gives 0, which performApply stores and the launch delegate reads as the
		// host machine's platform.
		return index < 0 ? 0 : PLATFORMS[index];
	}

	private void updateEnablement() {
		ipText.setEnabled(getPlatform() == CocosLaunchManager.PLATFORM_REMOTE);
		deviceCombo.setEnabled(getPlatform() == CocosLaunchManager.PLATFORM_IOS);
	}

	/**
	 * The platform is left unset here, so a new configuration opens with no target chosen.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		IProject project = ProjectManager.getCurrentProject();
		if (project != null) {
			configuration.setAttribute(CocosLaunchManager.ATTR_PROJECT, project.getName());
		}
		configuration.setAttribute(CocosLaunchManager.ATTR_IP, CommonConstants.LOCALHOST);
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			projectText.setText(configuration.getAttribute(CocosLaunchManager.ATTR_PROJECT, ""));
			int platform = CocosLaunchManager.getPlatformByLaunchConfig(configuration);
			// Clearing first leaves the combo empty when the stored code, such as 0, has no entry
			// in PLATFORMS.
			targetCombo.deselectAll();
			for (int i = 0; i < PLATFORMS.length; i++) {
				if (PLATFORMS[i] == platform) {
					targetCombo.select(i);
				}
			}
			ipText.setText(configuration.getAttribute(CocosLaunchManager.ATTR_IP, CommonConstants.LOCALHOST));
			deviceCombo.setText(configuration.getAttribute(CocosLaunchManager.ATTR_IOS_DEVICE,
					CommonConstants.IOS_SIMULATOR_IPHONE_3_5));
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
		// Called here as well so the IP and device fields match the loaded target.
		updateEnablement();
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(CocosLaunchManager.ATTR_PROJECT, projectText.getText().trim());
		configuration.setAttribute(CocosLaunchManager.ATTR_PLATFORM, getPlatform());
		configuration.setAttribute(CocosLaunchManager.ATTR_IP, ipText.getText().trim());
		// The device text is stored as shown, empty when nothing is selected.
		configuration.setAttribute(CocosLaunchManager.ATTR_IOS_DEVICE, deviceCombo.getText());
	}

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Clearing first drops a message from an earlier check once the form becomes valid.
		setErrorMessage(null);
		// The trimmed name must resolve to a project through ProjectManager.
		if (ProjectManager.getProjectByName(projectText.getText().trim()) == null) {
			setErrorMessage("Enter the name of an open project.");
			return false;
		}
		// Only the Remote target requires an IP; other targets ignore the field.
		if (getPlatform() == CocosLaunchManager.PLATFORM_REMOTE && ipText.getText().trim().isEmpty()) {
			setErrorMessage("Enter the IP of the remote runtime.");
			return false;
		}
		return true;
	}

	public String getName() {
		return "Runtime";
	}
}
