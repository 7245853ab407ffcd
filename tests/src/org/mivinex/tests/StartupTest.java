package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.junit.Test;
import org.mivinex.common.CommonPlugin;
import org.osgi.framework.Bundle;

/** The IDE starts with every project bundle resolved, and CcdtInit has run at the start; the *.js default editor. */
public class StartupTest {

	@Test
	public void projectBundlesResolvedAndIntroSettingsApplied() throws Exception {
		List<String> unresolved = new ArrayList<>();
		for (Bundle b : Platform.getBundle("org.mivinex.tests").getBundleContext().getBundles()) {
			String name = b.getSymbolicName();
			// INSTALLED means not resolved. Project bundles are those named org.mivinex. or
			// org.eclipse.koneki., plus anything from dropins.
			if ((name.startsWith("org.mivinex.") || name.startsWith("org.eclipse.koneki.")
					|| b.getLocation().contains("/dropins/")) && b.getState() == Bundle.INSTALLED) {
				unresolved.add(name);
			}
		}
		assertEquals("unresolved bundles", new ArrayList<String>(), unresolved);

		// CcdtInit runs on the UI thread shortly after the start
		for (int i = 0; i < 50 && DebugUIPlugin.getDefault().getPreferenceStore().getBoolean("DEBUG.consoleOpenOnOut"); i++) {
			Thread.sleep(100);
		}
		assertFalse(DebugUIPlugin.getDefault().getPreferenceStore().getBoolean("DEBUG.consoleOpenOnOut"));
		assertTrue(EditorsUI.getPreferenceStore().getBoolean(
				AbstractDecoratedTextEditorPreferenceConstants.EDITOR_LINE_NUMBER_RULER));
	}

	/** With the Text Editor made the default of *.js (File Associations), the exit puts back the default the start found. */
	@Test
	public void exitPutsBackTheJsDefaultEditor() throws Exception {
		IEditorRegistry registry = PlatformUI.getWorkbench().getEditorRegistry();
		// Text Editor becomes the *.js default, as if set in File Associations.
		registry.setDefaultEditor("*.js", "org.eclipse.ui.DefaultTextEditor");
		// preShutdown runs on the UI thread through Fixtures.ui and must allow the exit by
		// returning true.
		assertTrue(Fixtures.ui(() -> CommonPlugin.getDefault().preShutdown(PlatformUI.getWorkbench(), false)));
		assertEquals(CommonPlugin.EDITOR_ID, registry.getDefaultEditor("main.js").getId());
	}
}
