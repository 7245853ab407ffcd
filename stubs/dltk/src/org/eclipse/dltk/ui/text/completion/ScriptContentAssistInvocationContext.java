/*
 * Stand-in for the Eclipse DLTK (not on any registry): content assist in a source file of a
 * script project.
 */
package org.eclipse.dltk.ui.text.completion;

import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.jface.text.IDocument;

public class ScriptContentAssistInvocationContext extends ContentAssistInvocationContext {

	private final ISourceModule sourceModule;

	public ScriptContentAssistInvocationContext(IDocument document, int offset, ISourceModule sourceModule) {
		super(document, offset);
		this.sourceModule = sourceModule;
	}

	public ISourceModule getSourceModule() {
		return sourceModule;
	}

	public IScriptProject getProject() {
		return sourceModule.getScriptProject();
	}
}
