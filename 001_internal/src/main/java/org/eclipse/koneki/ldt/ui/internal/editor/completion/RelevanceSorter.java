/*
 * Orders completion proposals for the Lua editor, with proposals that compare lower ranked first.
 * Recorded usage counts from CommonPlugin.proposalService decide when either proposal has one.
 * Otherwise type-specific rules apply to source, method and Lua proposals, and the final fallback
 * puts longer display strings first and then sorts by text.
 */
package org.eclipse.koneki.ldt.ui.internal.editor.completion;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.model.ProposalCount;
import org.mivinex.common.model.ProposalCounter;
import org.mivinex.common.model.ProposalCounterMapping;
import org.mivinex.common.search.source.show.SourceCompletionProposal;
import org.eclipse.dltk.ui.text.completion.AbstractProposalSorter;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Sorts proposals.
 */
public final class RelevanceSorter extends AbstractProposalSorter {

	/**
	 * Key of the usage-counter mapping, in the form Class.toString() gives for the script editor's
	 * nested AdaptedSourceViewer class.
	 */
	private final static String LUA_EDITOR_VIEWER_ID = "class org.eclipse.dltk.internal.ui.editor.ScriptEditor$AdaptedSourceViewer";

	/*
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(ICompletionProposal p1, ICompletionProposal p2) {
		ProposalCounterMapping mappings = CommonPlugin.proposalService
				.getMappings();
		if (mappings != null) {
			ProposalCounter counter = mappings
					.getMapping(LUA_EDITOR_VIEWER_ID);
			if (counter != null) {
				ProposalCount c1 = counter.getProposalCount(p1
						.getDisplayString());
				ProposalCount c2 = counter.getProposalCount(p2
						.getDisplayString());
				// Counts decide whenever at least one proposal has a record, and a missing record
				// counts as -1. Example: c1 has count 3 and c2 is missing, so -1 - 3 = -4 and p1
				// comes first.
				if (c1 != null || c2 != null) {
					return getCount(c2) - getCount(c1);
				}
			}
		}

		if (p1 instanceof SourceCompletionProposal
				&& p2 instanceof SourceCompletionProposal) {
			SourceCompletionProposal p1SourceCompletionProposal = (SourceCompletionProposal) p1;
			SourceCompletionProposal p2SourceCompletionProposal = (SourceCompletionProposal) p2;
			int p1Type = p1SourceCompletionProposal.getType();
			int p2Type = p2SourceCompletionProposal.getType();
			// Higher type values sort first; equal types fall through to the display-string rule
			// at the end.
			if (p1Type > p2Type) {
				return -1;
			} else if (p1Type < p2Type) {
				return 1;
			}
		} else if (p1 instanceof LuaScriptMethodCompletionProposal
				&& p2 instanceof LuaCompletionProposal) {
			// method proposals go after other Lua proposals
			return 1;
		} else if (p1 instanceof LuaCompletionProposal
				&& p2 instanceof LuaScriptMethodCompletionProposal) {
			// other Lua proposals go before method proposals
			return -1;
		} else if (p1 instanceof LuaScriptMethodCompletionProposal
				&& p2 instanceof LuaScriptMethodCompletionProposal) {
			// compare by relevance
			LuaScriptMethodCompletionProposal p1LuaScriptMethodCompletionProposal = (LuaScriptMethodCompletionProposal) p1;
			LuaScriptMethodCompletionProposal p2LuaScriptMethodCompletionProposal = (LuaScriptMethodCompletionProposal) p2;
			int p1Relevance = p1LuaScriptMethodCompletionProposal.getRelevance();
			int p2Relevance = p2LuaScriptMethodCompletionProposal.getRelevance();
			if (p1Relevance > p2Relevance) {
				// Method proposals sort by descending relevance, as other Lua proposals do.
				return -1;
			} else if (p1Relevance < p2Relevance) {
				return 1;
			}
			// Equal relevance falls back to case-sensitive String order of the replacement
			// strings.
			return p1LuaScriptMethodCompletionProposal.getReplacementString()
					.compareTo(
							p2LuaScriptMethodCompletionProposal
									.getReplacementString());
		} else if (p1 instanceof LuaCompletionProposal
				&& p2 instanceof LuaCompletionProposal) {
			// compare by relevance
			LuaCompletionProposal p1LuaCompletionProposal = (LuaCompletionProposal) p1;
			LuaCompletionProposal p2LuaCompletionProposal = (LuaCompletionProposal) p2;
			int p1Relevance = p1LuaCompletionProposal.getRelevance();
			int p2Relevance = p2LuaCompletionProposal.getRelevance();
			if (p1Relevance > p2Relevance) {
				return -1;
			} else if (p1Relevance < p2Relevance) {
				return 1;
			}
			return p1LuaCompletionProposal.getReplacementString().compareTo(
					p2LuaCompletionProposal.getReplacementString());
		}
		// longer one is always before shorter one
		if (p1.getDisplayString().length() > p2.getDisplayString().length()) {
			return -1;
		} else if (p1.getDisplayString().length() < p2.getDisplayString()
				.length()) {
			return 1;
		}
		// Equal lengths are ordered by String.compareTo of the display strings.
		return p1.getDisplayString().compareTo(p2.getDisplayString());
	}

	/**
	 * Treats a missing record as -1, so it ranks below any proposal whose recorded count is zero
	 * or more.
	 */
	private int getCount(ProposalCount p) {
		if (p == null) {
			return -1;
		}
		return p.getCount();
	}
}
