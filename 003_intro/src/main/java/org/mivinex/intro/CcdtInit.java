/*
 * Sets fixed workbench preferences in one pass: the editor line-number ruler, incremental
 * find/replace, the console not opening by itself, JSON format on save and SVN usage-report
 * prompts. init calls five private setters in sequence. Each writes to its own plugin's preference
 * store or dialog settings, so they share no state and their order does not affect the result.
 */
package org.mivinex.intro;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.internal.texteditor.TextEditorPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

public class CcdtInit {


	/**
	 * These calls set current values rather than defaults, so on each call they overwrite any
	 * choice the user made for these keys.
	 */
	public static void init() {
		initEditorSetting();
		initDialogSetting();
		configConsoleView();
		initJsonEditorPluginPrefs();
		initSVNPluginPrefs();
	}

	/**
	 * init editor preference 
	 */
	private static void initEditorSetting(){
		IPreferenceStore preferenceStore = EditorsPlugin.getDefault().getPreferenceStore();  
        preferenceStore.setValue(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_LINE_NUMBER_RULER, true);
	}
	
	/**
	 * init find dialog setting, using incremental search for find replace action.
	 */
	private static void initDialogSetting(){
		IDialogSettings settings = TextEditorPlugin.getDefault().getDialogSettings();
		IDialogSettings findReplaceDialogSettings 
			= settings.getSection("org.eclipse.ui.texteditor.FindReplaceDialog");
		// getSection returns null when this section has never been stored, so the section is
		// created before put writes into it.
		if (findReplaceDialogSettings == null) {
			findReplaceDialogSettings =
			settings.addNewSection("org.eclipse.ui.texteditor.FindReplaceDialog");
		}
		findReplaceDialogSettings.put("incremental", true);
	}
	
	/**
	 * keep the console view from opening on standard output or standard error.
	 */
	@SuppressWarnings("deprecation")
	private static void configConsoleView() {
		IPreferenceStore prefStore = DebugUIPlugin.getDefault().getPreferenceStore();
		// With both keys false, output on either stream leaves the console view closed.
		prefStore.setValue("DEBUG.consoleOpenOnOut", false);
		prefStore.setValue("DEBUG.consoleOpenOnErr", false);
	}	
	
	/**
	 * disable svn usage report 
	 */
	private static void initSVNPluginPrefs(){
		// The store is bound to the instance scope under this qualifier, so the plugin itself does
		// not need to be loaded to write these keys.
		IPreferenceStore prefstore = 
				new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.tigris.subversion.subclipse.tools.usage");
		prefstore.setValue("ask_user_for_usage_report_preference", false);
		prefstore.setValue("allow_usage_report_preference", false);
	}
	
	/**
	 * enable auto format on save for json editor plugin
	 */
	private static void initJsonEditorPluginPrefs(){
		IPreferenceStore prefstore = 
				new ScopedPreferenceStore(InstanceScope.INSTANCE, "jsonedit-core");
		prefstore.setValue("autoFormatOnSave", true);
	}
	
}
