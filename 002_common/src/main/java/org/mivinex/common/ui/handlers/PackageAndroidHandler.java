/*
 * Command handler that asks RuntimeBuilderManager to run its Android packaging action on the
 * current project. It keeps no state and always returns null.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.manager.RuntimeBuilderManager;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class PackageAndroidHandler extends AbstractHandler {


	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// action 3: package for Android
		RuntimeBuilderManager.runActionCurrentProject(RuntimeBuilderManager.ACTION_PACKAGE_ANDROID);
		return null;
	}

}
