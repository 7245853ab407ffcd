/*
 * Holds image paths as string constants; ResourceManager uses the six import and upgrade title-bar
 * paths both as image registry keys and to load their descriptors.
 */
package org.mivinex.common.messages;

public interface ImageConstants {

	/**
	 * The trailing markers tell Eclipse's string externalization check that these literals are not
	 * to be translated.
	 */
	public static final String FOLDER = "icons/search/folder.gif"; //$NON-NLS-1$

	public static final String FILE = "icons/search/file.gif"; //$NON-NLS-1$

	/**
	 * The paths differ only by a -js or -lua suffix or by none; changing a path also changes the
	 * registry key that callers must use.
	 */
	public static final String IMPORT_PROJ_WIZARD_TITLEBAR_JS=
			"icons/import/import_proj_wizard_titlebar-js.png";
	public static final String IMPORT_PROJ_WIZARD_TITLEBAR_LUA=
			"icons/import/import_proj_wizard_titlebar-lua.png";
	public static final String IMPORT_PROJ_WIZARD_TITLEBAR=
			"icons/import/import_proj_wizard_titlebar.png";
	public static final String UPGRADE_PROJ_WIZARD_TITLEBAR_JS=
			"icons/upgrade/upgrade_proj_wizard_titlebar-js.png";
	public static final String UPGRADE_PROJ_WIZARD_TITLEBAR_LUA=
			"icons/upgrade/upgrade_proj_wizard_titlebar-lua.png";
	public static final String UPGRADE_PROJ_WIZARD_TITLEBAR=
			"icons/upgrade/upgrade_proj_wizard_titlebar.png";
	public static final String PACKAGE_APK_WIZARD_TITLEBAR=
			"icons/package_apk_wizard_titlebar.png";
	public static final String PACKAGE_IPA_WIZARD_TITLEBAR=
			"icons/package_ipa_wizard_titlebar.png";
}
