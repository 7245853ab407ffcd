/*
 * Does nothing when run: execute returns null without taking any action, so the command has no
 * effect.
 */
package org.mivinex.common.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CocosInstallerHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		return null;
	}
	
}
