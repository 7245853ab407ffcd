/*
 * Toolbar command that launches the current project in debug mode. As an element updater, it also
 * keeps its button's icon and tooltip matched to the platform of the project's debug launch
 * configuration. updateElement finds that configuration by the target project name, reads its
 * platform number, and loads the matching image from the plugin's icons folder.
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

public class DebugHandler extends AbstractHandler implements IElementUpdater {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		CocosLaunchManager.launchCurrentProject("debug");
		
		return null;
	}
	

	@SuppressWarnings("rawtypes")
	@Override
	public void updateElement(UIElement element, Map parameters) {
		try {
			String configName = CocosLaunchManager.getTargetProjectName("debug");
			ILaunchConfiguration config = CocosLaunchManager.getLaunchConfig(configName);
			int platform = CocosLaunchManager.getPlatformByLaunchConfig(config);
			// platforms: 1 iOS, 2 Mac, 3 Android, 4 Win32, 5 remote; 0 means none configured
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
					icon = "debug_android.png"; //$NON-NLS-1$
					tooltip = "Debug Android"; //$NON-NLS-1$
					break;
				case CocosLaunchManager.PLATFORM_MAC:
					icon = "debug_mac.png"; //$NON-NLS-1$
					tooltip = "Debug Mac"; //$NON-NLS-1$
					break;
				case CocosLaunchManager.PLATFORM_IOS:
					icon = "debug_ios.png"; //$NON-NLS-1$
					tooltip = "Debug iOS"; //$NON-NLS-1$
					break;
				case CocosLaunchManager.PLATFORM_WIN32:
					icon = "debug_win32.png"; //$NON-NLS-1$
					tooltip = "Debug Win32"; //$NON-NLS-1$
					break;
				case CocosLaunchManager.PLATFORM_REMOTE:
					icon = "debug_remote.png"; //$NON-NLS-1$
					tooltip = "Debug Remote"; //$NON-NLS-1$
					break;
			}
			// The bundle entry is turned into a file URL before the image descriptor is built. An
			// IOException or CoreException is only printed, and it leaves the element's icon and
			// tooltip as they were, since both setters come last.
			URL iconUrl = FileLocator.toFileURL(CommonPlugin.getDefault().getBundle().getEntry(String.format("icons/%s", icon))); //$NON-NLS-1$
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
