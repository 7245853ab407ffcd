/*
 * Stand-in for the Eclipse DLTK (not on any registry): the script editor, a text editor that shows
 * its document in an AdaptedSourceViewer (the class under whose name completion usage is counted)
 * and runs content assist on Ctrl+Space. A language's editor gives the viewer configuration.
 */
package org.eclipse.dltk.internal.ui.editor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

public abstract class ScriptEditor extends TextEditor {

	public static class AdaptedSourceViewer extends SourceViewer {

		public AdaptedSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
				boolean showAnnotationsOverview, int styles) {
			super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles);
		}
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ISourceViewer viewer = new AdaptedSourceViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(),
				styles);
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	@Override
	protected void createActions() {
		super.createActions();
		Action action = new Action() {
			@Override
			public void run() {
				((SourceViewer) getSourceViewer()).doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
			}
		};
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("ContentAssistProposal", action);
	}
}
