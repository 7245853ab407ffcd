/*
 * Stand-in for the Eclipse DLTK (not on any registry): computes proposals for a content assist
 * session; registered at the extension point scriptCompletionProposalComputer.
 */
package org.eclipse.dltk.ui.text.completion;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IScriptCompletionProposalComputer {

	void sessionStarted();

	List computeCompletionProposals(ContentAssistInvocationContext context, IProgressMonitor monitor);

	List computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor);

	String getErrorMessage();

	void sessionEnded();
}
