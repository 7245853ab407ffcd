/*
 * Sets the default values of the Lua editor's preferences each time the platform asks for them,
 * mostly in this plugin's preference store. It first pulls in the defaults that the annotation,
 * quick-diff and DLTK editor pages contribute, then sets the syntax colours and styles, folding,
 * auto-closing and content-assist triggers. Task-tag defaults go into the core plugin's
 * preferences, and one outline option goes into the DLTK UI store.
 */
package org.eclipse.koneki.ldt.ui.internal;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.dltk.compiler.task.TaskTagUtils;
import org.eclipse.dltk.ui.DLTKUIPlugin;
import org.eclipse.dltk.ui.PreferenceConstants;
import org.eclipse.dltk.ui.editor.highlighting.SemanticHighlightingUtils;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.EditorsUI;

public class LuaPreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {

		// This default goes into the DLTK UI plugin's store, not this plugin's, so it takes effect
		// wherever DLTK reads the outline option.
		DLTKUIPlugin.getDefault().getPreferenceStore().setDefault("syncOutlineOnCursorMove", true); //$NON-NLS-1$

		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// The annotation and quick-diff defaults are copied in before any key is set here, so the
		// editor pages that read this store find them.
		EditorsUI.useAnnotationsPreferencePage(store);
		EditorsUI.useQuickDiffPreferencePage(store);
		// setDefault replaces an earlier default for the same key, so any key set both by this
		// call and by a line below ends up with the later value.
		PreferenceConstants.initializeDefaultValues(store);

		PreferenceConverter.setDefault(store, "DLTK_single_line_comment", new RGB(63, 127, //$NON-NLS-1$
				95));
		PreferenceConverter.setDefault(store, "DLTK_multi_line_comment", new RGB(63, 127, 95)); //$NON-NLS-1$
		PreferenceConverter.setDefault(store, "DLTK_keyword", new RGB(127, 0, 85)); //$NON-NLS-1$
		PreferenceConverter.setDefault(store, "DLTK_string", new RGB(42, 0, 255)); //$NON-NLS-1$
		PreferenceConverter.setDefault(store, "DLTK_number", new RGB(185, 20, 20)); //$NON-NLS-1$
		PreferenceConverter.setDefault(store, "DLTK_comment_task_tag", new RGB(127, 159, 191)); //$NON-NLS-1$
		// The _bold and _italic keys pair with the colour key of the same prefix; only keyword and
		// task-tag text are bold by default.
		store.setDefault("DLTK_single_line_comment_bold", false); //$NON-NLS-1$
		store.setDefault("DLTK_single_line_comment_italic", false); //$NON-NLS-1$

		store.setDefault("DLTK_multi_line_comment_bold", false); //$NON-NLS-1$
		store.setDefault("DLTK_multi_line_comment_italic", false); //$NON-NLS-1$

		store.setDefault("DLTK_keyword_bold", true); //$NON-NLS-1$
		store.setDefault("DLTK_keyword_italic", false); //$NON-NLS-1$

		store.setDefault("DLTK_comment_task_tag_bold", true); //$NON-NLS-1$

		store.setDefault("editor_folding_enabled", true); //$NON-NLS-1$
		store.setDefault("editor_comments_folding_enabled", true); //$NON-NLS-1$
		store.setDefault("editor_docs_folding_enabled", true); //$NON-NLS-1$

		store.setDefault("closeBraces", true); //$NON-NLS-1$
		store.setDefault("closeBrackets", true); //$NON-NLS-1$
		store.setDefault("closeStrings", true); //$NON-NLS-1$

		// Typing a dot, colon, underscore, open parenthesis, hyphen or any ASCII letter in either
		// case starts content assist automatically.
		store.setDefault("content_assist_autoactivation_triggers_script", //$NON-NLS-1$
				".:_(-AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz"); //$NON-NLS-1$

		// Task Tags
		TaskTagUtils.initializeDefaultValues(org.eclipse.koneki.ldt.core.internal.Activator.getDefault()
				.getPluginPreferences());

		// The semantic highlightings come from the plugin's text tools, so their defaults must be
		// set after the store holds the base colours above.
		SemanticHighlightingUtils.initializeDefaultValues(store, Activator.getDefault().getTextTools()
				.getSemanticHighlightings());

		// other
		PreferenceConverter.setDefault(store, "variable.local", new RGB(103, 103, 103)); //$NON-NLS-1$
		PreferenceConverter.setDefault(store, "variable.global", new RGB(0, 0, 0)); //$NON-NLS-1$

		// Only global variables are bold by default; local variables keep the grey set above.
		store.setDefault("variable.global_bold", true); //$NON-NLS-1$

		PreferenceConverter.setDefault(store, "DLTK_doc", new RGB(63, 95, 191)); //$NON-NLS-1$

		PreferenceConverter.setDefault(store, "luadoc.tags", new RGB(127, 159, 191)); //$NON-NLS-1$
		store.setDefault("luadoc.tags_bold", true); //$NON-NLS-1$

		store.setDefault("editor_folding_enabled", true); //$NON-NLS-1$
		// Sets the folding line limit to 2.
		store.setDefault("editor_folding_lines_limit", 2); //$NON-NLS-1$
		store.setDefault("editor_comments_folding_enabled", true); //$NON-NLS-1$
		store.setDefault("editor_docs_folding_enabled", true); //$NON-NLS-1$
		store.setDefault("editor_folding_init_methods", false); //$NON-NLS-1$
	}

}
