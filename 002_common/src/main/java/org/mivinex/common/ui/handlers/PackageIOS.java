/*
 * Command handler that asks RuntimeBuilderManager to run its iOS packaging action on the current
 * project. It keeps no state and always returns null.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.manager.RuntimeBuilderManager;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class PackageIOS extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// action 4: package for iOS
		RuntimeBuilderManager.runActionCurrentProject(RuntimeBuilderManager.ACTION_PACKAGE_IOS);		
		
		return null;
	}

}
