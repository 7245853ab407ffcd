/*
 * Builds the Android publish options page of a wizard, with two groups. The keystore group offers
 * a debug or private keystore; its fields are prefilled from the native Android project's
 * ant.properties, and a button runs a keystore-creation wizard. The build group covers the SDK
 * platform, native compile, script compile and, for the Lua project nature only, Lua encryption.
 * Widget listeners copy each choice into plain fields, which the owning PublishAndroidWizard reads
 * through the getters and use* methods, while onDialogChange revalidates on edits and sets the
 * page message and completion. SDK platforms are listed only when the page is shown, and
 * writeKeyStoreInformation writes the keystore values back into ant.properties.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Pattern;

import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonProject;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.mivinex.common.ui.dialogs.WizardDialogWithCloseButton;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/********************************************************************************
 *  configure options of Android platform
 ********************************************************************************/
public class PublishAndroidWiazrdOptionPage extends WizardPage {

	/**
	 * Also passed as the parent argument to the FileFieldEditor's getTextControl, getLabelControl
	 * and setEnabled calls, which expect the editor's parent composite.
	 */
	private Group keystoreGroup;
	private Group buildGroup;
	private Button debugStore;
	private Button releaseStore;
	private Button newKeyStoreBtn;
	private Button compile;
	private Button scriptCompile;
	/**
	 * Created in createControl only when the wizard's nature id is the Lua one and null otherwise,
	 * so every use below sits behind that same nature check; the same holds for the encrypt labels
	 * and texts.
	 */
	private Button encrypt;

	private Label keyPasswordLabel;
	private Label aliasNameLabel;
	private Label aliasPasswordLabel;
	private Label androidSDKLabel;
	private Label encryptKeyLabel;
	private Label encryptSignLabel;

	private FileFieldEditor keyPath;
	private Text keyPasswordText;
	private Text aliasNameText;
	private Text aliasPasswordText;
	private Text encryptKeyText;
	private Text encryptSignText;

	private Combo androidSDKCombo;

	/**
	 * Name of the chosen platform folder, kept in step with the combo by setVisible and the combo
	 * listener; stays empty when no platform was found.
	 */
	private String androidSDKVersion = "";

	/**
	 * The four keystore values start empty, may be filled from ant.properties by
	 * readKeyStoreInformation, and are then overwritten from the text fields on every
	 * onDialogChange.
	 */
	private String keyStorePath = "";
	private String keyStorePass = "";
	private String aliasName = "";
	private String aliasPass = "";
	/**
	 * Replaced by the text field content only while encryption is checked, so the getters return
	 * these defaults otherwise.
	 */
	private String encryptKey = "2dxLua"; // default encrypt key
	private String encryptSign = "XXTEA"; // default encrypt sign

	/**
	 * Each flag mirrors a radio or checkbox and is what the wizard reads through the use* methods;
	 * useDebugKeystore becomes true at the end of createControl through enableDefaultKeystore.
	 */
	private boolean useDebugKeystore = false;
	private boolean useNDKCompile = false;
	private boolean useScriptCompile = false;
	private boolean useEncrypt = false;

	public PublishAndroidWiazrdOptionPage() {
		super("PublishAndroidWiazrdOptionPage");
		setTitle(Messages.publish_android_config_option_page_title);
	}

	@Override
	public void setVisible(boolean visible) {
		// Only a WizardDialogWithCloseButton exposes its Next button here; under any other
		// container just the base visibility change happens.
		IWizardContainer container = getWizard().getContainer();
		if (container instanceof WizardDialogWithCloseButton) {
			if (visible) {
				((WizardDialogWithCloseButton) container).getWizardNextButton().setText(
						"Generate >");
				// Platforms are rescanned each time the page appears, so newly installed SDKs or a
				// changed SDK path are picked up; the first folder listed becomes the default, and
				// File.list gives no fixed order.
				String[] SDKs = loadSDKs();
				androidSDKCombo.setItems(SDKs);
				if (SDKs.length > 0) {
					// On a read-only combo setText selects the matching item, which is why
					// getSelectionIndex then yields that item's index.
					androidSDKCombo.setText(SDKs[0]);
					androidSDKVersion = androidSDKCombo.getItem(androidSDKCombo.getSelectionIndex());
				}

				// Revalidates now that the combo has items; the validation run while building the
				// page saw an empty combo and left the SDK error showing.
				onDialogChange();
			} else
				((WizardDialogWithCloseButton) container).getWizardNextButton().setText(
						"Next >");
		}
		super.setVisible(visible);
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Returning null keeps JFace from enabling Back, so the earlier page cannot be reached
		// from here.
		return null;
	}

	@Override
	public void createControl(Composite parent) {

		// create control
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, true));
		setControl(container);

		keystoreGroup = new Group(container, SWT.NONE);
		keystoreGroup.setLayout(new GridLayout(3, false));
		keystoreGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		keystoreGroup.setText(Messages.publish_android_config_keystore_group);

		// select keystore type ( debug or release)
		Composite radioComposite = new Composite(keystoreGroup, SWT.NONE);
		radioComposite.setLayout(new GridLayout(3, true));
		radioComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));
		debugStore = new Button(radioComposite, SWT.RADIO);
		debugStore.setText(Messages.publish_android_config_debug_keystore);
		// Debug is the initial choice; its flag and the disabled private fields are applied by
		// enableDefaultKeystore at the end of createControl, once all those widgets exist.
		debugStore.setSelection(true);
		debugStore.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableDefaultKeystore();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		releaseStore = new Button(radioComposite, SWT.RADIO);
		releaseStore.setText(Messages.publish_android_config_private_keystore);
		releaseStore.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				disableDefaultKeystore();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		newKeyStoreBtn = new Button(radioComposite, SWT.PUSH);
		newKeyStoreBtn.setText("New Keystore");
		GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdata.horizontalAlignment = SWT.END;
		newKeyStoreBtn.setLayoutData(gdata);
		newKeyStoreBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// On OK the new keystore's values are pushed into the fields with setText, which
				// fires their modify listeners and so revalidates the page; a cancelled dialog
				// changes nothing.
				IProject project = ((PublishAndroidWizard) getWizard()).getProject();
				KeyStoreCreationWizard keyStoreWizard = new KeyStoreCreationWizard(project);
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				WizardDialog dialog = new WizardDialog(window.getShell(), keyStoreWizard);
				int rc = dialog.open();
				if (rc == Window.OK) {
					keyPath.setStringValue(keyStoreWizard.getKeystore());
					keyPasswordText.setText(keyStoreWizard.getKeystorePassword());
					aliasNameText.setText(keyStoreWizard.getKeyAlias());
					aliasPasswordText.setText(keyStoreWizard.getKeyPassword());
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// read key store information from ant.properties
		readKeyStoreInformation();

		// private keystore group
		keyPath = new FileFieldEditor("keypath", Messages.publish_android_config_keystore_path,
				keystoreGroup);
		// readKeyStoreInformation ran just above, before these fields are built, so keyStorePath
		// and the other three values are ready to be used as initial text.
		keyPath.getLabelControl(keystoreGroup).setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		// Initial text is set before the modify listener is added because onDialogChange reads the
		// password, alias and SDK widgets, which are not created yet.
		keyPath.getTextControl(keystoreGroup).setText(keyStorePath);
		keyPath.getTextControl(keystoreGroup).addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}
		});

		keyPasswordLabel = new Label(keystoreGroup, SWT.NONE);
		keyPasswordLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		keyPasswordLabel.setText(Messages.publish_android_config_keystore_password);

		keyPasswordText = new Text(keystoreGroup, SWT.PASSWORD | SWT.BORDER);
		keyPasswordText.setText(keyStorePass);
		keyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		keyPasswordText.setToolTipText(Messages.publish_android_config_keystore_password);
		keyPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}
		});

		aliasNameLabel = new Label(keystoreGroup, SWT.NONE);
		aliasNameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		aliasNameLabel.setText(Messages.publish_android_config_keystore_alias_name);

		aliasNameText = new Text(keystoreGroup, SWT.BORDER);
		aliasNameText.setText(aliasName);
		aliasNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		aliasNameText.setToolTipText(Messages.publish_android_config_keystore_alias_name);
		aliasNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}
		});

		aliasPasswordLabel = new Label(keystoreGroup, SWT.NONE);
		aliasPasswordLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		aliasPasswordLabel.setText(Messages.publish_android_config_keystore_alias_password);

		aliasPasswordText = new Text(keystoreGroup, SWT.PASSWORD | SWT.BORDER);
		aliasPasswordText.setText(aliasPass);
		aliasPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		aliasPasswordText.setToolTipText(Messages.publish_android_config_keystore_alias_password);
		aliasPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onDialogChange();
			}
		});

		// build group ( select Android SDK version and NDK compile )
		buildGroup = new Group(container, SWT.NONE);
		buildGroup.setLayout(new GridLayout(3, false));
		GridData groupData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		groupData.widthHint = 300;
		buildGroup.setLayoutData(groupData);
		buildGroup.setText("Build Options");

		androidSDKLabel = new Label(buildGroup, SWT.RIGHT);
		androidSDKLabel.setText(Messages.publish_android_config_android_sdk);

		// Left empty here; setVisible fills it from loadSDKs each time the page is shown.
		androidSDKCombo = new Combo(buildGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
		androidSDKCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		androidSDKCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				androidSDKVersion = androidSDKCombo.getItem(androidSDKCombo.getSelectionIndex());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// select -- compile the native code
		compile = new Button(buildGroup, SWT.CHECK);
		compile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		compile.setText(Messages.publish_android_config_ndk_compile);
		compile.setSelection(false);
		compile.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				useNDKCompile = compile.getSelection();

				// The NDK path is checked only when the box was just checked; unchecking never
				// triggers the check or the preferences dialog.
				String ndkPath = CommonAndroid.getInstance().getAndroidNDK();
				if (useNDKCompile && !CommonAndroid.getInstance().checkAndroidNDK(ndkPath)) {
					Dialogs.showPreferencesDialog(Messages.warning_ndk,
							"org.mivinex.common.ui.prefs.cocos", 4);
					// If the check still fails after the preferences dialog, on the path set there,
					// the box is cleared so useNDKCompile never reports true for a rejected NDK.
					if (!CommonAndroid.getInstance().checkAndroidNDK(CommonAndroid.getInstance().getAndroidNDK())) {
						compile.setSelection(false);
						useNDKCompile = false;
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// The cast assumes this page belongs to a PublishAndroidWizard; project, nature id,
		// console and engine versions and the native flags all come from it.
		final PublishAndroidWizard wizard = (PublishAndroidWizard) getWizard();
		scriptCompile = new Button(buildGroup, SWT.CHECK);
		scriptCompile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		scriptCompile.setSelection(false);
		scriptCompile.setText(Messages.publish_android_config_script_compile);
		scriptCompile.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The script compile flag follows the box for every nature, but only the Lua
				// nature has encrypt controls to update.
				selectionScriptCompile(scriptCompile.getSelection());
				// encrypt lua files only when script compile is selected && engine
				// version >= 3.2
				if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
					// Encryption is offered only while script compile is on and the engine version
					// is at least 3.2; engine 3.1, for example, keeps it disabled whatever is
					// checked.
					encrypt.setEnabled(scriptCompile.getSelection()
							&& wizard.getProjectEngineVersion() >= 3.2f);
					// Unchecking script compile also clears the encrypt box and flag and greys out
					// the key and sign fields, so no hidden encrypt choice is left set.
					if (!scriptCompile.getSelection()) {
						selectionEncrypt(scriptCompile.getSelection());
						enableEncrypt(scriptCompile.getSelection());
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// select -- encrypt lua files
		if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
			Composite encryptComposite = new Composite(buildGroup, SWT.NONE);
			encryptComposite.setLayout(new GridLayout(2, false));
			encryptComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

			encrypt = new Button(encryptComposite, SWT.CHECK);
			encrypt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
			encrypt.setText(Messages.publish_android_config_lua_encrypt);
			encrypt.setSelection(false);
			// The start state needs a console version strictly above 0.6 and engine at least 3.2;
			// console 0.6 itself leaves the box disabled.
			encrypt.setEnabled(wizard.getConsoleVersion() > 0.6f
					&& wizard.getProjectEngineVersion() >= 3.2f);
			encrypt.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Key and sign fields are editable only while the box is checked.
					enableEncrypt(encrypt.getSelection());
					useEncrypt = encrypt.getSelection();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			encryptKeyLabel = new Label(encryptComposite, SWT.NONE);
			encryptKeyLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			encryptKeyLabel.setText(Messages.publish_android_config_lua_encrypt_key);

			encryptKeyText = new Text(encryptComposite, SWT.BORDER);
			encryptKeyText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			encryptKeyText.setText(encryptKey);
			encryptKeyText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					onDialogChange();
				}
			});

			encryptSignLabel = new Label(encryptComposite, SWT.NONE);
			encryptSignLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			encryptSignLabel.setText(Messages.publish_android_config_lua_encrypt_sign);

			encryptSignText = new Text(encryptComposite, SWT.BORDER);
			encryptSignText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			encryptSignText.setText(encryptSign);
			encryptSignText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					onDialogChange();
				}
			});

			// Key and sign fields begin disabled to match the unchecked box.
			enableEncrypt(false);
		}

		// Example: native code present, shared object present, console 0.7 gives checked and
		// enabled; no native code, shared object present, console 0.7 gives unchecked and
		// disabled; no shared object gives checked but disabled.
		selectionNDKCompile(wizard.hasNative() || !wizard.hasSharedObject()
				|| !(wizard.getConsoleVersion() >= 0.6f));
		enableNDKCompile(wizard.hasSharedObject() && wizard.hasNative()
				&& wizard.getConsoleVersion() >= 0.6f);

		// Script compile is enabled and preselected at console version 0.6 or more, and disabled
		// and unchecked below it.
		enableScriptCompile(wizard.getConsoleVersion() >= 0.6f);
		selectionScriptCompile(wizard.getConsoleVersion() >= 0.6f);

		// add some notes
		final Link tip = new Link(buildGroup, SWT.WRAP);
		tip.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
		// Below console 0.6 the tip explains the script-compile requirement for the JS or Lua
		// nature; other natures get an empty tip.
		if (!(wizard.getConsoleVersion() >= 0.6f)) {
			if (wizard.getNatureId().equals("org.mivinex.jsdt.core.jsNature")) {
				tip.setText(Messages.publish_android_validate_script_compile_js_tip);
			} else if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
				tip.setText(Messages.publish_android_validate_script_compile_lua_tip);
			}
		} else {
			if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
				// encrypt.getEnabled still reflects the initial rule set above, since no listener
				// has fired yet.
				if (!encrypt.getEnabled()) {
					tip.setText(Messages.publish_android_validate_encrypt_lua_tip);
				} else {
					tip.setText(Messages.publish_android_validate_encrypt_note);
					// Only the note variant opens the encryption guide when a link in it is
					// clicked.
					tip.addSelectionListener(new SelectionListener() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							launchingEncryptGuide();
						}

						@Override
						public void widgetDefaultSelected(SelectionEvent e) {
						}
					});
				}
			}
		}

		// Sets useDebugKeystore, disables the private-keystore widgets and runs the first
		// validation, which here stops at the still-empty SDK combo.
		enableDefaultKeystore();// default use debug keystore
	}

	/**
	 * Empty until setVisible picks a default or the user chooses a platform.
	 */
	public String getSDKVersion() {
		if (androidSDKVersion != null) {
			return androidSDKVersion;
		}
		return "";
	}

	/**
	 * Returns the default key unless it was edited while encryption was checked, because
	 * onDialogChange copies the field only in that case.
	 */
	public String getEncryptKey() {
		if (encryptKey != null) {
			return encryptKey;
		}
		return "";
	}

	public String getEncryptSign() {
		if (encryptSign != null) {
			return encryptSign;
		}
		return "";
	}

	public boolean useDebugKeyStore() {
		return useDebugKeystore;
	}

	public boolean useNDKCompile() {
		return useNDKCompile;
	}

	public boolean useScriptCompile() {
		return useScriptCompile;
	}

	public boolean useEncrypt() {
		return useEncrypt;
	}

	/**
	 * private helper method for the input handler
	 */
	private boolean onDialogChange() {
		// All four keystore fields are copied on every call, even in debug mode, so
		// writeKeyStoreInformation sees what was last typed.
		keyStorePath = keyPath.getTextControl(keystoreGroup).getText();
		keyStorePass = keyPasswordText.getText();
		aliasName = aliasNameText.getText();
		aliasPass = aliasPasswordText.getText();

		// validate sdks
		String[] items = androidSDKCombo.getItems();
		// Checks run in a fixed order and return at the first failure, so one message shows at a
		// time; the SDK check comes first and blocks the page even when the keystore is complete.
		if (items.length == 0) {
			updateStatus(Messages.publish_android_validate_sdks, WizardPage.ERROR);
			return false;
		}

		// validate keystore
		if (!useDebugKeyStore()) {
			// Only the private keystore is checked; the path must be non-empty and name an
			// existing regular file, so a directory fails isFile.
			if (keyStorePath.length() == 0) {
				updateStatus(Messages.publish_android_validate_keystore_path, WizardPage.ERROR);
				return false;
			}

			File f = new File(keyStorePath);
			if (!f.isFile()) {
				updateStatus(Messages.publish_android_validate_keystore_path, WizardPage.ERROR);
				return false;
			}

			if (keyStorePass.length() == 0) {
				updateStatus(Messages.publish_android_validate_keystore_password, WizardPage.ERROR);
				return false;
			}

			if (aliasName.length() == 0) {
				updateStatus(Messages.publish_android_validate_keystore_alias_name,
						WizardPage.ERROR);
				return false;
			}

			if (aliasPass.length() == 0) {
				updateStatus(Messages.publish_android_validate_keystore_alias_password,
						WizardPage.ERROR);
				return false;
			}
		}

		// validate encrypt
		if (useEncrypt()) {
			// Key and sign are read from their fields only here, so the stored values change only
			// while encryption is on.
			encryptKey = encryptKeyText.getText();
			encryptSign = encryptSignText.getText();
			if (encryptKey.length() == 0) {
				updateStatus(Messages.publish_android_validate_encrypt_key, WizardPage.ERROR);
				return false;
			}
			if (encryptSign.length() == 0) {
				updateStatus(Messages.publish_android_validate_encrypt_sign, WizardPage.ERROR);
				return false;
			}
		}

		// A null message clears the status line and, through updateStatus, marks the page
		// complete.
		updateStatus(null, WizardPage.ERROR);
		return true;
	}

	/**
	 * Updates the status line and the ok button according to the given message
	 *
	 * @param message
	 *            message to show, or null when the page is complete
	 * @param type
	 *            message type
	 */
	private void updateStatus(String message, int type) {
		this.setMessage(message, type);
		// Completion is tied to there being no message, so every caller that passes text also
		// blocks Next and Finish.
		this.setPageComplete(message == null);
	}

	/**
	 * return : the names of the "android-" folders in
	 * "<Android SDK path>\platforms"
	 */
	private String[] loadSDKs() {

		String androidSDKPath = CommonAndroid.getInstance().getAndroidSDK();
		if (androidSDKPath.length() != 0) {
			String platformsPath = androidSDKPath + File.separator + "platforms";
			File file = new File(platformsPath);
			if (!file.exists()) {
				return new String[] {};
			}

			ArrayList<String> sdkArray = new ArrayList<String>();
			for (String fn : file.list()) {
				File folder = new File(platformsPath + File.separator + fn);
				// Keeps any directory whose name contains android- anywhere, not only as a prefix,
				// and skips plain files; platforms/android-19 is listed, platforms/tmp is not.
				if (folder.isDirectory() && fn.indexOf("android-") > -1) {
					sdkArray.add(fn);
				}
			}
			String[] sdks = sdkArray.toArray(new String[] {});
			return sdks;
		}

		// An unset SDK path gives an empty list, which onDialogChange reports as the SDK error.
		return new String[] {};
	}

	private void enableDefaultKeystore() {
		enableKeystoreInfo(false);
		// The flag must be set before onDialogChange, which reads it to decide whether the
		// keystore fields are validated.
		useDebugKeystore = true;
		onDialogChange();
	}

	private void disableDefaultKeystore() {
		enableKeystoreInfo(true);
		useDebugKeystore = false;
		onDialogChange();
	}

	private void enableKeystoreInfo(boolean enable) {
		// Also toggles the New Keystore button, so a keystore can only be created while the
		// private option is chosen.
		keyPath.setEnabled(enable, keystoreGroup);
		keyPasswordLabel.setEnabled(enable);
		keyPasswordText.setEnabled(enable);
		aliasNameLabel.setEnabled(enable);
		aliasNameText.setEnabled(enable);
		aliasPasswordLabel.setEnabled(enable);
		aliasPasswordText.setEnabled(enable);
		newKeyStoreBtn.setEnabled(enable);
	}

	private void enableNDKCompile(boolean enable) {
		compile.setEnabled(enable);
	}

	private void selectionNDKCompile(boolean sel) {
		// Box and flag are set together because a programmatic setSelection does not fire the
		// selection listener that normally keeps them in step.
		compile.setSelection(sel);
		useNDKCompile = sel;
	}

	private void enableScriptCompile(boolean enable) {
		scriptCompile.setEnabled(enable);
	}

	private void selectionScriptCompile(boolean sel) {
		scriptCompile.setSelection(sel);
		useScriptCompile = sel;
	}

	private void selectionEncrypt(boolean sel) {
		// Called only under the Lua nature check, since encrypt exists only there.
		encrypt.setSelection(sel);
		useEncrypt = sel;
	}

	private void enableEncrypt(boolean enable) {
		encryptKeyLabel.setEnabled(enable);
		encryptSignLabel.setEnabled(enable);
		encryptKeyText.setEnabled(enable);
		encryptSignText.setEnabled(enable);
	}

	// read key store information
	private void readKeyStoreInformation() {
		// The file read is ant.properties in the project's native Android folder, the same path
		// writeKeyStoreInformation writes.
		IProject proj = ((PublishAndroidWizard) getWizard()).getProject();
		// read key store information from ant.properties
		String path = CommonProject.getNativeProjectPathByPlatform(proj,
				CommonProject.PlatformMode.ANDROID_PLATFORM)
				+ File.separator + "ant.properties";
		File file = new File(path);
		Properties antProps = new Properties();
		try {
			FileInputStream in = new FileInputStream(file);
			antProps.load(in);
			in.close();
		} catch (Exception e) {
			// A missing or unreadable file leaves the four values as they were, empty on the first
			// build of the page.
			return;
		}
		keyStorePath = antProps.getProperty("key.store");
		// Absent keys become empty strings; a file setting only key.store leaves the password,
		// alias and alias password empty.
		keyStorePath = keyStorePath == null ? "" : keyStorePath;
		keyStorePass = antProps.getProperty("key.store.password");
		keyStorePass = keyStorePass == null ? "" : keyStorePass;
		aliasName = antProps.getProperty("key.alias");
		aliasName = aliasName == null ? "" : aliasName;
		aliasPass = antProps.getProperty("key.alias.password");
		aliasPass = aliasPass == null ? "" : aliasPass;
	}

	/**
	 * Each pattern needs the key at the very start of the line, allows spaces before the equals
	 * sign and accepts any value; key.store does not match a key.store.password line, because a
	 * dot follows there, not a space or equals.
	 */
	private static Pattern ksPattern = Pattern.compile("^key.store[ ]{0,}=.*");
	private static Pattern kspPattern = Pattern.compile("^key.store.password[ ]{0,}=.*");
	private static Pattern kaPattern = Pattern.compile("^key.alias[ ]{0,}=.*");
	private static Pattern kapPattern = Pattern.compile("^key.alias.password[ ]{0,}=.*");

	public void writeKeyStoreInformation() {
		// Nothing is written while no keystore path is known.
		if (keyStorePath.length() == 0) {
			return;
		}

		IProject proj = ((PublishAndroidWizard) getWizard()).getProject();
		// read key store information from ant.properties
		String path = CommonProject.getNativeProjectPathByPlatform(proj,
				CommonProject.PlatformMode.ANDROID_PLATFORM)
				+ File.separator + "ant.properties";
		File file = new File(path);
		// Only an existing ant.properties is edited; the file is never created here.
		if (!file.exists()) {
			return;
		}

		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		boolean hasWriteKS = false;
		boolean hasWriteKSP = false;
		boolean hasWriteKA = false;
		boolean hasWriteKAP = false;
		String line = null;

		// Backslashes become forward slashes because Properties.load treats a backslash as an
		// escape, so a path such as C:\keys\a.ks would not read back unchanged.
		keyStorePath = keyStorePath.replace("\\", "/");
		// property form like this (key= value)
		String keyStoreCfg = "key.store=" + keyStorePath;
		String keyStorePasswordCfg = "key.store.password=" + keyStorePass;
		String keyAliasCfg = "key.alias=" + aliasName;
		String keyAliasPasswordCfg = "key.alias.password=" + aliasPass;

		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream));
		try {
			// Each matching line is replaced by the key=value form and every other line is kept;
			// key.alias = old becomes key.alias= followed by the current alias. A replaced line is
			// tested by the later patterns too, but no longer matches them.
			while ((line = reader.readLine()) != null) {
				if (ksPattern.matcher(line).matches()) {
					hasWriteKS = true;
					line = keyStoreCfg;
				}

				if (kspPattern.matcher(line).matches()) {
					hasWriteKSP = true;
					line = keyStorePasswordCfg;
				}

				if (kaPattern.matcher(line).matches()) {
					hasWriteKA = true;
					line = keyAliasCfg;
				}

				if (kapPattern.matcher(line).matches()) {
					hasWriteKAP = true;
					line = keyAliasPasswordCfg;
				}

				// Lines are rejoined with \n whatever line endings the file had.
				stringBuffer.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Any of the four keys not found in the file is appended at the end, in the fixed order
		// store, store password, alias, alias password.
		if (!hasWriteKS) {
			stringBuffer.append(keyStoreCfg + "\n");
		}

		if (!hasWriteKSP) {
			stringBuffer.append(keyStorePasswordCfg + "\n");
		}

		if (!hasWriteKA) {
			stringBuffer.append(keyAliasCfg + "\n");
		}

		if (!hasWriteKAP) {
			stringBuffer.append(keyAliasPasswordCfg + "\n");
		}

		// write ant.properties
		BufferedWriter output;
		try {
			// FileWriter truncates the file and rewrites it with the whole buffered content.
			output = new BufferedWriter(new FileWriter(path));

			output.write(stringBuffer.toString());
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// launching encrypt guide page
	private void launchingEncryptGuide() {
		// Opens the guide address from the messages bundle with the system's default handler.
		Program.launch(Messages.publish_android_validate_encrypt_link);
	}

}
