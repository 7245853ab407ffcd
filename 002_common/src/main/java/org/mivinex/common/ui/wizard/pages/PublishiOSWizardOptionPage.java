/*
 * Builds an Eclipse wizard page that collects iOS publishing options: a distribution certificate,
 * an Xcode target, a clean flag, and, for Lua-nature projects, script compile and encryption key
 * and sign settings. createControl builds the widgets and sets their starting enablement from the
 * console and engine versions reported by the owning PublishiOSWizard. setVisible refills the two
 * combos each time the page is shown and relabels the dialog's next button. Widget listeners copy
 * each choice into plain fields, and the public getters return those fields rather than reading
 * widgets. onDialogChanged marks the page complete only when both combos hold items.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;

import org.mivinex.common.CommonProject;
import org.mivinex.common.CommonProject.PlatformMode;
import org.mivinex.common.CommoniOS;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.dialogs.WizardDialogWithCloseButton;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardContainer;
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

public class PublishiOSWizardOptionPage extends WizardPage {
    private Group certificateGroup;
    private Group buildGroup;
    private Label certificatesLabel;
    private Label targetsLabel;
    private Label encryptKeyLabel;
    private Label encryptSignLabel;
    private Text encryptKeyText;
    private Text encryptSignText;
    private Combo certificatesCombo;
    private Combo targetsCombo;
    private Button cleanButton;
    private Button scriptCompile;
    private Button encrypt;

    /**
     * These hold the last chosen combo entries and stay "" until setVisible fills a combo or the
     * user picks one, so the getters return "" when no targets or certificates were found.
     */
    private String targetName = "";
    private String certificateName = "";
    /**
     * These default key and sign values fill the text fields and are replaced by whatever the user
     * types; the getters return them whether or not the encrypt box is ticked.
     */
    private String encryptKey = "2dxLua";
    private String encryptSign = "XXTEA";
    /**
     * These mirror the check boxes and are written only by selectionScriptCompile,
     * selectionEncrypt and the encrypt listener, so they match what the user last saw.
     */
    private boolean useScriptCompile = false;
    private boolean useEncrypt = false;
    private boolean clean;

    public PublishiOSWizardOptionPage() {
        super(Messages.publish_ios_config_option_page_title);
        // set wizard title
        setTitle(Messages.publish_ios_config_option_page_title);
        // The clean check box is also created unticked, so this field and the widget agree until
        // the user toggles it.
        clean = false;
    }

    @Override
    public void setVisible(boolean visible) {
        // The combos are filled and validation runs only when the page sits in a
        // WizardDialogWithCloseButton; in any other container only the standard visibility change
        // happens.
        IWizardContainer container = getWizard().getContainer();
        if (container instanceof WizardDialogWithCloseButton) {
            if (visible) {
                ((WizardDialogWithCloseButton) container).getWizardNextButton().setText("Generate >");
                // init certificates data
                String[] certificates = CommoniOS.getDistributionCertificates();
                // The list is queried again on every show. setText on a read-only combo selects
                // the matching item, so the index read next is 0 and certificateName becomes the
                // first entry.
                if (certificates.length > 0) {
                    this.certificatesCombo.setItems(certificates);
                    this.certificatesCombo.setText(certificates[0]);
                    certificateName = this.certificatesCombo.getItem(this.certificatesCombo.getSelectionIndex());
                }

                // For a project named Demo, the path queried is the native iOS/Mac project
                // directory, then the separator, then Demo.xcodeproj.
                IProject proj = ((PublishiOSWizard) getWizard()).getCurrProject();
                String projectName = CommonProject.getProjectName(proj) + ".xcodeproj";
                String projectPath = CommonProject.getNativeProjectPathByPlatform(proj, PlatformMode.IOS_MAC_PLATFORM);

                // init targets data
                String[] targets = CommoniOS.getTargetsWithProject(projectPath + File.separator + projectName);

                // Targets follow the same pattern as the certificates: the first entry is selected
                // and stored as targetName.
                if (targets.length > 0) {
                    this.targetsCombo.setItems(targets);
                    this.targetsCombo.setText(targets[0]);
                    targetName = this.targetsCombo.getItem(this.targetsCombo.getSelectionIndex());
                }

                // This runs after both combos are filled, so the page is complete only if both
                // lists were non-empty.
                onDialogChanged();
            } else {
                ((WizardDialogWithCloseButton) container).getWizardNextButton().setText("Next >");
            }
        }
        // The superclass call comes last, so the page becomes visible with its combos and message
        // already set.
        super.setVisible(visible);
    }

    @Override
    public void createControl(Composite parent) {
        // create many widget in main composite
        Composite container = new Composite(parent, SWT.NONE);
        // A single-column grid stacks the certificate group above the build group.
        container.setLayout(new GridLayout(1, true));
        // set main composite as root control of current page(WizardPage).
        setControl(container);

        // create certificate group
        this.certificateGroup = new Group(container, SWT.NONE);
        this.certificateGroup.setLayout(new GridLayout(2, false));
        // Both groups grab extra space, so they share the vertical room between them.
        this.certificateGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        this.certificateGroup.setText(Messages.publish_ios_config_certificates_group);

        // create certificates label
        this.certificatesLabel = new Label(this.certificateGroup, SWT.NONE);
        this.certificatesLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        this.certificatesLabel.setText(Messages.publish_ios_config_certificates);

        // create certificates combo
        this.certificatesCombo = new Combo(this.certificateGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.certificatesCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        this.certificatesCombo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // This stores the user's pick; the initial value comes from setVisible.
                certificateName = certificatesCombo.getItem(certificatesCombo.getSelectionIndex());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // create distributionLink
        String description = Messages.publish_ios_config_distribution_description;
        // Only the text inside the <a> tag is clickable, and a click opens the distribution guide
        // through launchingDistirbutionGuide.
        String path = "<a>" + Messages.publish_ios_config_distribution_title + "</a>";
        Link distributionLink = new Link(this.certificateGroup, SWT.None);
        distributionLink.setText(description + " " + path);
        distributionLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
        distributionLink.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                launchingDistirbutionGuide();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // create build group
        this.buildGroup = new Group(container, SWT.NONE);
        this.buildGroup.setLayout(new GridLayout(2, false));
        this.buildGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        this.buildGroup.setText(Messages.publish_ios_config_build_group);

        // create targets label
        this.targetsLabel = new Label(this.buildGroup, SWT.NONE);
        this.targetsLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        this.targetsLabel.setText(Messages.publish_ios_config_targets);

        // create targets combo
        this.targetsCombo = new Combo(this.buildGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.targetsCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        this.targetsCombo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                targetName = targetsCombo.getItem(targetsCombo.getSelectionIndex());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // create clean button
        cleanButton = new Button(this.buildGroup, SWT.CHECK);
        cleanButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        cleanButton.setText(Messages.publish_ios_config_clean);
        cleanButton.setSelection(false);
        cleanButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                clean = cleanButton.getSelection();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // The wizard is fetched once and captured by the listeners below; the cast requires this
        // page to belong to a PublishiOSWizard.
        final PublishiOSWizard wizard = (PublishiOSWizard) getWizard();

        // create add script compile button
        this.scriptCompile = new Button(this.buildGroup, SWT.CHECK);
        this.scriptCompile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
        this.scriptCompile.setSelection(false);
        this.scriptCompile.setText(Messages.publish_android_config_script_compile);
        this.scriptCompile.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Ticking or unticking updates useScriptCompile first, then adjusts the encryption
                // widgets for Lua projects.
                selectionScriptCompile(scriptCompile.getSelection());

                // The encryption widgets are created only for this nature id, so every use of
                // encrypt sits behind this same check.
                if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
                    // With the engine at 3.2 and script compile ticked, encrypt is enabled; with
                    // script compile unticked, it is disabled whatever the engine. Unlike the
                    // creation-time check, this test omits the console version.
                    encrypt.setEnabled(scriptCompile.getSelection()
                            && wizard.getProjectEngineVersion() >= 3.2F
                                    ? true : false);

                    // Clearing script compile also unticks encrypt, sets useEncrypt to false and
                    // disables the key and sign fields, so encryption is never left requested
                    // without compiling.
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

        if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
            // create composite to stack items
            Composite encryptComposite = new Composite(this.buildGroup, SWT.NONE);
            encryptComposite.setLayout(new GridLayout(2, false));
            encryptComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

            // create lua encrypt
            this.encrypt = new Button(encryptComposite, SWT.CHECK);
            this.encrypt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
            this.encrypt.setText(Messages.publish_android_config_lua_encrypt);
            this.encrypt.setSelection(false);
            // With console 0.9 and engine 3.2, encrypt starts enabled; with console 0.8 or engine
            // 3.1, it starts disabled.
            this.encrypt.setEnabled(
                    wizard.getConsoleVersion() >= 0.9F
                    && wizard.getProjectEngineVersion() >= 3.2F
                            ? true : false);
            this.encrypt.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The key and sign fields become editable only while encrypt is ticked.
                    enableEncrypt(encrypt.getSelection());
                    useEncrypt = encrypt.getSelection();
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });

            // create key
            this.encryptKeyLabel = new Label(encryptComposite, SWT.NONE);
            this.encryptKeyLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            this.encryptKeyLabel.setText(Messages.publish_android_config_lua_encrypt_key);
            // create keyText
            this.encryptKeyText = new Text(encryptComposite, SWT.BORDER);
            this.encryptKeyText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            this.encryptKeyText.setText(this.encryptKey);
            // The listener is added after setText, so the default value raises no modify event.
            // onDialogChanged checks only the combo counts, so an empty key does not block the
            // page.
            this.encryptKeyText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    encryptKey = encryptKeyText.getText();
                    onDialogChanged();
                }
            });

            // create sign
            this.encryptSignLabel = new Label(encryptComposite, SWT.NONE);
            this.encryptSignLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            this.encryptSignLabel.setText(Messages.publish_android_config_lua_encrypt_sign);
            // create signText
            this.encryptSignText = new Text(encryptComposite, SWT.BORDER);
            this.encryptSignText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            this.encryptSignText.setText(this.encryptSign);
            // The sign field works like the key field: each edit updates encryptSign and reruns
            // validation.
            this.encryptSignText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    encryptSign = encryptSignText.getText();
                    onDialogChanged();
                }
            });

            // The key and sign fields start disabled because encrypt starts unticked.
            enableEncrypt(false);

        }

        // update script compile
        enableScriptCompile((wizard.getConsoleVersion() >= 0.9F) ? true : false);

        selectionScriptCompile(
                (wizard.getConsoleVersion() >= 0.9F) ? true : false);

        final Link tip = new Link(this.buildGroup, SWT.WRAP);
        tip.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
        // Below console 0.9, the tip is chosen by nature id; for any other nature the link gets no
        // text.
        if (!(wizard.getConsoleVersion() >= 0.9F)) {
            if (wizard.getNatureId().equals("org.mivinex.jsdt.core.jsNature")) {
                tip.setText(Messages.publish_android_validate_script_compile_js_tip);
            } else if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
                tip.setText(Messages.publish_android_validate_script_compile_lua_tip);
            }
        } else {
            if (wizard.getNatureId().equals("org.eclipse.koneki.ldt.nature")) {
                // encrypt.getEnabled here reflects the state set at creation, before any user
                // action. Only the note variant gets a listener that opens the encryption guide.
                if (!this.encrypt.getEnabled()) {
                    tip.setText(Messages.publish_android_validate_encrypt_lua_tip);
                } else {
                    tip.setText(Messages.publish_android_validate_encrypt_note);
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

    }

    /**
     * Targets are checked before certificates, so when both lists are empty only the targets
     * message shows. Returns false when either list is empty; else an earlier message is cleared.
     */
    private boolean onDialogChanged() {
        // Targets are checked first, so with both lists empty only the targets error appears.
        int targetsCount = targetsCombo.getItemCount();
        if (targetsCount == 0) {
            updateStatus(Messages.publish_ios_validate_targets, IMessageProvider.ERROR);
            return false;
        }

        int certificatesCount = certificatesCombo.getItemCount();
        if (certificatesCount == 0) {
            updateStatus(Messages.publish_ios_validate_certificates, IMessageProvider.ERROR);
            return false;
        }

        updateStatus(null, IMessageProvider.NONE);
        return true;
    }

    /**
     * A null message clears the message area and marks the page complete; any message marks it
     * incomplete, so callers pass null only after every check passes.
     */
    private void updateStatus(String message, int type) {
        setMessage(message, type);
        setPageComplete(message == null);
    }

    private void launchingDistirbutionGuide() {
        // Program.launch hands the message string to the operating system, which opens it with its
        // associated program.
        Program.launch(Messages.publish_ios_config_distribution_link);
    }

    public String getTargetName() {
        return targetName;
    }

    public String getCertificateName() {
        return certificateName;
    }

    /**
     * The getters return the values last stored by listeners or setVisible, not live widget state.
     */
    public boolean useClean() {
        return clean;
    }

    public boolean useScriptCompile() {
        return this.useScriptCompile;
    }

    public boolean useEncrypt() {
        return this.useEncrypt;
    }

    /**
     * Enablement and selection are set separately, so script compile can be ticked yet disabled.
     */
    private void enableScriptCompile(boolean enable) {
        this.scriptCompile.setEnabled(enable);
    }

    /**
     * This keeps the check box and useScriptCompile in step; both the listener and createControl
     * go through it.
     */
    private void selectionScriptCompile(boolean sel) {
        this.scriptCompile.setSelection(sel);
        this.useScriptCompile = sel;
    }

    /**
     * This is used only behind the nature check, where encrypt exists.
     */
    private void selectionEncrypt(boolean sel) {
        this.encrypt.setSelection(sel);
        this.useEncrypt = sel;
    }

    /**
     * Only the key and sign widgets change here; the encrypt box keeps its own enablement.
     */
    private void enableEncrypt(boolean enable) {
        this.encryptKeyLabel.setEnabled(enable);
        this.encryptSignLabel.setEnabled(enable);
        this.encryptKeyText.setEnabled(enable);
        this.encryptSignText.setEnabled(enable);
    }

    /**
     * A null key becomes "", so callers always receive a string.
     */
    public String getEncryptKey() {
        if (encryptKey != null)
            return this.encryptKey;
        else
            return "";
    }

    /**
     * A null sign becomes "", the same as getEncryptKey.
     */
    public String getEncryptSign() {
        if (encryptSign != null) {
            return this.encryptSign;
        } else
            return "";
    }

    private void launchingEncryptGuide() {
        // Clicking the tip's note link runs this, passing the message string to the operating
        // system.
        Program.launch(Messages.publish_android_validate_encrypt_link);
    }

}
