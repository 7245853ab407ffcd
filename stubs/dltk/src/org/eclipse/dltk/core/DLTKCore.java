/*
 * Stand-in for the Eclipse DLTK (not on any registry): makes the model elements of a project and
 * of a source file. A source module reads its text from the file's text buffer, which is the
 * editor's document while the file is open.
 */
package org.eclipse.dltk.core;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class DLTKCore {

	public static IScriptProject create(final IProject project) {
		return new IScriptProject() {
			public IProject getProject() {
				return project;
			}

			public String getElementName() {
				return project.getName();
			}
		};
	}

	public static ISourceModule createSourceModuleFrom(final IFile file) {
		return new ISourceModule() {
			public String getElementName() {
				return file.getName();
			}

			public IScriptProject getScriptProject() {
				return create(file.getProject());
			}

			public String getSource() {
				try {
					FileBuffers.getTextFileBufferManager().connect(file.getFullPath(), LocationKind.IFILE, null);
					try {
						ITextFileBuffer buffer = FileBuffers.getTextFileBufferManager().getTextFileBuffer(file.getFullPath(),
								LocationKind.IFILE);
						return buffer.getDocument().get();
					} finally {
						FileBuffers.getTextFileBufferManager().disconnect(file.getFullPath(), LocationKind.IFILE, null);
					}
				} catch (CoreException e) {
					// On a buffer failure this stub returns empty text; DLTK's getSource throws
					// ModelException instead.
					return "";
				}
			}
		};
	}
}
