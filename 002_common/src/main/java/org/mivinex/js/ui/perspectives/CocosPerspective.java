package org.mivinex.js.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.mivinex.js.ui.explorer.CocosExplorer;

/**
 * The JavaScript perspective, which CommandInitializer opens for a JavaScript project: the
 * JavaScript explorer beside the editor area.
 */
public class CocosPerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		// The view is registered under the explorer's class name; it takes the left quarter beside
		// the editors.
		layout.addView(CocosExplorer.class.getName(), IPageLayout.LEFT, 0.25f, layout.getEditorArea());
	}
}
