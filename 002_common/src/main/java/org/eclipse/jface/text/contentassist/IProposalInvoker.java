package org.eclipse.jface.text.contentassist;

/**
 * Part of the patched JFace text: given the current proposal and the filtered ones, makes the
 * proposal that content assist inserts instead (for example their common prefix), or null.
 */
public interface IProposalInvoker {

	/**
	 * Returns null when no proposal should be made from these.
	 */
	ICompletionProposal getProposal(ICompletionProposal current, ICompletionProposal[] filteredProposals);
}
