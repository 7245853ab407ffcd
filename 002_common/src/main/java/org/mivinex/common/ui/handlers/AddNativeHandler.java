/*
 * Command handler that asks RuntimeBuilderManager to run its add-native action on the current
 * project. It keeps no state and always returns null to the command framework.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.manager.RuntimeBuilderManager;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class AddNativeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// action 1: add native code
		RuntimeBuilderManager.runActionCurrentProject(RuntimeBuilderManager.ACTION_ADD_NATIVE);
		return null;
	}
	
}
