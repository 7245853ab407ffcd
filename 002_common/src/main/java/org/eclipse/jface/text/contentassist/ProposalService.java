package org.eclipse.jface.text.contentassist;

import org.eclipse.jface.text.ITextViewer;

/**
 * Part of the patched JFace text: the service told about every completion proposal that is
 * applied in a text viewer. It lives in org.mivinex.common (split package with org.eclipse.jface.text).
 */
public abstract class ProposalService {

	/**
	 * Only one service at a time: register replaces any earlier one, and it stays null until
	 * something registers.
	 */
	private static ProposalService service;

	public static void register(ProposalService proposalService) {
		service = proposalService;
	}

	/**
	 * The registered service, or null.
	 */
	public static ProposalService getService() {
		return service;
	}

	/**
	 * Implementations get the viewer the proposal was applied in.
	 */
	public abstract void insertProposal(ICompletionProposal proposal, ITextViewer viewer);
}
