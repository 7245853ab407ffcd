/*
 * Stand-in for the Koneki LDT UI (not on any registry): a proposal of a Lua function.
 */
package org.eclipse.koneki.ldt.ui.internal.editor.completion;

import org.eclipse.dltk.ui.text.completion.AbstractScriptCompletionProposal;

public class LuaScriptMethodCompletionProposal extends AbstractScriptCompletionProposal {

	public LuaScriptMethodCompletionProposal(String replacementString, int replacementOffset,
			int replacementLength, int relevance) {
		super(replacementString, replacementOffset, replacementLength, null, replacementString, relevance);
	}
}
