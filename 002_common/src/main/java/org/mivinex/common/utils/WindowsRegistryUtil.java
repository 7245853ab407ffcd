/*
 * Reads the default value of a key given by its full name, through readValue's "/ve" query.
 */
package org.mivinex.common.utils;

/**
 * 按完整键名读取Windows注册表
 */
public class WindowsRegistryUtil {

	/**
	 * 返回完整键名（如 HKEY_LOCAL_MACHINE\...）的默认值，没有时返回null
	 */
	public static String readRegistryDefault(String fullKey) {
		return WinRegistry.readValue(fullKey, "");
	}
}
