package org.mivinex.lua.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.mivinex.lua.ui.explorer.CocosExplorer;

/**
 * The Lua perspective, which CommandInitializer opens for a Lua project: the Lua explorer beside the
 * editor area.
 */
public class CocosPerspectives implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		// The view id is the explorer's class name; it takes the left quarter.
		layout.addView(CocosExplorer.class.getName(), IPageLayout.LEFT, 0.25f, layout.getEditorArea());
	}
}
