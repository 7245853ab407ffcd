/*
 * Stand-in for the Eclipse DLTK (not on any registry): a script project, the model element of a
 * workspace project.
 */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;

public interface IScriptProject {

	IProject getProject();

	String getElementName();
}
