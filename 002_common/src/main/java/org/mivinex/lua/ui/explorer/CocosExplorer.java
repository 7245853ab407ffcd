package org.mivinex.lua.ui.explorer;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonNavigator;
import org.mivinex.common.command.ISelectionInvoker;

/**
 * The Lua projects' explorer, which CommandInitializer shows for a project named by -project: the
 * workspace's projects, as the Project Explorer shows them.
 */
public class CocosExplorer extends CommonNavigator implements ISelectionInvoker {

	@Override
	public void selection(Object object) {
		// Selects the object in the tree and scrolls it into view; callers reach this through
		// ISelectionInvoker.
		selectReveal(new StructuredSelection(object));
	}
}
