/*
 * Immutable name and value for one template substitution; neither is checked for null.
 */
package org.mivinex.simpleview.template;

/**
 * 模版参数：模版中的 {@name} 被替换为 value
 */
public class TemplateParam {

	private final String name;
	private final String value;

	public TemplateParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
