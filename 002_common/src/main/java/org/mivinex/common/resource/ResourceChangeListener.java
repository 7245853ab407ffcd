/*
 * Reacts to workspace changes after they complete by walking the delta tree, and queues uploads or
 * deletions, by project-relative path, with the upload manager for one project. It does nothing
 * unless a console is present and still connected. Top-level entries matched by the built-in or
 * the project's own ignore rules are skipped together with everything under them. Added or
 * content-changed files are queued as updates and removed files as deletions; edits to
 * project.json or config.json, and deletion of .js or .lua files, also print a reminder to run
 * again.
 */
package org.mivinex.common.resource;

import org.mivinex.common.ccconsole.CCConsole;
import org.mivinex.common.utils.ConsoleFactory;
import org.mivinex.common.utils.ResourceUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

public class ResourceChangeListener implements IResourceChangeListener{

	private UploadManager uploadManager = null;
	
	private CCConsole console = null;
	
	private IProject project;
	
	public ResourceChangeListener(UploadManager uploadManager, CCConsole console, IProject project)
	{
		this.uploadManager = uploadManager;
		this.console = console;
		this.project = project;
	}
	
	public void resourceChanged(IResourceChangeEvent event) {
		
		if (null == console || console.isDisconnected())
			return;
		
		if (IResourceChangeEvent.POST_CHANGE == event.getType())
		{
			try {
				event.getDelta().accept(new IResourceDeltaVisitor() {
					@Override
					public boolean visit(IResourceDelta delta) throws CoreException {
						
						IResource resource = delta.getResource();
						
						// Only direct children of a project are checked against the ignore rules;
						// returning false prunes the whole subtree.
						if (resource.getParent() instanceof IProject
								&& (ResourceUtil.isIgnoredFileOrFolder(resource.getName()) || ResourceUtil.isCustomIgnoredFileOrFolder((IProject)resource.getParent(), resource.getName())))
						{
							return false;
						}

						// Folders and projects return true, so the walk continues into their
						// children.
						if (!(resource instanceof IFile))
							return true;
							
						IFile file = (IFile)resource;
						if (file.getProject() != project)
							return false;
						
						String fullpath = resource.getFullPath().toOSString();
						// Cuts off the leading separator, the project name and the next separator
						// by length; for example, /Demo/src/main.js in project Demo becomes
						// src/main.js.
						String relativePath = fullpath.substring(("/" + project.getName() + "/").length());
						
						if (delta.getKind() == IResourceDelta.CHANGED && (delta.getFlags() & IResourceDelta.CONTENT) != 0
								|| (delta.getKind() == IResourceDelta.ADDED))
						{
							if (relativePath.equals("project.json") || relativePath.equals("config.json"))
							{
								ConsoleFactory.showLine(String.format("%s have been modified, please run/debug again to make effect", relativePath), true);
							}
							
							uploadManager.addUpdateToQueueByRelativePath(relativePath);
							return false;
						}else if(delta.getKind() == IResourceDelta.REMOVED)
						{
							if (relativePath.endsWith(".js") || relativePath.endsWith(".lua"))
							{
								ConsoleFactory.showLine(String.format("%s have been deleted, please run/debug again to make effect", relativePath), true);
							}
							uploadManager.addDeleteToQueueByRelativePath(relativePath);
							return false;
						}
						// Other kinds of delta, such as a change without a content flag, queue
						// nothing and let the walk continue.
						return true;
					}
						
				});
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	

}
