/*
 * Exposes the plugin's user-visible strings as public static fields that the Eclipse NLS class
 * fills by reflection from a properties bundle when this class first loads. Each field receives
 * the value stored under the key spelled exactly like the field name, so code reads a message as
 * Messages.create_project_title with no lookup call. Adding a message takes two matching edits: a
 * public static String field here and a key of the same name in the bundle.
 */
package org.mivinex.common.messages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Dotted base name that NLS resolves to messages.properties in this package, using
	 * locale-specific variants when present; the field is private, so the loader does not treat it
	 * as a message.
	 */
	private static String BUNDLE_NAME = "org.mivinex.common.messages.messages"; //$NON-NLS-1$

	/**
	 * A field whose key is absent from the bundle is not left null: NLS assigns it a text saying
	 * the message is missing, so a misspelled key shows up in the UI rather than as a
	 * NullPointerException.
	 */
	public static String warning_python;
	public static String warning_lua_engine;
	public static String warning_js_engine;
	public static String warning_android;
	public static String warning_ndk;
	public static String warning_anysdk;
	public static String warning_engine_git_console;
	public static String warning_engine_console;
	public static String warning_engine_git_file_error;
	public static String warning_engine_file_error;
	public static String warning_engine_missing_file;

	/**
	 * NLS assigns only fields that are public, static and not final, which is why none of these
	 * carries final or an initializer.
	 */
	public static String preference_lua_engine_tip;
	public static String preference_js_engine_tip;
	public static String preference_js_desc;
	public static String preference_js_path_error1;
	public static String preference_js_path_error2;
	public static String preference_lua_desc;
	public static String preference_lua_path_error1;
	public static String preference_lua_path_error2;

	/**
	 * Values are stored verbatim, and any {0}-style placeholder stays in the text until a caller
	 * formats it, for example with NLS.bind.
	 */
	public static String create_project_title;
	public static String create_project_lua_description;
	public static String create_project_js_description;

	public static String create_project_project_name;
	public static String create_project_project_name_tip;
	public static String create_project_default_lua_name;
	public static String create_project_default_js_name;
	public static String create_project_project_workspace;
	public static String create_project_project_workspace_tip;
	public static String create_project_project_location;
	public static String create_project_project_location_tip;

	/**
	 * Matching is exact and case-sensitive, so renaming one of these fields without renaming its
	 * key turns it into the missing-message text.
	 */
	public static String create_project_validate_project_name_none;
	public static String create_project_validate_project_path_none;
	public static String create_project_validate_project_path_ascii;
	public static String create_project_validate_project_workspace_exists;
	public static String create_project_validate_project_project_name_exists;
	public static String create_project_validate_project_valid_name;
	public static String create_project_validate_project_valid_path;

	public static String create_project_validate_res_location_null;
	public static String create_project_validate_res_location_not_exist;
	public static String create_project_validate_res_select;

	/**
	 * A key in the bundle with no field here is simply not assigned and does not stop the other
	 * fields from loading.
	 */
	public static String runtime_config_title;
	public static String runtime_config_desc;

	public static String runtime_config_general;

	/**
	 * Prefixes and blank lines only group the fields for readers; NLS matches by name alone, so
	 * moving a field between groups changes nothing.
	 */
	public static String runtime_config_orientation;
	public static String runtime_config_orientation_landscape;
	public static String runtime_config_orientation_portrait;

	public static String runtime_config_settings;

	public static String runtime_config_project;
	public static String runtime_config_size;
	public static String runtime_config_device;

	public static String runtime_config_custom;
	public static String runtime_config_width;
	public static String runtime_config_height;

	public static String runtime_config_custom_project;
	public static String runtime_config_custom_project_tip;
	public static String runtime_config_custom_orientation_tip;
	public static String runtime_config_custom_runtime_tip;

	/**
	 * A key present with an empty value yields an empty string, not the missing-message text, so
	 * an empty label points to the bundle entry rather than to a missing key.
	 */
	public static String runtime_config_bundle_identifier;
	public static String runtime_config_bundle_identifier_tooltip;

	public static String runtime_config_bundle_ios;
	public static String runtime_config_bundle_android;
	public static String runtime_config_bundle_package;
	public static String runtime_config_bundle_package_tooltip;

	/**
	 * Callers read these fields directly, so the compiler catches a misspelled field name in a
	 * caller, but only the running UI reveals a field whose key is missing.
	 */
	public static String runtime_config_validate_framework_js;
	public static String runtime_config_validate_framework_lua;
	public static String runtime_config_validate_project_name;
	public static String runtime_config_validate_size;
	public static String runtime_config_validate_package;
	public static String runtime_config_validate_bundle;
	public static String runtime_config_validate_certificates;
	public static String runtime_config_validate_android_sdk_platforms;
	public static String runtime_config_validate_android_sdk_platforms_none;

	public static String publish_validate_native;

	/**
	 * Names that differ only in their last part, such as _targets and _certificates, are
	 * independent keys, and each needs its own bundle line.
	 */
	public static String publish_ios_config_option_page_title;
	public static String publish_ios_config_certificates_group;
	public static String publish_ios_config_build_group;
	public static String publish_ios_config_distribution_title;
	public static String publish_ios_config_distribution_link;
	public static String publish_ios_config_distribution_description;

	public static String publish_ios_config_certificates;
	public static String publish_ios_config_targets;
	public static String publish_ios_config_clean;
	public static String publish_ios_config_open_location;
	public static String publish_ios_config_build_success;
	public static String publish_ios_config_build_failed;
	public static String publish_ios_config_save;
	public static String publish_ios_config_log_page_title;

	public static String publish_ios_validate_xcode_version;
	public static String publish_ios_validate_targets;
	public static String publish_ios_validate_certificates;

	/**
	 * Removing a field breaks compilation of any caller still reading it, while its bundle key
	 * just goes unused.
	 */
	public static String publish_android_config_option_page_title;
	public static String publish_android_config_keystore_group;
	public static String publish_android_config_build_group;

	public static String publish_android_config_debug_keystore;
	public static String publish_android_config_keystore_path;
	public static String publish_android_config_keystore_password;
	public static String publish_android_config_keystore_alias_name;
	public static String publish_android_config_keystore_alias_password;
	public static String publish_android_config_private_keystore;

	public static String publish_android_config_ndk_compile;
	public static String publish_android_config_script_compile;
	public static String publish_android_config_lua_encrypt_key;
	public static String publish_android_config_lua_encrypt_sign;
	public static String publish_android_config_lua_encrypt;

	public static String publish_android_config_android_sdk;
	public static String publish_android_config_open_location;
	public static String publish_android_config_build_success;
	public static String publish_android_config_build_failed;
	public static String publish_android_config_save;

	public static String publish_android_config_devices;
	public static String publish_android_config_install;
	public static String publish_android_config_refresh;

	/**
	 * These are ordinary mutable statics shared across the JVM, so an assignment by any code
	 * changes the text for every later reader.
	 */
	public static String publish_android_validate_sdks;
	public static String publish_android_validate_keystore_path;
	public static String publish_android_validate_keystore_password;
	public static String publish_android_validate_keystore_alias_name;
	public static String publish_android_validate_keystore_alias_password;
	public static String publish_android_validate_script_compile_lua_tip;
	public static String publish_android_validate_script_compile_js_tip;
	public static String publish_android_validate_encrypt_lua_tip;
	public static String publish_android_validate_encrypt_note;
	public static String publish_android_validate_encrypt_link;
	public static String publish_android_validate_encrypt_key;
	public static String publish_android_validate_encrypt_sign;

	/**
	 * Names are used as they stand on both sides: whatever spelling a field name has must appear
	 * identically in its key.
	 */
	public static String keystore_create_wizard_title;
	public static String keysotre_create_failed_msg;
	public static String keystore_create_location_label;
	public static String keystore_create_location_button_text;
	public static String keystore_create_location_dialog_title;
	public static String keystore_create_keystore_password_label;
	public static String keystore_create_keystore_password_confirm_label;
	public static String keystore_create_alias_label;
	public static String keystore_create_alias_password_label;
	public static String keystore_create_alias_password_confirm_label;
	public static String keystore_create_validity_label;
	public static String keystore_create_cnfield_label;
	public static String keystore_create_oufield_label;
	public static String keystore_create_ofield_label;
	public static String keystore_create_lfield_label;
	public static String keystore_create_stfield_label;
	public static String keystore_create_cfield_label;
	public static String keystore_create_select_a_path_to_save_keystore_msg;
	public static String keystore_create_keystore_file_already_exists_msg;
	public static String keystore_create_keystore_enter_keystore_password_msg;
	public static String keystore_create_keystore_keystore_password_too_short_msg;
	public static String keystore_create_keystore_keystore_password_not_match_msg;
	public static String keystore_create_keystore_enter_key_alias_msg;
	public static String keystore_create_keystore_enter_key_password_msg;
	public static String keystore_create_keystore_enter_key_password_too_short_msg;
	public static String keystore_create_keystore_enter_key_password_not_match_msg;
	public static String keystore_create_keystore_validity_required_msg;
	public static String keystore_create_keystore_validity_recommended_msg;
	public static String keystore_create_keystore_validity_year_length_msg;
	public static String keystore_create_keystore_certificate_issuer_field_msg;

	/**
	 * Reading any one field triggers class initialization, so the static block at the end fills
	 * every field before the first value is returned.
	 */
	public static String create_native_config_titile;
	public static String create_native_config_moreinfo;
	public static String create_native_config_bid_saved;
	public static String create_native_config_package_saved;
	public static String create_native_config_configure_title;
	public static String create_native_config_configure_description;
	public static String create_native_config_result_title;
	public static String create_native_config_result_description;
	public static String create_native_config_success;
	public static String create_native_config_failed;
	public static String create_native_config_android;
	public static String create_native_config_android_tip;
	public static String create_native_config_android_link;
	public static String create_native_config_ios;
	public static String create_native_config_ios_tip;
	public static String create_native_config_ios_link;
	public static String create_native_config_congratulations;
	public static String create_native_config_create_failed;

	public static String create_native_config_bid;
	public static String create_native_config_package_name;

	public static String create_native_validate_engine;
	public static String create_native_validate_cocos_console;
	public static String create_native_validate_has_native;

	/**
	 * These declarations have no initializers, so class initialization does not assign them, and
	 * nothing overwrites the values NLS sets in the static block that follows.
	 */
	public static String anysdk_config_options_group;
	public static String anysdk_config_keystore_group;

	public static String anysdk_config_apk_path;
	public static String anysdk_config_icon_path;
	public static String anysdk_config_log_path;
	public static String anysdk_config_keystore_path;
	public static String anysdk_config_keystore_password;
	public static String anysdk_config_keystore_alise_name;
	public static String anysdk_config_keystore_alise_password;

	public static String anysdk_validate_apk_path;
	public static String anysdk_validate_icon_path;
	public static String anysdk_validate_log_path;
	public static String anysdk_validate_keystore_path;
	public static String anysdk_validate_keystore_password;
	public static String anysdk_validate_keystore_alise_name;
	public static String anysdk_validate_keystore_alise_password;

	/**
	 * Values are read once, during class initialization; nothing here reloads them, so a later
	 * change of locale or of the bundle file does not reach these fields.
	 */
	public static String cocos_messagebox_title;

	public static String check_project_version_title;
	public static String check_project_version_higher_than_engine_msg;
	public static String check_project_version_lower_than_engine_msg;
	public static String check_project_version_unknown_msg;

	public static String select_runtime_label;
	public static String win32_debug_name;
	public static String android_debug_name;
	public static String ios_debug_name;
	public static String mac_debug_name;
	public static String remote_debug_name;
	public static String target_ip_name;
	public static String ios_simulator_device;
	public static String andriod_use_adb_mode_tips;

	/**
	 * Like every group here, each of these resolves independently: one missing key affects only
	 * its own field, not its neighbours.
	 */
	public static String runtime_not_exist_msg;
	public static String runtime_starting;
	public static String runtime_uploading_res_task;
	public static String runtime_start_logic_task;
	public static String runtime_uploading_res_err_msg;
	public static String runtime_reset_host_ip_msg;

	public static String remote_runtime_need_upload;
	public static String remote_runtime_connect_err_msg;
	public static String remote_runtime_tips;
	public static String remote_platform;
	public static String remote_test_success;

	public static String android_util_android_sdk_not_exist_msg;
	public static String android_util_android_sdk_not_setted_msg;
	public static String android_runtime_start_err_msg;
	public static String android_runtime_start_failed_msg;
	public static String android_runtime_starting_unknown_err_msg;
	public static String android_runtime_can_not_get_devices_msg;
	public static String android_runtime_connect_err_msg;
	public static String android_runtime_device_is_offline_msg;
	public static String android_runtime_install_apk_err_msg;

	/**
	 * Trailing whitespace after a declaration is outside the name and has no effect on key
	 * matching.
	 */
	public static String mac_runtime_is_running_but_cannot_access; 
	public static String mac_runtime_not_run_normally;
	
	public static String win32_runtime_is_running_but_cannot_access; 
	public static String win32_runtime_not_run_normally;
	
	public static String ios_simulator_runtime_connect_to_rt_msg;

	/**
	 * The bundle must be loadable under the base name above when this class is initialized, since
	 * every field in every group comes from that one bundle.
	 */
	public static String build_project_runtimes_wizard_title;
	public static String setting_ant_path_tip;
	public static String invalid_anroid_path;
	public static String setting_jdk_path_tip;
	public static String setting_ndk_path_tip;
	public static String setting_ndk_path_space;
	public static String setting_sdk_path_tip;
	public static String build_runtime_select_platform;
	public static String label_android_sdk_version;
	public static String build_android_runtime;
	public static String build_mac_runtime;
	public static String build_ios_device_runtime;
	public static String build_ios_simulator_runtime;
	public static String build_win32_runtime;
	
	/**
	 * Fields added here follow the same rule as all the others: declare them public static String
	 * and add the identically named key.
	 */
	public static String add_native_title;
	public static String group_android;
	public static String group_ios;
	public static String android_package_name;
	public static String ios_bundle_identifier;
	
	public static String build_runtime_title;
	public static String build_runtime_desc;
	public static String add_native_project_job_name;
	
	//welcome page
	public static String welcome_page_content;
	/**
	 * The section comments above groups are for readers only; loading depends on the field names
	 * alone.
	 */
	public static String welcome_page_title;
	public static String welcome_page_desc;
	public static String welcome_page_open_preference;
	public static String welcome_page_set_jspath;
	public static String welcome_page_set_luapath;
	public static String welcome_page_check_cocosconsole;
	
	//warning page
	public static String warning_page_title;
	public static String warning_page_desc;
	public static String warning_page_content;
	public static String warning_page_set_jspath;
	public static String warning_page_set_link;
	public static String warning_page_check_jspath;

	//general setting
	public static String assets_manage_prop_page_desc;
	
	//project upgrade
	public static String project_upgrade_explain_desc;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only holds the static message fields; NLS needs no instance because it
	 * assigns static fields through the class object.
	 */
	private Messages() {
	}
}
