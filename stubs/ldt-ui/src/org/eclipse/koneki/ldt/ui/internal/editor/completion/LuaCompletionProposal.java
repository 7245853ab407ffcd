/*
 * Stand-in for the Koneki LDT UI (not on any registry): a proposal of a Lua name (a variable).
 */
package org.eclipse.koneki.ldt.ui.internal.editor.completion;

import org.eclipse.dltk.ui.text.completion.AbstractScriptCompletionProposal;

public class LuaCompletionProposal extends AbstractScriptCompletionProposal {

	public LuaCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			int relevance) {
		super(replacementString, replacementOffset, replacementLength, null, replacementString, relevance);
	}
}
