/*
 * Wizard page that gathers the AnySDK inputs: the apk to process, an optional icon and log
 * directory, and an optional private keystore with its passwords and alias. createControl builds
 * the widgets and prefills the apk from the workbench selection and the keystore fields from the
 * project's ant.properties. It wires every text field and the checkbox to onDialogChange, which
 * copies each widget's text into the string fields, validates them, and sets the page message and
 * completeness. The text getters return those copies, so they reflect the last edit rather than
 * reading the widgets.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.mivinex.common.CommonProject;
import org.mivinex.common.messages.Messages;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;

public class AnySDKWizardOptionPage extends WizardPage {
	private Composite container;
	private Group optionsGroup;
	private FileFieldEditor apkFileEditor;
	private FileFieldEditor iconFileEditor;
	private DirectoryFieldEditor logDirectoryEditor;
	private FileFieldEditor keystoreFileEditor;
	
	private Button keystoreButton;
	private Label keyPasswordLabel;
	private Text keyPasswordText;
	private Label aliasNameLabel;
	private Text aliasNameText;
	private Label aliasPasswordLabel;
	private Text aliasPasswordText;
	
	/**
	 * Cached copies of widget text, refreshed by onDialogChange; they start empty and remain
	 * readable once the widgets are disposed.
	 */
	private String apkPath = "";
	private String iconPath = "";
	private String logPath = "";
	
	/**
	 * Filled first by readKeyStoreInformation, used as the initial text of the keystore widgets,
	 * then overwritten from those widgets on every change.
	 */
	private String keyStorePath = "";
	private String keyStorePass = "";
	private String aliasName = "";
	private String aliasPass = "";
	/**
	 * Name of the project that owns the selected resource; stays empty when no resource is
	 * selected.
	 */
	private String projectName = "";
	
	public AnySDKWizardOptionPage() {
		super("AnySDKWizardOptionPage");
		setTitle("Options");
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		container.setLayoutData(gd);
		
		optionsGroup = new Group(container, SWT.NULL);
		// Three columns, one each for the label, text field and browse button that every field
		// editor lays out in this group.
		optionsGroup.setLayout(new GridLayout(3, false));
		GridData groupData = new GridData(SWT.NONE, SWT.NONE,
				false, false, 3, 1);
		groupData.widthHint = 600;
		optionsGroup.setLayoutData(groupData);
		optionsGroup.setText(Messages.anysdk_config_options_group);
		
		// Any selected resource is accepted here, not just an .apk; it prefills the path and names
		// the project, and validation later rejects it if it is not an apk file.
		IResource apk = getSelectionApk();
		if (apk != null) {
			projectName = apk.getProject().getName();
		}
		
		// Creates the apk file editor
		apkFileEditor = new FileFieldEditor("apkpath",
				Messages.anysdk_config_apk_path, optionsGroup);
		apkFileEditor.getLabelControl(optionsGroup).setLayoutData(
				new GridData(SWT.NONE, SWT.CENTER, false, false, 1, 1));

		if (apk != null) {
			// The text is set before the modify listener is attached, so onDialogChange does not
			// run while the widgets it reads further down are still null.
			apkFileEditor.getTextControl(optionsGroup).setText(apk.getLocation().toString());
		}
		
		apkFileEditor.getTextControl(optionsGroup).addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}});
		
		// Creates the icon file editor
		iconFileEditor = new FileFieldEditor("iconpath",
				Messages.anysdk_config_icon_path, optionsGroup);
		iconFileEditor.getLabelControl(optionsGroup).setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		iconFileEditor.getTextControl(optionsGroup).addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}});
		
		// Creates the log directory editor
		logDirectoryEditor = new DirectoryFieldEditor("logpath",
				Messages.anysdk_config_log_path, optionsGroup);
		logDirectoryEditor.getLabelControl(optionsGroup).setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		logDirectoryEditor.getTextControl(optionsGroup).addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}});
		
		// Must run before the keystore widgets are created below, because their initial text comes
		// from the fields this call fills.
		if (apk != null) {
			readKeyStoreInformation(apk.getProject());
		}
		
		// keystore button
		keystoreButton = new Button(container, SWT.CHECK);
		keystoreButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false, 3, 1));
		keystoreButton.setText("Private Keystore");
		keystoreButton.setSelection(false);
		keystoreButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Toggles the keystore widgets and revalidates, because the keystore checks in
			// onDialogChange apply only while the box is checked.
			public void widgetSelected(SelectionEvent e) {
				boolean isEnabled = keystoreButton.getSelection();
				
				if (isEnabled) {
					enableKeystore(true);
				} else {
					enableKeystore(false);
				}
				onDialogChange();
			}
		});

		// Keystore path
		keystoreFileEditor = new FileFieldEditor("keypath",
				Messages.publish_android_config_keystore_path, container);
		keystoreFileEditor.getLabelControl(container).setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		keystoreFileEditor.getTextControl(container).setText(keyStorePath);
		keystoreFileEditor.getTextControl(container).addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}});

		// Password
		keyPasswordLabel = new Label(container, SWT.NONE);
		keyPasswordLabel.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		keyPasswordLabel
				.setText(Messages.publish_android_config_keystore_password);
		keyPasswordText = new Text(container, SWT.PASSWORD | SWT.BORDER);
		keyPasswordText.setText(keyStorePass);
		keyPasswordText
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		keyPasswordText
				.setToolTipText(Messages.publish_android_config_keystore_password);
		keyPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}});

		// Alias name
		new Label(container, SWT.NONE);
		aliasNameLabel = new Label(container, SWT.NONE);
		aliasNameLabel
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1,
						1));
		aliasNameLabel
				.setText(Messages.publish_android_config_keystore_alias_name);
		aliasNameText = new Text(container, SWT.BORDER);
		aliasNameText.setText(aliasName);
		aliasNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		aliasNameText
				.setToolTipText(Messages.publish_android_config_keystore_alias_name);
		aliasNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}});

		// Alias password
		new Label(container, SWT.NONE);
		aliasPasswordLabel = new Label(container, SWT.NONE);
		aliasPasswordLabel.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		aliasPasswordLabel
				.setText(Messages.publish_android_config_keystore_alias_password);
		aliasPasswordText = new Text(container, SWT.PASSWORD | SWT.BORDER);
		aliasPasswordText.setText(aliasPass);
		aliasPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		aliasPasswordText
				.setToolTipText(Messages.publish_android_config_keystore_alias_password);
		aliasPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}});
		
		// The keystore widgets start disabled to match the unchecked box, and the first validation
		// sets the initial message and completeness: an error when no apk is prefilled.
		enableKeystore(false);
		onDialogChange();
	}

	/**
	 * Returns the first element of the active window's selection when it is a workspace resource,
	 * otherwise null.
	 */
	private IResource getSelectionApk() {
		IResource apk = null;
		IWorkbench workbench = Workbench.getInstance();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelectionService selectionService = window.getSelectionService();

		ISelection selection = selectionService.getSelection();

		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection)selection).getFirstElement();
			if (element instanceof IResource) {
				apk = (IResource) element;
			}
		}
		
		return apk;
	}
	
	/**
	 * Reads key.store, key.store.password, key.alias and key.alias.password into the four keystore
	 * fields. A missing key becomes empty, and if the file cannot be opened or loaded the fields
	 * keep their previous values.
	 */
	private void readKeyStoreInformation(IProject proj) {
		// windows与mac系统一样，读android目录中的ant.properties文件
		String path = CommonProject.getNativeProjectPathByPlatform(proj, CommonProject.PlatformMode.ANDROID_PLATFORM);
		path += File.separator + "ant.properties";

		File file = new File(path);
		Properties antProps = new Properties();

		try {
			FileInputStream in = new FileInputStream(file);
			antProps.load(in);
			in.close();
		} catch (Exception e) {
			return;
		}

		keyStorePath = antProps.getProperty("key.store");
		keyStorePath = keyStorePath == null ? "" : keyStorePath;
		keyStorePass = antProps.getProperty("key.store.password");
		keyStorePass = keyStorePass == null ? "" : keyStorePass;
		aliasName = antProps.getProperty("key.alias");
		aliasName = aliasName == null ? "" : aliasName;
		aliasPass = antProps.getProperty("key.alias.password");
		aliasPass = aliasPass == null ? "" : aliasPass;
	}

	/**
	 * Enables or disables the keystore path editor and the password and alias rows together; the
	 * checkbox itself is left active.
	 */
	private void enableKeystore(boolean enable) {
		keystoreFileEditor.setEnabled(enable, container);
		keyPasswordLabel.setEnabled(enable);
		keyPasswordText.setEnabled(enable);
		aliasNameLabel.setEnabled(enable);
		aliasNameText.setEnabled(enable);
		aliasPasswordLabel.setEnabled(enable);
		aliasPasswordText.setEnabled(enable);
	}
	
    // handler for dialog change
    private boolean onDialogChange() {
    	apkPath = apkFileEditor.getTextControl(optionsGroup).getText();
    	iconPath = iconFileEditor.getTextControl(optionsGroup).getText();
    	logPath = logDirectoryEditor.getTextControl(optionsGroup).getText();
    	
    	keyStorePath = keystoreFileEditor.getTextControl(container).getText();
    	keyStorePass = keyPasswordText.getText();
    	aliasName = aliasNameText.getText();
    	aliasPass = aliasPasswordText.getText();
    	
        // Example: a path naming an existing directory fails the isFile test, and an existing
        // game.APK fails because the extension comparison is case-sensitive.
        if (apkPath.length() == 0) {
            updateStatus(Messages.anysdk_validate_apk_path, IMessageProvider.ERROR);
            return false;
        } else {
        	File apk = new File(apkPath);
        	if (!apk.exists() || !apk.isFile()) {
        		updateStatus(Messages.anysdk_validate_apk_path, IMessageProvider.ERROR);
        		return false;
        	}
        	
        	IPath p = new Path(apkPath);
        	String ext = p.getFileExtension();
        	if (!"apk".equals(ext)) {
        		updateStatus(Messages.anysdk_validate_apk_path, IMessageProvider.ERROR);
        		return false;
        	}
        }

        // Icon and log paths are optional: an empty field passes, and a non-empty one only needs
        // to exist, as a file or a directory.
        if (iconPath.length() != 0) {
            File icon = new File(iconPath);
            if (!icon.exists()) {
                updateStatus(Messages.anysdk_validate_icon_path, IMessageProvider.ERROR);
                return false;
            }
        }
        
        if (logPath.length() != 0) {
            File icon = new File(logPath);
            if (!icon.exists()) {
                updateStatus(Messages.anysdk_validate_log_path, IMessageProvider.ERROR);
                return false;
            }
        }
        
		// Keystore values are checked, and passed on, only when the checkbox is on.
		if (keystoreButton.getSelection()) {
			if (keyStorePath.length() == 0) {
				updateStatus(Messages.publish_android_validate_keystore_path,
						IMessageProvider.ERROR);
				return false;
			}else{
				// Unlike the icon and log checks, the keystore must be a regular file, not just an
				// existing path.
				File f = new File(keyStorePath);
				if(!f.isFile()){
					updateStatus(Messages.publish_android_validate_keystore_path,
							IMessageProvider.ERROR);
					return false;
				}
			}
			if (keyStorePass.length() == 0) {
				updateStatus(
						Messages.publish_android_validate_keystore_password,
						IMessageProvider.ERROR);
				return false;
			}
			if (aliasName.length() == 0) {
				updateStatus(
						Messages.publish_android_validate_keystore_alias_name,
						IMessageProvider.ERROR);
				return false;
			}
			if (aliasPass.length() == 0) {
				updateStatus(
						Messages.publish_android_validate_keystore_alias_password,
						IMessageProvider.ERROR);
				return false;
			}
			
		}


        // Reached only when every check passes; the null message clears any error and marks the
        // page complete.
        updateStatus(null, IMessageProvider.NONE);
        return true;
    }

    // update status for the dialog
    private void updateStatus(String message, int type) {
        setMessage(message, type);
        setPageComplete(message == null);
    }
    
    /**
     * Returns the value cached by the last onDialogChange, so callers can read it after the page's
     * widgets are gone.
     */
    public String getAPK() {
    	return apkPath;
    }
    
    public String getIcon() {
    	return iconPath;
    }
    
    public String getLog() {
    	return logPath;
    }
    
    public String getKeystore() {
    	return keyStorePath;
    }
    
    public String getKeystorePass() {
    	return keyStorePass;
    }
    
    public String getAlias() {
    	return aliasName;
    }
    
    public String getAliasPass() {
    	return aliasPass;
    }
    
    /**
     * Unlike the other getters, this reads the checkbox widget directly, so it must be called
     * while the page's controls still exist.
     */
    public boolean usePrivateKeystore() {
    	return keystoreButton.getSelection();
    }
    
    /**
     * Empty unless a resource was selected when the page's controls were created.
     */
    public String getProjectName() {
    	return projectName;
    }
}
