/*
 * Sets store defaults: the first Python and JDK found on this machine, or an empty string when
 * none is found, plus a local login server address.
 */
package org.mivinex.common.ui.preferences;

import java.util.List;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonJDK;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.CommonPython;
import org.mivinex.common.login.UserService;

/**
 * 首选项默认值：找到的 Python 和 JDK，其余为空；登录服务器为本机
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		store.setDefault(CommonConstants.PYTHON_PATH, first(CommonPython.loadSystemPython()));
		store.setDefault(CommonConstants.JDK_PATH, first(CommonJDK.loadSystemJDK()));
		store.setDefault(UserService.LOGIN_SERVER, "http://127.0.0.1:8090");
	}

	private static String first(List<String[]> found) {
		// Takes element 1 of the first found entry as the path; an empty list gives "", so the
		// default stays blank.
		return found.isEmpty() ? "" : found.get(0)[1];
	}
}
