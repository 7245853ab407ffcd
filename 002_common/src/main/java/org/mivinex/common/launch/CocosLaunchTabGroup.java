package org.mivinex.common.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * The tabs of a project launch configuration: its runtime target, and the common tab.
 */
public class CocosLaunchTabGroup extends AbstractLaunchConfigurationTabGroup {

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The runtime tab comes first. CommonTab adds the standard Eclipse settings such as
		// favorites and console encoding.
		setTabs(new ILaunchConfigurationTab[] { new CocosLaunchTab(), new CommonTab() });
	}
}
