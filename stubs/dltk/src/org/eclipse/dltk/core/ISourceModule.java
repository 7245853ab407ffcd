/*
 * Stand-in for the Eclipse DLTK (not on any registry): a source file of a script project.
 */
package org.eclipse.dltk.core;

public interface ISourceModule {

	String getElementName();

	IScriptProject getScriptProject();

	/** The current text: the open buffer's when the file is open, else the file's. */
	String getSource();
}
