/*
 * Stand-in for the Eclipse DLTK (not on any registry): a semantic highlighting, such as local or
 * global variables, and the preference key of its colour.
 */
package org.eclipse.dltk.ui.editor.highlighting;

public class SemanticHighlighting {

	private final String preferenceKey;

	public SemanticHighlighting(String preferenceKey) {
		this.preferenceKey = preferenceKey;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}
}
