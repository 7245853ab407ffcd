/*
 * Stand-in for the Koneki LDT UI (not on any registry): the Lua editor, a script editor on the Lua
 * partitioning whose content assist is the Lua completion processor, configured from the Lua
 * editor preferences.
 */
package org.eclipse.koneki.ldt.ui.internal.editor;

import org.eclipse.dltk.internal.ui.editor.ScriptEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.koneki.ldt.ui.internal.Activator;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.LuaCompletionProcessor;
import org.eclipse.koneki.ldt.ui.internal.editor.text.LuaTextTools;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;

public class LuaEditor extends ScriptEditor {

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		final IPreferenceStore store = new ChainedPreferenceStore(new IPreferenceStore[] {
				Activator.getDefault().getPreferenceStore(), EditorsUI.getPreferenceStore() });
		setPreferenceStore(store);
		setSourceViewerConfiguration(new TextSourceViewerConfiguration(store) {
			@Override
			public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
				return LuaTextTools.LUA_PARTITIONING;
			}

			@Override
			public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
				return LuaTextTools.LUA_PARTITION_TYPES;
			}

			@Override
			public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
				ContentAssistant assistant = new ContentAssistant();
				assistant.setDocumentPartitioning(LuaTextTools.LUA_PARTITIONING);
				LuaCompletionProcessor processor = new LuaCompletionProcessor(LuaEditor.this, assistant,
						IDocument.DEFAULT_CONTENT_TYPE);
				processor.setCompletionProposalAutoActivationCharacters(
						store.getString("content_assist_autoactivation_triggers_script").toCharArray());
				for (String type : new String[] { IDocument.DEFAULT_CONTENT_TYPE, LuaTextTools.LUA_STRING,
						LuaTextTools.LUA_SINGLE_QUOTE_STRING }) {
					assistant.setContentAssistProcessor(processor, type);
				}
				assistant.enableAutoActivation(store.getBoolean("content_assist_autoactivation"));
				assistant.setAutoActivationDelay(store.getInt("content_assist_autoactivation_delay"));
				return assistant;
			}
		});
	}
}
