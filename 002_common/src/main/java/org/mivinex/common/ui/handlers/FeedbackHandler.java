/*
 * Opens a feedback page with the system's default handler. The query carries a fixed version tag
 * and the host OS name and version joined by a hyphen.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.utils.SystemInfo;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

public class FeedbackHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String url = "";
		String para =  String.format("ver=%s&os=%s", "v1.0.0.RC2", SystemInfo.OS_NAME + "-" + SystemInfo.OS_VERSION);
		url = "http://feedback-server.example:8080/feedback?" + para; //$NON-NLS-1$
		
		Program.launch(url);
		
		return null;
	}

}
