/*
 * Stand-in for the Eclipse DLTK (not on any registry): where content assist was asked for.
 */
package org.eclipse.dltk.ui.text.completion;

import org.eclipse.jface.text.IDocument;

public class ContentAssistInvocationContext {

	private final IDocument document;
	private final int offset;

	public ContentAssistInvocationContext(IDocument document, int offset) {
		this.document = document;
		this.offset = offset;
	}

	public IDocument getDocument() {
		return document;
	}

	public int getInvocationOffset() {
		return offset;
	}
}
