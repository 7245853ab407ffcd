/*
 * Two constants whose getValue returns a fixed project key string and a fixed version string.
 */
package org.mivinex.statistics.constant;

/**
 * 定义该项目的唯一ID以及版本信息
 * 
 *
 */
public enum ProjectEnum {

	PROJECT_KEY("YOUR_PROJECT_KEY"), VERSION("1.0.0.5");

	private String value = "";

	private ProjectEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
