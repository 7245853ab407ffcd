/*
 * Stateless helpers on a single enum constant; isEmpty and formatFilePath both accept null.
 */
package org.mivinex.common.utils;

/**
 * 字符工具
 */
public enum CharacterUtil {
	instance;

	/**
	 * null 或空串
	 */
	public boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * 是否是标识符中的字符（字母、数字、下划线、$）
	 */
	public boolean isIndentifyChar(char c) {
		// Also true for non-ASCII letters and currency symbols.
		return Character.isJavaIdentifierPart(c);
	}

	/**
	 * 文件路径统一用 / 分隔
	 */
	public String formatFilePath(String path) {
		return path == null ? null : path.replace('\\', '/');
	}
}
