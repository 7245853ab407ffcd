/*
 * Stand-in for the Eclipse DLTK (not on any registry): turns on each semantic highlighting by
 * default.
 */
package org.eclipse.dltk.ui.editor.highlighting;

import org.eclipse.jface.preference.IPreferenceStore;

public class SemanticHighlightingUtils {

	public static void initializeDefaultValues(IPreferenceStore store, SemanticHighlighting[] highlightings) {
		for (SemanticHighlighting highlighting : highlightings) {
			store.setDefault(highlighting.getPreferenceKey() + "_enabled", true);
		}
	}
}
