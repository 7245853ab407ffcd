/*
 * Builds one completion that inserts the longest prefix shared by the current plain-name
 * proposals. It takes the replacement offset and length from the current proposal and gets the
 * text from getCommonPrefix, which looks only at script proposals whose replacement strings
 * contain no dot.
 */
package org.eclipse.koneki.ldt.ui.internal.editor.completion;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.dltk.ui.text.completion.AbstractScriptCompletionProposal;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IProposalInvoker;

public class LuaProposalInvokerImpl implements IProposalInvoker {

	@Override
	public ICompletionProposal getProposal(ICompletionProposal curr,
			ICompletionProposal[] filteredProposals) {

		if (curr instanceof AbstractScriptCompletionProposal) { // completion
			// proposal
			AbstractScriptCompletionProposal scriptProposal = (AbstractScriptCompletionProposal) curr;
			String commonPrefix = getCommonPrefix(filteredProposals);
			// no plain name to complete
			if (commonPrefix == null) {
				return null;
			}
			// The last argument puts the cursor at the end of the inserted prefix, counted from
			// the replacement offset.
			return new CompletionProposal(commonPrefix,
					scriptProposal.getReplacementOffset(), scriptProposal.getReplacementLength(),
					commonPrefix.length());
		}
		return null;
	}

	private String getCommonPrefix(ICompletionProposal[] filteredProposals) {
		// A set, so repeats of one name count once toward the single-name case below.
		Set<String> replacementStrings = new HashSet<String>();
		String firstStr = null;
		String currStr = null;
		if (filteredProposals != null) {
			for (int i = 0; i < filteredProposals.length; ++i) {
				ICompletionProposal completionProposal = filteredProposals[i];
				if (completionProposal instanceof AbstractScriptCompletionProposal) {
					currStr = ((AbstractScriptCompletionProposal) completionProposal)
							.getReplacementString();
					if (!currStr.contains(".")) {
						if (replacementStrings.isEmpty()) {
							// firstStr is the first qualifying string, and it supplies the
							// characters, and so the letter case, of the returned prefix.
							firstStr = currStr;
						}
						replacementStrings.add(currStr);
					}
				}
			}
		}

		// With one distinct name, the whole name is the prefix. If no proposal qualifies, firstStr
		// stays null, and so does the result.
		if (replacementStrings.size() <= 1) {
			return firstStr;
		}

		String compare = null;
		StringBuilder commonPrefix = new StringBuilder();

		// grow the prefix one character at a time until a proposal no longer
		// matches it (case-insensitively)
		for (int i = 1; i <= firstStr.length(); i++) {
			commonPrefix.append(firstStr.charAt(i - 1));
			for (String replacementString : replacementStrings) {
				if (replacementString.length() < i) {
					// A name shorter than the prefix ends the search, and the character just
					// appended is dropped.
					return commonPrefix.deleteCharAt(i - 1).toString();
				}
				compare = replacementString.substring(0, i);
				if (!compare.toLowerCase().startsWith(
						commonPrefix.toString().toLowerCase())) {
					// Trace: for print and pairs, i=1 gives p for both, but i=2 compares pr with
					// pa, so the r is dropped and p is returned.
					return commonPrefix.deleteCharAt(i - 1).toString();
				}
			}
		}
		// Reached only when every name starts with all of firstStr, ignoring case.
		return commonPrefix.toString();
	}
}
