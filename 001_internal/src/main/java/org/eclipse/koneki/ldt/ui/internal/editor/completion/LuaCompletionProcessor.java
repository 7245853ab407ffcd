package org.eclipse.koneki.ldt.ui.internal.editor.completion;

import org.eclipse.dltk.ui.text.completion.ScriptCompletionProcessor;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.ui.IEditorPart;

/**
 * LDT Completion Processor.
 */
public class LuaCompletionProcessor extends ScriptCompletionProcessor {

	/**
	 * Creates the content assist processor that will work on the given script
	 * editor.
	 * 
	 * @param editor
	 *            the editor to be able to decode document partitions
	 */
	public LuaCompletionProcessor(IEditorPart editor,
			ContentAssistant assistant, String partition) {
		super(editor, assistant, partition);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.dltk.ui.text.completion.ScriptCompletionProcessor#getNatureId
	 * ()
	 */
	@Override
	protected String getNatureId() {
		// Identifies the Lua project nature; it must match the nature id that the core plugin
		// registers, or the processor is never applied to Lua projects.
		return "org.eclipse.koneki.ldt.nature"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.dltk.ui.text.completion.ScriptCompletionProcessor#
	 * getContextInformationAutoActivationCharacters()
	 */
	public char[] getContextInformationAutoActivationCharacters() {
		// Punctuation characters followed by all ASCII letters
		String characters = ".:_(-" //$NON-NLS-1$
				+ "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz"; //$NON-NLS-1$
		// Typing any of these characters triggers context information, so it pops up while
		// identifiers, member access (. and :) and call openings are typed.
		return characters.toCharArray();
	}
}
