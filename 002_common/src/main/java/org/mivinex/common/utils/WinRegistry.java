/*
 * Reads the Windows registry by running "reg query" and parsing its text output. readStringSubKeys
 * and readValue build a full key name and pass it to query. query returns null off Windows, when
 * the process fails to start or is interrupted, or when reg exits nonzero, and both callers pass
 * that null on.
 */
package org.mivinex.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取Windows注册表（用系统的 reg 命令）。不是Windows时什么也找不到，返回null
 */
public class WinRegistry {

	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * 返回 key 下的子键名，没有时返回null
	 */
	public static List<String> readStringSubKeys(int hkey, String key) {
		String fullKey = root(hkey) + "\\" + key;
		List<String> lines = query(fullKey);
		if (lines == null) {
			return null;
		}
		List<String> subKeys = new ArrayList<String>();
		for (String line : lines) {
			// reg prints subkeys as full paths. For fullKey "HKEY_CURRENT_USER\Software\A", the
			// line "HKEY_CURRENT_USER\Software\A\B" yields "B". The header line equal to fullKey
			// lacks the trailing backslash and is skipped, and so are the indented value lines.
			// The prefix match ignores case.
			if (line.regionMatches(true, 0, fullKey + "\\", 0, fullKey.length() + 1)) {
				subKeys.add(line.substring(fullKey.length() + 1).trim());
			}
		}
		return subKeys;
	}

	/**
	 * 返回 key 下名为 valueName 的字符串值；valueName 为空串时读默认值。没有时返回null
	 */
	public static String readString(int hkey, String key, String valueName) {
		return readValue(root(hkey) + "\\" + key, valueName);
	}

	static String readValue(String fullKey, String valueName) {
		// "/ve" selects the default value. The empty valueName that follows is then dropped by
		// query.
		List<String> lines = query(fullKey, valueName.length() == 0 ? "/ve" : "/v", valueName);
		if (lines == null) {
			return null;
		}
		for (String line : lines) {
			int type = line.indexOf("REG_SZ");
			if (type < 0) {
				type = line.indexOf("REG_EXPAND_SZ");
			}
			if (type >= 0) {
				// The value is the text after the first four-space run that follows the type name,
				// trimmed.
				return line.substring(line.indexOf("    ", type)).trim();
			}
		}
		return null;
	}

	private static String root(int hkey) {
		// Any code other than HKEY_CURRENT_USER maps to HKEY_LOCAL_MACHINE.
		return hkey == HKEY_CURRENT_USER ? "HKEY_CURRENT_USER" : "HKEY_LOCAL_MACHINE";
	}

	private static List<String> query(String fullKey, String... args) {
		if (!SystemInfo.isWindows) {
			return null;
		}
		List<String> command = new ArrayList<String>();
		command.add("reg");
		command.add("query");
		command.add(fullKey);
		for (String arg : args) {
			if (arg.length() > 0) {
				command.add(arg);
			}
		}
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			List<String> lines = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			// All output is read before waitFor, so a full pipe cannot block reg from exiting.
			return process.waitFor() == 0 ? lines : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}
}
