/*
 * Repeats the runtime action last recorded by RuntimeBuilderManager (building the runtime, or
 * packaging for Android or iOS) and keeps the toolbar item's icon and tooltip in step with it.
 * execute and updateElement both read the same shared last-action value held by the manager, and
 * the item's look depends only on that value.
 */
package org.mivinex.common.ui.handlers;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.RuntimeBuilderManager;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class RuntimeHandler extends AbstractHandler implements IElementUpdater {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {		
		int action = RuntimeBuilderManager.getLastAction();
		RuntimeBuilderManager.runActionCurrentProject(action);
		return null;
	}
	
	@Override
	public void updateElement(UIElement element, Map parameters) {
		// Example: after a package-to-Android action, this yields package_android.png and the
		// tooltip "Package to APK".
		int lastAction = RuntimeBuilderManager.getLastAction();
		String icon = null;
		String tooltip = null;
		switch(lastAction) {
			case RuntimeBuilderManager.ACTION_BUILD_RUNTIME:
				icon = "build_runtime.png";
				tooltip = "Build Runtime";
				break;
			case RuntimeBuilderManager.ACTION_PACKAGE_ANDROID:
				icon = "package_android.png";
				tooltip = "Package to APK";
				break;
			case RuntimeBuilderManager.ACTION_PACKAGE_IOS:
				icon = "package_ios.png";
				tooltip = "Package to IPA";
				break;
		}
		
		try {
			URL iconUrl = FileLocator.toFileURL(CommonPlugin.getDefault().getBundle().getEntry(String.format("icons/%s", icon)));
			ImageDescriptor desc = ImageDescriptor.createFromURL(iconUrl);
			element.setIcon(desc);
			element.setTooltip(tooltip);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
