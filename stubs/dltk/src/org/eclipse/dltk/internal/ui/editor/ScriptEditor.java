/*
 * Stand-in for the Eclipse DLTK (not on any registry): of the script editor only its source
 * viewer class is here, the viewer a script editor shows its document in (and under whose class
 * name completion usage is counted).
 */
package org.eclipse.dltk.internal.ui.editor;

import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

public class ScriptEditor {

	public static class AdaptedSourceViewer extends SourceViewer {

		public AdaptedSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
			super(parent, ruler, styles);
		}
	}
}
