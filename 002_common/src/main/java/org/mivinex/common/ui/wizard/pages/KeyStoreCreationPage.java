/*
 * Collects what is needed to create a new keystore holding one signing key: the file location, the
 * keystore password, the key alias and password, a validity number and the six distinguished-name
 * parts. Each modify listener pushes its field's value into the owning KeyStoreCreationWizard and
 * then calls onChange. onChange checks the fields in a fixed order and sets the page's error or
 * warning message and its completion flag. The six name fields share one listener, which rebuilds
 * the whole name string through buildDName before validating. Completion of this page is what lets
 * the wizard finish, and the wizard's stored values are what the keystore is built from.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;

import org.mivinex.common.messages.Messages;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

final class KeyStoreCreationPage extends WizardPage {

	/**
	 * Owning wizard: it receives every value as it is typed and supplies the project used for the
	 * default path.
	 */
	private final KeyStoreCreationWizard mWizard;

	private Text mKeystore;
	private Text mKeystorePassword;
	private Text mKeystorePassword2;

	private Text mAlias;
	private Text mKeyPassword;
	private Text mKeyPassword2;
	/**
	 * Parsed from the validity field on each edit; it stays 0 while that field is empty or does
	 * not parse as an int.
	 */
	private int mValidity = 0;

	private Text mCnField;
	private Text mOuField;
	private Text mOField;
	private Text mLField;
	private Text mStField;
	private Text mCField;
	/**
	 * Comma-separated name built by onDNameChange; it is null until one of the six name fields is
	 * first edited, and onChange reports that as missing.
	 */
	private String mDName;

	private boolean mDisableOnChange = false;

	/**
	 * Shared by both key-password fields. It adds the inserted length to the whole current text:
	 * for example, 120 existing characters plus an 8-character paste gives 128, and the whole
	 * paste is refused. Deletions insert nothing, so they pass.
	 */
	protected static final VerifyListener sPasswordVerifier = new VerifyListener() {
		@Override
		public void verifyText(VerifyEvent e) {
			// limit the total length to 127 characters and reject control characters
			int len = e.text.length();

			if (len + ((Text) e.getSource()).getText().length() > 0x7F) {
				e.doit = false;
				return;
			}

			// Any character below space, such as a tab or newline, rejects the whole inserted
			// text, not just that one character.
			for (int i = 0; i < len; i++) {
				if (e.text.charAt(i) < 0x20) {
					e.doit = false;
					return;
				}
			}
		}
	};

	protected KeyStoreCreationPage(KeyStoreCreationWizard wizard,
			String pageName) {
		super(pageName);

		mWizard = wizard;

		setTitle(Messages.keystore_create_wizard_title);
		setDescription("");

	}

	@Override
	public void createControl(Composite parent) {

		// The outer grid has two columns, a label and then its field; the separators and the
		// location row span both columns.
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(2, false);
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 100;
		composite.setLayoutData(gd);

		Composite locateComp = new Composite(composite, SWT.NONE);
		GridData locategd = new GridData(GridData.FILL_HORIZONTAL);
		locategd.horizontalSpan = 2;
		locategd.widthHint = 100;
		locateComp.setLayoutData(locategd);
		// The location row gets its own three-column grid so that the browse button can sit beside
		// the path field.
		gl = new GridLayout(3, false);
		locateComp.setLayout(gl);
		// First row, the location of the keystore.
		{
			Label label = new Label(locateComp, SWT.NONE);
			label.setText(Messages.keystore_create_location_label);
			
			mKeystore = new Text(locateComp, SWT.BORDER);
			mKeystore.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));

			final Button browseButton = new Button(locateComp, SWT.PUSH);
			browseButton.setText(Messages.keystore_create_location_button_text);
			browseButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// SWT.SAVE lets the user name a file that does not exist yet. open returns
					// null on cancel, which leaves the current path in place. Setting the text
					// fires the path's modify listener, so a chosen path is pushed to the wizard
					// and validated.
					FileDialog fileDialog = new FileDialog(browseButton.getShell(), SWT.SAVE);
					fileDialog.setText(Messages.keystore_create_location_dialog_title);
					String fileName = fileDialog.open();
					if (fileName != null) {
						mKeystore.setText(fileName);
					}
				}
			});
		}

		// separator
		{
			Label label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
			label.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
			gd.horizontalSpan = 2;
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_keystore_password_label);

			mKeystorePassword = new Text(composite, SWT.BORDER
					| SWT.PASSWORD);
			mKeystorePassword.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_keystore_password_confirm_label);

			mKeystorePassword2 = new Text(composite, SWT.BORDER
					| SWT.PASSWORD);
			mKeystorePassword2.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		// separator
		{
			Label label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
			label.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
			gd.horizontalSpan = 2;
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_alias_label);

			mAlias = new Text(composite, SWT.BORDER);
			mAlias.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_alias_password_label);

			mKeyPassword = new Text(composite, SWT.BORDER
					| SWT.PASSWORD);
			mKeyPassword.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
			// Only the two key-password fields get this length and character filter; the keystore
			// password fields have no verify listener.
			mKeyPassword.addVerifyListener(sPasswordVerifier);
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_alias_password_confirm_label);

			mKeyPassword2 = new Text(composite, SWT.BORDER
					| SWT.PASSWORD);
			mKeyPassword2.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
			mKeyPassword2.addVerifyListener(sPasswordVerifier);
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_validity_label);

			final Text validityText = new Text(composite, SWT.BORDER);
			validityText.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
			validityText.addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					// Allows digits only. e.text is empty for deletions, so deletions always pass.
					for (int i = 0; i < e.text.length(); i++) {
						char letter = e.text.charAt(i);
						if (letter < '0' || letter > '9') {
							e.doit = false;
							return;
						}
					}
				}
			});

			validityText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					try {
						// Empty text, or a digit string too large for an int such as 99999999999,
						// throws here and yields 0, which onChange then reports as a missing
						// validity.
						mValidity = Integer.parseInt(validityText.getText());
					} catch (NumberFormatException e1) {
						mValidity = 0;
					}

					mWizard.setValidity(mValidity);
					onChange();
				}
			});
		}

		{
			Label label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
			label.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
			gd.horizontalSpan = 2;
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_cnfield_label);

			mCnField = new Text(composite, SWT.BORDER);
			mCnField.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_oufield_label);

			mOuField = new Text(composite, SWT.BORDER);
			mOuField.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_ofield_label);

			mOField = new Text(composite, SWT.BORDER);
			mOField.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_lfield_label);

			mLField = new Text(composite, SWT.BORDER);
			mLField.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_stfield_label);

			mStField = new Text(composite, SWT.BORDER);
			mStField.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.keystore_create_cfield_label);

			mCField = new Text(composite, SWT.BORDER);
			mCField.setLayoutData(gd = new GridData(GridData.FILL_HORIZONTAL));
		}

		// Clears any messages before the first validation; the onChange call at the end of this
		// method sets the real state.
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);

		// Listeners are attached only after every widget exists, because each one runs onChange,
		// which reads all the fields.
		mKeystore.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				mWizard.setKeystore(mKeystore.getText().trim());
				onChange();
			}
		});

		mKeystorePassword.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				mWizard.setKeystorePassword(mKeystorePassword.getText());
				onChange();
			}
		});

		// The confirmation fields are not stored in the wizard; they only trigger the equality
		// check in onChange.
		mKeystorePassword2.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				onChange();
			}
		});

		mAlias.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				mWizard.setKeyAlias(mAlias.getText().trim());
				onChange();
			}
		});

		mKeyPassword.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				mWizard.setKeyPassword(mKeyPassword.getText());
				onChange();
			}
		});

		mKeyPassword2.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				onChange();
			}
		});

		ModifyListener dNameListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				onDNameChange();
			}
		};

		mCnField.addModifyListener(dNameListener);
		mOuField.addModifyListener(dNameListener);
		mOField.addModifyListener(dNameListener);
		mLField.addModifyListener(dNameListener);
		mStField.addModifyListener(dNameListener);
		mCField.addModifyListener(dNameListener);

		
		// Runs after the path listener is attached, so the default path reaches the wizard and is
		// validated just like typed text.
		mKeystore.setText(getDefaultKeystorePath());

		// Validates once more so that the page opens with its completion flag and message already
		// set.
		onChange();
	}
	
	/**
	 * Builds <project location>/publish/<project name>.keystore. For example, a project named Demo
	 * at /work/Demo gives /work/Demo/publish/Demo.keystore with '/' as the separator. With no
	 * project, the empty string makes onChange ask for a path.
	 */
	String getDefaultKeystorePath() {
		IProject project = mWizard.getProject();
		if (project != null) {
			return project.getLocation().toFile().getAbsolutePath() + File.separator + "publish" + File.separator + project.getName() + ".keystore";
		}
		return "";
	}

	// ----
	private void onChange() {
		if (mDisableOnChange) {
			return;
		}

		// Checks run in a fixed order. The first failure sets its error, marks the page incomplete
		// and returns, so only one problem shows at a time; reaching the end marks the page
		// complete.
		setErrorMessage(null);
		setMessage(null);

		String storepath = mKeystore.getText();
		if (storepath == null || storepath.length() == 0) {
			setErrorMessage(Messages.keystore_create_select_a_path_to_save_keystore_msg);
			setPageComplete(false);
			return;
		}

		File file = new File(storepath);
		// A path that already exists is refused, so the page cannot complete until a new file name
		// is given.
		if (file.exists()) {
			setErrorMessage(Messages.keystore_create_keystore_file_already_exists_msg);
			setPageComplete(false);
			return;
		}

		String value = mKeystorePassword.getText();
		// Passwords need at least 6 characters and must equal their confirmation: 'abcde' fails as
		// too short, while 'abcdef' passes if the confirmation is identical.
		if (value.length() == 0) {
			setErrorMessage(Messages.keystore_create_keystore_enter_keystore_password_msg);
			setPageComplete(false);
			return;
		} else if (value.length() < 6) {
			setErrorMessage(Messages.keystore_create_keystore_keystore_password_too_short_msg);
			setPageComplete(false);
			return;
		} else {
			if (!value.equals(mKeystorePassword2.getText())) {
				setErrorMessage(Messages.keystore_create_keystore_keystore_password_not_match_msg);
				setPageComplete(false);
				return;
			}
		}

		String alias = mAlias.getText().trim();
		if (alias.length() == 0) {
			setErrorMessage(Messages.keystore_create_keystore_enter_key_alias_msg);
			setPageComplete(false);
			return;
		}

		value = mKeyPassword.getText();
		if (value.length() == 0) {
			setErrorMessage(Messages.keystore_create_keystore_enter_key_password_msg);
			setPageComplete(false);
			return;
		} else if (value.length() < 6) {
			setErrorMessage(Messages.keystore_create_keystore_enter_key_password_too_short_msg);
			setPageComplete(false);
			return;
		} else {
			if (!value.equals(mKeyPassword2.getText())) {
				setErrorMessage(Messages.keystore_create_keystore_enter_key_password_not_match_msg);
				setPageComplete(false);
				return;
			}
		}

		// Validity ranges: 0 is an error, 1 to 24 shows a warning but still lets the page
		// complete, 25 to 1000 is accepted silently and anything above 1000 is an error. A warning
		// set here can still be shown over by a later name error.
		if (mValidity == 0) {
			setErrorMessage(Messages.keystore_create_keystore_validity_required_msg);
			setPageComplete(false);
			return;
		} else if (mValidity < 25) {
			setMessage(Messages.keystore_create_keystore_validity_recommended_msg,
					IMessageProvider.WARNING);
		} else if (mValidity > 1000) {
			setErrorMessage(Messages.keystore_create_keystore_validity_year_length_msg);
			setPageComplete(false);
			return;
		}

		// Any single non-blank name field is enough to pass this check.
		if (mDName == null || mDName.length() == 0) {
			setErrorMessage(Messages.keystore_create_keystore_certificate_issuer_field_msg);
			setPageComplete(false);
			return;
		}
		
		setPageComplete(true);
	}

	// ---- DName

	private void onDNameChange() {
		// The name is rebuilt from all six fields on every change, in the order CN, OU, O, L, ST,
		// C, so an edit anywhere never leaves stale parts.
		StringBuilder sb = new StringBuilder();

		buildDName("CN", mCnField, sb);
		buildDName("OU", mOuField, sb);
		buildDName("O", mOField, sb);
		buildDName("L", mLField, sb);
		buildDName("ST", mStField, sb);
		buildDName("C", mCField, sb);

		mDName = sb.toString();

		// Pushed to the wizard before validation so that the wizard's stored name always matches
		// the fields.
		mWizard.setDName(mDName);

		onChange();
	}

	/**
	 * Skips fields that are blank after trimming. A comma separates entries only once something
	 * has been written. For example, CN "Test" and C "US" with the others empty give
	 * "CN=Test,C=US". Values are appended as typed, with the characters that a distinguished name
	 * gives a meaning (such as "," and "=") escaped by a backslash.
	 */
	private void buildDName(String prefix, Text textField, StringBuilder sb) {
		if (textField != null) {
			String value = textField.getText().trim();
			if (value.length() > 0) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(prefix);
				sb.append('=');
				sb.append(value.replaceAll("([,+=\"\\\\<>;])", "\\\\$1"));
			}
		}
	}

	// ----

	String getKeystorePath() {
		// These getters return trimmed field text. The modify listeners store passwords in the
		// wizard untrimmed, and the wizard's fields are what finishing uses.
		return mKeystore.getText().trim();
	}

	String getKeystorePassword() {
		return mKeystorePassword.getText().trim();
	}

	String getAlias() {
		return mAlias.getText().trim();
	}

	String getKeyPassword() {
		return mKeyPassword.getText().trim();
	}

	int getValidity() {
		return mValidity;
	}

	String getDName() {
		return mDName;
	}
}
