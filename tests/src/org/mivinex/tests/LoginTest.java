/*
 * Exercises sign-in: AnySdkHandler asking for a login through LoginDialog, the user id and email
 * then kept in UserService, the Remember me choice in secure storage, and the texts the dialog
 * shows for a wrong password or an unreachable server. Each test starts from an empty
 * dialog-settings section, and the server tests start stubs/login/server.py through
 * Fixtures.StandIn with one or two accounts. signIn opens a non-blocking LoginDialog and drives it
 * directly. signInWhenAsked instead schedules UI-thread code that fills whichever LoginDialog the
 * handler opens later.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.login.UserService;
import org.mivinex.common.ui.dialogs.LoginDialog;
import org.mivinex.common.ui.handlers.AnySdkHandler;

/** Sign-in before AnySDK, against the sign-in stand-in. */
public class LoginTest {

	@Before
	public void signOut() {
		// addNewSection puts an empty section under this name in place of any existing one, so a
		// sign-in stored by an earlier test is dropped.
		CommonPlugin.getDefault().getDialogSettings().addNewSection("org.mivinex.common.LoginSection");
	}

	/** Fills the sign-in dialog once it opens, and presses OK. */
	private static void signInWhenAsked(String user, String password) {
		Display display = Display.getDefault();
		// Runs on the UI thread every 300 ms until a visible shell appears whose data is a
		// LoginDialog, as JFace windows set themselves as their shell's data; this lets it fill a
		// dialog opened later during the handler call.
		display.asyncExec(() -> display.timerExec(300, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof LoginDialog) {
						UI.type(shell, "Username:", user);
						UI.type(shell, "Password:", password);
						UI.press(shell, "Sign in");
						return;
					}
				}
				// The same Runnable reschedules itself while no such dialog is open, and it never
				// stops if none ever opens.
				display.timerExec(300, this);
			}
		}));
	}

	@Test
	public void signingInStoresTheUserAndTheNextUseSkipsTheDialog() throws Exception {
		IProject project = Fixtures.project("AnyGame", Fixtures.LUA, "publish/game.apk", "apk");
		// The handler gets a temporary folder as the AnySDK path; the finally block resets it to
		// empty.
		CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.ANYSDK_PATH, Fixtures.tempDir("anysdk").getPath());
		try (Fixtures.StandIn server = new Fixtures.StandIn("stubs/login/server.py", "--account", "ann:secret1:ann@example.org",
				"--account", "bob:secret2:bob@example.org")) {
			Fixtures.select(project.getFile("publish/game.apk"));
			signInWhenAsked("bob", "secret2");
			// signInWhenAsked is scheduled before this call, so its timer can act on the dialog
			// that the handler opens.
			Fixtures.ui(() -> new AnySdkHandler().execute(null));
			assertEquals("10002", UserService.getInstance().getUserSettingValue("userid"));
			assertEquals("bob@example.org", UserService.getInstance().getUserSettingValue("email"));

			// signed in: no dialog this time
			Fixtures.ui(() -> new AnySdkHandler().execute(null));
			// Already signed in, the handler must check the stored id through /logincheck, and the
			// server must count only the one /login from the first call.
			Fixtures.waitFor("the login check", 5000, () -> server.count("/logincheck 10002 ok") == 1);
			assertEquals(1, server.count("/login "));
		} finally {
			CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.ANYSDK_PATH, "");
			project.delete(true, true, null);
		}
	}

	/** Opens the dialog, signs in and returns the texts of its labels. */
	private static String signIn(String user, String password) throws Exception {
		return signIn(user, password, false);
	}

	private static String signIn(String user, String password, boolean remember) throws Exception {
		return Fixtures.ui(() -> {
			// With blocking off, open returns at once, so the fields can be filled on the same
			// thread.
			LoginDialog dialog = new LoginDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			dialog.setBlockOnOpen(false);
			dialog.open();
			UI.type(dialog.getShell(), "Username:", user);
			UI.type(dialog.getShell(), "Password:", password);
			UI.button(dialog.getShell(), "Remember me").setSelection(remember);
			UI.press(dialog.getShell(), "Sign in");
			// a sign-in that succeeds closes the dialog
			String texts = dialog.getShell() == null ? "" : labels(dialog.getShell());
			dialog.close();
			return texts;
		});
	}

	@Test
	public void rememberMeKeepsThePasswordInTheSecureStorageOnly() throws Exception {
		try (Fixtures.StandIn server = new Fixtures.StandIn("stubs/login/server.py", "--account", "ann:secret1:ann@example.org")) {
			// The secure node has the same path as the dialog-settings section, and the test
			// checks that the password lands only in the secure one.
			ISecurePreferences secure = SecurePreferencesFactory.getDefault().node("org.mivinex.common.LoginSection");
			signIn("ann", "secret1", true);
			assertNull(CommonPlugin.getDefault().getDialogSettings().getSection("org.mivinex.common.LoginSection").get("password"));
			assertEquals("secret1", secure.get("password", null));
			// opened again: remember me is still checked, with the password filled in
			assertEquals("true secret1", Fixtures.ui(() -> {
				LoginDialog dialog = new LoginDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				dialog.setBlockOnOpen(false);
				dialog.open();
				// The shown password is read from the first password-styled field, so the result
				// is the checkbox state and that text joined by a space.
				String shown = UI.button(dialog.getShell(), "Remember me").getSelection() + " " + password(dialog.getShell().getChildren());
				dialog.close();
				return shown;
			}));
			// unchecked at the next sign-in: the password is forgotten
			signIn("ann", "secret1", false);
			// Signing in again with Remember me off removes the password from the secure node.
			assertNull(secure.get("password", null));
		}
	}

	/**
	 * Returns the text of the first Text with the SWT.PASSWORD style, searching depth-first, or
	 * null when there is none; a Composite without one gives null and the search moves on.
	 */
	private static String password(Control[] controls) {
		for (Control c : controls) {
			String found = c instanceof Text && (c.getStyle() & SWT.PASSWORD) != 0 ? ((Text) c).getText()
					: c instanceof Composite ? password(((Composite) c).getChildren()) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Joins label texts depth-first, each followed by '|', so a dialog without labels gives an
	 * empty string.
	 */
	private static String labels(Composite parent) {
		StringBuilder b = new StringBuilder();
		for (Control c : parent.getChildren()) {
			if (c instanceof Label) {
				b.append(((Label) c).getText()).append('|');
			} else if (c instanceof Composite) {
				b.append(labels((Composite) c));
			}
		}
		return b.toString();
	}

	@Test
	public void aWrongPasswordShowsTheReasonAndStoresNothing() throws Exception {
		try (Fixtures.StandIn server = new Fixtures.StandIn("stubs/login/server.py", "--account", "ann:secret1:ann@example.org")) {
			String texts = signIn("ann", "wrong");
			// The reason is looked for among the label texts, so it must be shown in a Label; the
			// texts serve as the failure message.
			assertTrue(texts, texts.contains("The password is wrong."));
			// A failed sign-in must leave no userid in UserService.
			assertNull(UserService.getInstance().getUserSettingValue("userid"));
		}
	}

	@Test
	public void withoutTheServerTheDialogShowsTheNetworkError() throws Exception {
		// No StandIn is started here, so the sign-in request gets no answer and the dialog must
		// report a network error.
		String texts = signIn("ann", "secret1");
		assertTrue(texts, texts.contains("network error"));
		assertNull(UserService.getInstance().getUserSettingValue("userid"));
	}
}
