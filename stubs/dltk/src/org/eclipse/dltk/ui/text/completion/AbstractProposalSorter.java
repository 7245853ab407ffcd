/*
 * Stand-in for the Eclipse DLTK (not on any registry): orders the proposals of a content assist
 * session; registered at the extension point scriptCompletionProposalSorters.
 */
package org.eclipse.dltk.ui.text.completion;

import java.util.Comparator;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public abstract class AbstractProposalSorter implements Comparator<ICompletionProposal> {
}
