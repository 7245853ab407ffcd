/*
 * Answers isMac and isWin32 from the SystemInfo platform flags; any other property name yields
 * false, and args are ignored.
 */
package org.mivinex.common.ui.tester;

import org.mivinex.common.utils.SystemInfo;
import org.eclipse.core.expressions.PropertyTester;

public class OsTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (property.equals("isMac")) {
			return SystemInfo.isMac;
		} else if (property.equals("isWin32")) {
			return SystemInfo.isWindows;
		}
		return false;
	}

}
