/*
 * Modeless sign-in dialog that checks a username and password with the login service and, on
 * success, saves the login details. create builds the widgets, fills them from saved settings,
 * then validates them. Every edit of either field re-runs updateMessages, which shows a hint and
 * enables Sign in only when both trimmed fields are non-empty. okPressed waits for the service's
 * response and closes the dialog only on success, after storeValues has saved the username,
 * account fields and remember-me choice. The password goes to the platform's secure storage, and
 * only while Remember me is checked.
 */
package org.mivinex.common.ui.dialogs;

import java.io.IOException;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.login.UserService;
import org.mivinex.common.login.model.BaseResp;
import org.mivinex.common.login.model.FailedResp;
import org.mivinex.common.login.model.SuccessResp;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginDialog extends Dialog {

  private Text txtUserName;
  private Text txtPassword;

  private Button btnCheckReme;

  Link linkForgot;
  Link linkRegister;

  private Label lblMsg;
  private Label lblNewLabel;

  public LoginDialog(Shell parentShell) {
    super(parentShell);
    setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);

    // Three columns laid out in rows: a centered title in the middle of the first row and a blank
    // spacer row. Then come rows of label, field and link, the Remember me checkbox in the middle
    // cell, and a message label spanning two columns and two rows.
    GridLayout gl_container = new GridLayout(3, false);
    gl_container.marginTop = 10;
    gl_container.marginWidth = 15;
    gl_container.marginRight = -1;
    gl_container.marginLeft = -1;
    gl_container.marginHeight = -1;
    gl_container.marginBottom = -1;

    container.setLayout(gl_container);

    new Label(container, SWT.NONE);

    lblNewLabel = new Label(container, SWT.CENTER);
    lblNewLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
        false, 1, 1));
    lblNewLabel.setAlignment(SWT.CENTER);
    // Keeps the platform's default font family and changes only the size, to 12 points, and the
    // style, to bold.
    String fontName = lblNewLabel.getFont().getFontData()[0].getName();
    FontData fontData = new FontData(fontName, 12, SWT.BOLD);

    lblNewLabel.setFont(new Font(Display.getCurrent(), fontData));
    lblNewLabel.setText("Sign in to Cocos");

    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);

    Label lblUserName = new Label(container, SWT.NONE);
    lblUserName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
        false, 1, 1));
    lblUserName.setText("Username:");

    txtUserName = new Text(container, SWT.BORDER);
    txtUserName.setToolTipText("user name");
    GridData gd_txtUserName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    gd_txtUserName.horizontalIndent = 1;
    txtUserName.setLayoutData(gd_txtUserName);

    linkRegister = new Link(container, SWT.NONE);
    linkRegister.setText("<a>Register</a>");

    Label lblPassword = new Label(container, SWT.NONE);
    GridData gd_lblPassword = new GridData(SWT.RIGHT, SWT.CENTER, false,
        false, 1, 1);
    gd_lblPassword.verticalIndent = 10;
    lblPassword.setLayoutData(gd_lblPassword);
    lblPassword.setText("Password:");

    txtPassword = new Text(container, SWT.PASSWORD | SWT.BORDER);
    txtPassword.setToolTipText("password");
    GridData gd_txtPassword = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    gd_txtPassword.verticalIndent = 10;
    gd_txtPassword.horizontalIndent = 1;
    txtPassword.setLayoutData(gd_txtPassword);

    linkForgot = new Link(container, SWT.NONE);
    GridData gd_linkForgot = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_linkForgot.verticalIndent = 10;
    linkForgot.setLayoutData(gd_linkForgot);
    linkForgot.setText("<a>Forgot?</a>");

    new Label(container, SWT.NONE);

    btnCheckReme = new Button(container, SWT.CHECK);
    GridData gd_btnCheckReme = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_btnCheckReme.verticalIndent = 5;
    btnCheckReme.setLayoutData(gd_btnCheckReme);
    btnCheckReme.setText("Remember me");

    new Label(container, SWT.NONE);

    new Label(container, SWT.NONE);
    lblMsg = new Label(container, SWT.WRAP);
    GridData gd_lblMsg = new GridData(SWT.CENTER, SWT.TOP, true, false, 2, 2);
    gd_lblMsg.verticalIndent = 5;
    // The fixed width hint lets the wrapping message label break long messages onto more lines
    // instead of widening the dialog.
    gd_lblMsg.widthHint = 414;
    lblMsg.setLayoutData(gd_lblMsg);

    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);

    // Listeners are attached once here, and they fire again whenever fillValues sets the field
    // text.
    configListener();

    // Only the two text fields are in this area's tab order, so Tab moves between them and skips
    // the links and the checkbox.
    container.setTabList(new Control[] {txtUserName, txtPassword});
    return container;
  }

  @Override
  public void create() {
    // The button bar is created by super.create. fillValues and updateMessages both reach the Sign
    // in button, so they must come after it.
    super.create();

    fillValues();
    updateMessages();
  }

  protected void createButtonsForButtonBar(Composite parent) {
    Button btnSignIn = createButton(parent, IDialogConstants.OK_ID,
        IDialogConstants.OK_LABEL, true);
    btnSignIn.setText("Sign in");
    createButton(parent, IDialogConstants.CANCEL_ID,
        IDialogConstants.CANCEL_LABEL, false);

  }

  @Override
  protected Point getInitialSize() {
    return new Point(450, 290);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Sign in");
  }

  /**
   * Both text fields re-validate on every change, and the two links open account pages in the
   * system browser.
   */
  private void configListener() {
    txtUserName.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        updateMessages();
      }
    });

    txtPassword.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        updateMessages();
      }
    });

    linkRegister.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        Program.launch("http://passport.example/sso/signup");
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });

    linkForgot.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        Program.launch("http://passport.example/sso/forget_pass");
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });
  }

  private void updateMessages() {
    // The username is checked before the password, so only one hint shows at a time. Text made
    // only of spaces counts as empty because of trim.
    if (txtUserName.getText().trim().length() == 0) {
      lblMsg.setText("Please enter a valid username.");
      enableLoginButton(false);
      return;
    }

    if (txtPassword.getText().trim().length() == 0) {
      lblMsg.setText("Please enter a valid password.");
      enableLoginButton(false);
      return;
    }

    // Clears any earlier hint once both fields pass.
    lblMsg.setText("");
    enableLoginButton(true);
  }

  private void enableLoginButton(boolean enabled) {
    // Relies on the button bar already existing; getButton looks the button up by its id.
    getButton(IDialogConstants.OK_ID).setEnabled(enabled);
  }

  protected void fillValues() {
    IDialogSettings settings = getDialogSettings();

    // getBoolean yields false when the key was never stored, so a first run starts unchecked with
    // an empty password.
    boolean rememberme = settings.getBoolean("rememberme");

    String username = settings.get("username");

    String password = null;

    // The password is read from secure storage only when remember me was saved as checked. A
    // storage error is logged and leaves the field empty.
    if (rememberme) {
      try {
        password = SecurePreferencesFactory.getDefault().node("org.mivinex.common.LoginSection").get("password", null);
      } catch (StorageException e) {
        CommonPlugin.logError("can not read the password from the secure storage", e);
      }
    }

    btnCheckReme.setSelection(rememberme);
    // Null values, as on first use, become empty strings. Each setText also triggers
    // updateMessages.
    txtUserName.setText(username != null ? username : "");
    txtPassword.setText(password != null ? password : "");
  }

  protected void storeValues(SuccessResp resp) {
    IDialogSettings settings = getDialogSettings();

    // Saved whatever the outcome of the secure-storage write below.
    boolean rememberme = btnCheckReme.getSelection();
    settings.put("rememberme", rememberme);

    // the password is kept in the secure storage only while remember me is checked, and never in
    // the dialog settings
    settings.put("password", (String) null);
    ISecurePreferences secure = SecurePreferencesFactory.getDefault().node("org.mivinex.common.LoginSection");
    try {
      if (rememberme) {
        // Stored trimmed, matching what okPressed sent to the service; the final true asks for the
        // value to be encrypted.
        secure.put("password", txtPassword.getText().trim(), true);
      } else {
        secure.remove("password");
      }
      // flush saves the secure node to persistent storage. Any failure here is logged, and the
      // remaining settings are still written.
      secure.flush();
    } catch (StorageException | IOException e) {
      CommonPlugin.logError("can not store the password in the secure storage", e);
    }
    settings.put("username", txtUserName.getText().trim());
    // Email and user id come from the success response, not from the fields.
    settings.put("email", resp.getMsg().getEmail());
    settings.put("userid", resp.getMsg().getUid());
  }

  protected IDialogSettings getDialogSettings() {
    // Gets or creates the login section, so callers never receive null. It uses the same name as
    // the secure preferences node.
    IDialogSettings settings = CommonPlugin.getDefault().getDialogSettings()
        .getSection("org.mivinex.common.LoginSection");

    if (settings == null) {
      settings = CommonPlugin.getDefault().getDialogSettings()
          .addNewSection("org.mivinex.common.LoginSection");
    }
    return settings;
  }


  @Override
  protected void okPressed() {
    String userName = txtUserName.getText().trim();
    String password = txtPassword.getText().trim();

    // The service call below returns its response directly, so this method waits for it before
    // updating the label again.
    lblMsg.setText("Logining...");
    BaseResp resp = null;
    try {
      resp = UserService.getInstance().loginWithObjectResp(userName,
          password);
    } catch (IOException e) {
      // A network failure keeps the dialog open with its fields unchanged, so the user can retry.
      lblMsg.setText("network error, please check it and try again later.");
      return;
    }
    // Only a success closes the dialog. The settings are stored first, then super.okPressed sets
    // the OK return code and closes.
    if (resp instanceof SuccessResp) {
      lblMsg.setText("Login success.");
      storeValues((SuccessResp) resp);
      super.okPressed();
    } else {
      // Any other response is treated as a failure; its message is shown in the label and the
      // dialog stays open.
      lblMsg.setText(((FailedResp) resp).getMsg());
    }
  }

  public static void main(String[] args) {
    // Opens the dialog under the active shell.
    LoginDialog dialog = new LoginDialog(Display.getDefault().getActiveShell());
    dialog.open();
  }
}
