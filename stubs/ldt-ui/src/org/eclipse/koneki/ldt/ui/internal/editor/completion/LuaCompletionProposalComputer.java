/*
 * Stand-in for the Koneki LDT UI (not on any registry): completion of Lua names in code. It
 * proposes the functions and variables defined in the file that start with the name before the
 * caret; local definitions are more relevant than global ones.
 */
package org.eclipse.koneki.ldt.ui.internal.editor.completion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.ui.text.completion.AbstractScriptCompletionProposal;
import org.eclipse.dltk.ui.text.completion.ContentAssistInvocationContext;
import org.eclipse.dltk.ui.text.completion.IScriptCompletionProposalComputer;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.koneki.ldt.ui.internal.editor.text.LuaTextTools;

public class LuaCompletionProposalComputer implements IScriptCompletionProposalComputer {

	private static final Pattern FUNCTION = Pattern.compile("(local\\s+)?function\\s+([A-Za-z_][\\w.:]*)");
	private static final Pattern LOCAL = Pattern.compile("local\\s+(?!function\\b)([A-Za-z_]\\w*(\\s*,\\s*[A-Za-z_]\\w*)*)");
	private static final Pattern GLOBAL = Pattern.compile("(?m)^\\s*([A-Za-z_]\\w*)\\s*=[^=]");

	public void sessionStarted() {
	}

	public List<ICompletionProposal> computeCompletionProposals(ContentAssistInvocationContext context,
			IProgressMonitor monitor) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		IDocument document = context.getDocument();
		int offset = context.getInvocationOffset();
		try {
			if (!IDocument.DEFAULT_CONTENT_TYPE.equals(TextUtilities.getContentType(document,
					LuaTextTools.LUA_PARTITIONING, offset, true))) {
				return proposals;
			}
			int start = offset;
			while (start > 0 && Character.isJavaIdentifierPart(document.getChar(start - 1))) {
				start--;
			}
			String prefix = document.get(start, offset - start).toLowerCase();
			String text = document.get();
			Map<String, AbstractScriptCompletionProposal> found = new LinkedHashMap<String, AbstractScriptCompletionProposal>();
			for (Matcher m = FUNCTION.matcher(text); m.find();) {
				add(found, m.group(2), prefix, new LuaScriptMethodCompletionProposal(m.group(2), start,
						offset - start, m.group(1) != null ? 2 : 1));
			}
			for (Matcher m = LOCAL.matcher(text); m.find();) {
				for (String name : m.group(1).split("\\s*,\\s*")) {
					add(found, name, prefix, new LuaCompletionProposal(name, start, offset - start, 2));
				}
			}
			for (Matcher m = GLOBAL.matcher(text); m.find();) {
				add(found, m.group(1), prefix, new LuaCompletionProposal(m.group(1), start, offset - start, 1));
			}
			proposals.addAll(found.values());
		} catch (BadLocationException e) {
			// the document changed meanwhile: no proposals
		}
		return proposals;
	}

	private void add(Map<String, AbstractScriptCompletionProposal> found, String name, String prefix,
			AbstractScriptCompletionProposal proposal) {
		if (name.toLowerCase().startsWith(prefix) && !found.containsKey(name)) {
			found.put(name, proposal);
		}
	}

	public List computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public void sessionEnded() {
	}
}
