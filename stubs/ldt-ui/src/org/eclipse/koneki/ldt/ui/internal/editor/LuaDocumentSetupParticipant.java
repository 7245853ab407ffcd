/*
 * Stand-in for the Koneki LDT UI (not on any registry): gives each Lua file's document its Lua
 * partitioning (extension org.eclipse.core.filebuffers.documentSetup).
 */
package org.eclipse.koneki.ldt.ui.internal.editor;

import org.eclipse.core.filebuffers.IDocumentSetupParticipant;
import org.eclipse.jface.text.IDocument;
import org.eclipse.koneki.ldt.ui.internal.Activator;

public class LuaDocumentSetupParticipant implements IDocumentSetupParticipant {

	public void setup(IDocument document) {
		Activator.getDefault().getTextTools().setupDocument(document);
	}
}
