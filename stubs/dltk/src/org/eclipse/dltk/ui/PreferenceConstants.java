/*
 * Stand-in for the Eclipse DLTK (not on any registry): the generic script editor defaults, which
 * a language's own defaults then override.
 */
package org.eclipse.dltk.ui;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceConstants {

	public static void initializeDefaultValues(IPreferenceStore store) {
		store.setDefault("content_assist_autoactivation", true);
		store.setDefault("content_assist_autoactivation_delay", 200);
		store.setDefault("content_assist_autoactivation_triggers_script", ".");
		store.setDefault("editor_folding_enabled", true);
		store.setDefault("closeBrackets", true);
		store.setDefault("closeStrings", true);
	}
}
