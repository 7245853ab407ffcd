/*
 * Finds Python interpreters: the one configured in PathManager, and Python 2.7 interpreters found
 * in the Windows registry or on PATH. Each candidate is run with -V to read its version. Only
 * versions from 2.7 up to, but not including, 3.0 are kept. Results are keyed by absolute
 * executable path, so the same interpreter is listed once.
 */
package org.mivinex.common;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mivinex.common.manager.PathManager;
import org.mivinex.common.utils.CommandHelper;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;
import org.mivinex.common.utils.WinRegistry;

public class CommonPython {

	public static String getPython() {
		String path = PathManager.instance.getPythonPath();
		if (path.length() == 0) {
			return "";
		}
		// The configured path is a directory; the OS-specific executable name is appended, and on
		// other systems the directory is returned unchanged.
		if (SystemInfo.isWindows) {
			path = path + File.separator + "python.exe";
		} else if (SystemInfo.isMac) {
			path = path + File.separator + "python";
		}
		return path;
	}

	public static boolean checkPython() {
		String path = getPython();
		if (path.length() == 0)
			return false;
		File f = new File(path);
		if (!f.exists())
			return false;
		return true;
	}

	public static float getPythonVersion(String pythonPath) {
		if (pythonPath == null || pythonPath.length() == 0)
			return 0f;
		File f = new File(pythonPath);
		if (!f.exists())
			return 0f;
		// Filled by the listener callback; executeSynchronous returns only after output has been
		// read, so the list can be checked right after.
		final List<Float> vers = new ArrayList<Float>();
		CommandHelper.executeSynchronous(pythonPath, new ParameterInfo[] {
				new ParameterInfo("-V") }, null,
				new CommandHelper.ProcessListener() {

					@Override
					public void readLine(String line) {
						// Output such as "Python 2.7.18" splits into "2", "7", "18", which gives
						// 2.7f; only major and minor are kept.
						String[] data = line.split(" ");
						String[] num = data[1].split("\\.");
						vers.add(Float.parseFloat(num[0] + "." + num[1]));
					}

					@Override
					public void processFailed() {
					}

					@Override
					public void processComplete() {
					}
				}, null, false);
		if (vers.isEmpty())
			return 0f;
		// The first parsed line wins; 0 means the path is missing or no version line was read.
		return vers.get(0);
	}

	// 从注册表和PATH中读取python路径
	public static List<String[]> loadSystemPython() {
		// A HashMap, so the returned list has no defined order, unlike the sorted JDK list.
		HashMap<String, String[]> pythons = new HashMap<String, String[]>();
		if (SystemInfo.isWindows) {
			// 读64位注册表
			if (SystemInfo.is64Bit)
				readPythonPathFromReg("SOFTWARE\\Wow6432Node\\Python\\PythonCore", pythons);
			// 在32位
			readPythonPathFromReg("SOFTWARE\\Python\\PythonCore", pythons);
		}

		readPythonPathFromPath(pythons);

		return new ArrayList<String[]>(pythons.values());
	}

	private static void readPythonPathFromPath(
			final HashMap<String, String[]> ps) {
		if (ps == null)
			return;
		// 读取PATH 检测python
		String cmd = "which";
		if (SystemInfo.isWindows) {
			cmd = "where";
		}

		CommandHelper.executeSynchronous(cmd, new ParameterInfo[] {
				new ParameterInfo("python") }, null,

				new CommandHelper.ProcessListener() {

					@Override
					public void readLine(String line) {
						File f = new File(line);
						if (f.exists()) {
							float ver = getPythonVersion(f.getAbsolutePath());
							// The version check launches the candidate, so each path found on PATH
							// costs one extra process; 3.x interpreters are skipped.
							if (ver >= 2.7f && ver < 3.0f) {
								ps.put(f.getAbsolutePath(),
										new String[] { f.getParent(), f.getParent() });
							}
						}

					}

					@Override
					public void processFailed() {
					}

					@Override
					public void processComplete() {
					}
				}, null, false);

	}

	private static void readPythonPathFromReg(String reg,
			HashMap<String, String[]> ps) {
		try {
			List<String> values = WinRegistry.readStringSubKeys(
					WinRegistry.HKEY_LOCAL_MACHINE, reg);
			if (values == null) {
				return;
			}
			for (int i = 0; i < values.size(); ++i) {
				try {
					// Each version subkey's InstallPath key is read for the installation directory
					// that should contain python.exe.
					String kp = reg + "\\" + values.get(i) + "\\InstallPath";
					String path = WinRegistry.readString(
							WinRegistry.HKEY_LOCAL_MACHINE, kp, "");
					if (path != null) {
						File f = new File(path + File.separator
								+ "python.exe");
						if (f.exists()) {
							float ver = getPythonVersion(f.getAbsolutePath());
							// Same 2.7 to 3.0 range as the PATH scan, so registry and PATH results
							// agree.
							if (ver >= 2.7f && ver < 3.0f) {
								ps.put(f.getAbsolutePath(),
										new String[] { f.getParent(), f.getParent() });
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
