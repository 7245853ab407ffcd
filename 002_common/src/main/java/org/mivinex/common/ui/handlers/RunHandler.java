/*
 * Drives a toolbar or menu item that launches the current project in run mode and shows which
 * platform that launch targets. execute hands the work to the launch manager with the "run" mode
 * string. updateElement is called by the workbench whenever the item is refreshed; it reads the
 * platform from the run launch configuration and swaps the item's icon and tooltip to match. Both
 * methods look up the launch target through the same "run" key.
 */
package org.mivinex.common.ui.handlers;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.CocosLaunchManager;
import org.mivinex.common.utils.SystemInfo;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class RunHandler extends AbstractHandler implements IElementUpdater {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		CocosLaunchManager.launchCurrentProject("run");
		return null;
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		try {
			String configName = CocosLaunchManager.getTargetProjectName("run");
			ILaunchConfiguration config = CocosLaunchManager.getLaunchConfig(configName);
			// A result of 0 means the configuration names no platform. For example, with no
			// platform set on a Mac host, the fallback below picks PLATFORM_MAC, which gives
			// icons/run_mac.png and the tooltip "Run Mac".
			int platform = CocosLaunchManager.getPlatformByLaunchConfig(config);
			// no platform configured: fall back to the host platform
			if (platform == 0) {
				if (SystemInfo.isMac) {
					platform = CocosLaunchManager.PLATFORM_MAC;
				} else {
					platform = CocosLaunchManager.PLATFORM_WIN32;
				}
			}			
			
			String icon = null;
			String tooltip = null;
			
			switch(platform) {
				case CocosLaunchManager.PLATFORM_ANDROID:
					icon = "run_android.png";
					tooltip = "Run Android";
					break;
				case CocosLaunchManager.PLATFORM_IOS:
					icon = "run_ios.png";
					tooltip = "Run iOS";
					break;
				case CocosLaunchManager.PLATFORM_MAC:
					icon = "run_mac.png";
					tooltip = "Run Mac";
					break;
				case CocosLaunchManager.PLATFORM_WIN32:
					icon = "run_win32.png";
					tooltip = "Run Win32";
					break;
				case CocosLaunchManager.PLATFORM_REMOTE:
					icon = "run_remote.png";
					tooltip = "Run Remote";
					break;
			}

			// FileLocator.toFileURL turns the bundle entry into a file: URL that ImageDescriptor
			// can read, and it can throw IOException; the CoreException branch covers the
			// launch-manager lookups above.
			URL iconUrl = FileLocator.toFileURL(CommonPlugin.getDefault().getBundle().getEntry(String.format("icons/%s", icon))); 
			ImageDescriptor desc = ImageDescriptor.createFromURL(iconUrl);				
			element.setIcon(desc);
			element.setTooltip(tooltip);
        } catch (IOException e) {
        	e.printStackTrace();
		} catch (CoreException e) {
        	e.printStackTrace();
		}		
	}	
	
	
}
