/*
 * Drives the preference page opened on CommonConstants.PREFERENCE_COCOS through a non-blocking
 * PreferenceDialog. Typed engine and Python paths must reach PathManager after Apply and Close. A
 * Lua engine folder that is not an engine must show Messages.warning_engine_console and stop the
 * dialog from closing. Restore Defaults must clear the custom JDK path only when it is applied.
 * The open, type and press helpers run inside the caller's Fixtures.ui block, so each dialog step
 * happens there.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.messages.Messages;

/** The main preference page stores checked paths, which PathManager reads back. */
public class PreferencesTest {

	@Test
	public void validPathsAreStoredAndAnInvalidEngineIsRefused() throws Exception {
		// The stored paths are emptied first, so the values read afterwards come only from the
		// dialog.
		Fixtures.preferences("", "", "");
		Fixtures.ui(() -> {
			PreferenceDialog dialog = open();
			type(dialog, "JavaScript engine:", Fixtures.engine());
			type(dialog, "Python:", "/usr/bin/python3");
			press(dialog.getShell(), "Apply and Close");
			return null;
		});
		assertEquals(Fixtures.engine(), PathManager.instance.getJSEnginePath());
		assertEquals("/usr/bin/python3", PathManager.instance.getPythonPath());

		File notAnEngine = Fixtures.tempDir("engine");
		Fixtures.ui(() -> {
			PreferenceDialog dialog = open();
			type(dialog, "Lua engine:", notAnEngine.getPath());
			assertEquals(Messages.warning_engine_console, ((org.eclipse.jface.preference.IPreferencePage) dialog.getSelectedPage()).getErrorMessage());
			// press returns false while the page shows the error, so the dialog is still open and
			// has to be closed by hand.
			assertFalse(press(dialog.getShell(), "Apply and Close"));
			dialog.close();
			return null;
		});
		// Nothing is stored for the refused path.
		assertEquals("", CommonPlugin.getDefault().getPreferenceStore().getString(CommonConstants.LUA_ENGINE_PATH));
	}

	@Test
	public void restoreDefaultsDropsTheCustomJdkOnlyWhenApplied() throws Exception {
		String custom = Fixtures.tempDir("jdk").getPath();
		CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.JDK_CUSTOMPATH, custom);
		try {
			// The same steps run once per button: Cancel must keep the custom path, and Apply and
			// Close must store an empty one.
			for (String close : new String[] { "Cancel", "Apply and Close" }) {
				Fixtures.ui(() -> {
					PreferenceDialog dialog = open();
					assertTrue(press(dialog.getShell(), "Restore Defaults"));
					return press(dialog.getShell(), close);
				});
				// close is passed as the assertion message, so a failure names the button.
				assertEquals(close, close.equals("Cancel") ? custom : "",
						CommonPlugin.getDefault().getPreferenceStore().getString(CommonConstants.JDK_CUSTOMPATH));
			}
		} finally {
			// Cleared again whatever the outcome of the loop.
			CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.JDK_CUSTOMPATH, "");
		}
	}

	private static PreferenceDialog open() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				CommonConstants.PREFERENCE_COCOS, null, null);
		// With blocking off, open returns at once and the caller drives the dialog.
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertNotNull(((org.eclipse.jface.preference.IPreferencePage) dialog.getSelectedPage()));
		return dialog;
	}

	private static void type(PreferenceDialog dialog, String label, String value) {
		UI.type((Composite) ((org.eclipse.jface.preference.IPreferencePage) dialog.getSelectedPage()).getControl(), label, value);
	}

	private static boolean press(Composite parent, String label) {
		return UI.press(parent, label);
	}
}
