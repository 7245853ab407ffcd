/*
 * Holds shared string constants: plist element names, CCB file suffixes, template parameter names,
 * and HTML5 file names.
 */
package org.mivinex.simpleview.util;

public class Constants {

	/**
	 * The private constructor blocks instantiation, so the class is used only through its static
	 * fields.
	 */
	private Constants() {

	}

	/**
	 * 文件关键内容常量
	 */
	public static final String PLIST_KEY_NAME = "key";
	/**
	 * XMLUtil compares a child element's name against this value and PLIST_INTEGER_NAME to decide
	 * whether its trimmed text becomes a map value.
	 */
	public static final String PLIST_STRING_NAME = "string";
	public static final String PLIST_INTEGER_NAME = "integer";
	/**
	 * These two double as element names and as the literal values XMLUtil stores for <true/> and
	 * <false/> entries.
	 */
	public static final String PLIST_TRUE_NAME = "true";
	public static final String PLIST_FALSE_NAME = "false";
	public static final String PLIST_DICT_NAME = "dict";
	public static final String PLIST_CCB_TYPE = "type";
	public static final String PLIST_CCB_VALUE = "value";
	public static final String PLIST_CCB_TYPE_CCBFILE  = "CCBFile";
	
	
	/**
	 * Both suffixes include the leading dot, so they can be tested with endsWith against a full
	 * file name.
	 */
	public static final String CCB_MATCH_FILE_SUFFIX = ".ccb";
	public static final String CCBI_MATCH_FILE_SUFFIX = ".ccbi";

	/**
	 * template常量
	 */
	public static final String TEMPLATE_PARAM_LOADFILES = "loadfiles";
	public static final String TEMPLATE_PARAM_ROOTFILE = "rootfile";

	
	/**
	 * 其他常量
	 */
	public static final String HTML5_ENGINE_MIN_JS = "cocos2d-html5-v3.0-rc-min.js";
	public static final String HTML5_ENGINE_PROJECT_JSON = "project.json";
	public static final String HTML5_INDEX_HTML = "index.html";
	public static final String HTML5_INDEX_NAME = "preview";
	public static final String HTML5_JS_TEMPLATE_SCENE = "template_scene.js";
	public static final String HTML5_JS_TEMPLATE_CCB = "template_ccb.js";
	public static final String HTML5_JS_TEMPLATE_PARTICLE = "template_particle.js";
	public static final String HTML5_JS_TEMPLATE_UI = "template_ui.js";
	public static final String HTML5_MAIN_JS = "main.js";	
	
}
