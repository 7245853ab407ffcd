/*
 * Stand-in for the Eclipse DLTK (not on any registry): a proposal that replaces a range of the
 * document with its replacement string.
 */
package org.eclipse.dltk.ui.text.completion;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public abstract class AbstractScriptCompletionProposal implements ICompletionProposal {

	private final String replacementString;
	private final int replacementOffset;
	private final int replacementLength;
	private final Image image;
	private final String displayString;
	private final int relevance;

	protected AbstractScriptCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			Image image, String displayString, int relevance) {
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.image = image;
		this.displayString = displayString;
		this.relevance = relevance;
	}

	public String getReplacementString() {
		return replacementString;
	}

	public int getReplacementOffset() {
		return replacementOffset;
	}

	public int getReplacementLength() {
		return replacementLength;
	}

	public int getRelevance() {
		return relevance;
	}

	public void apply(IDocument document) {
		try {
			document.replace(replacementOffset, replacementLength, replacementString);
		} catch (BadLocationException e) {
			// the document changed since the proposal was made
		}
	}

	public Point getSelection(IDocument document) {
		return new Point(replacementOffset + replacementString.length(), 0);
	}

	/**
	 * Always null in this stub, while DLTK's proposal returns the text of its proposal info when
	 * one is set.
	 */
	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return displayString;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Always null, since this stub has no setter; DLTK's proposal returns the context information
	 * set on it.
	 */
	public IContextInformation getContextInformation() {
		return null;
	}
}
