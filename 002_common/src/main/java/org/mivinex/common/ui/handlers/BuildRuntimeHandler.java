/*
 * Command handler that asks RuntimeBuilderManager to run its build-runtime action on the current
 * project. It keeps no state and always returns null.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.manager.RuntimeBuilderManager;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class BuildRuntimeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// action 2: build runtime
		RuntimeBuilderManager.runActionCurrentProject(RuntimeBuilderManager.ACTION_BUILD_RUNTIME);
		return null;
	}

}
