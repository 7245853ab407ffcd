package org.mivinex.common.ui.handlers;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Maps file system paths to workspace resources. The lookup logic is the same as in the other
 * ResourceHandler subclasses.
 */
public class ResourceRemoveHandler extends ResourceHandler {
	/**
	 * remove resource from workspace in {@code Eclipse}.
	 */
	public ResourceRemoveHandler() {
		
	}
	
	/**
	 * Returns the default workspace root of the platform.
	 * 
	 * @return the workspace root
	 */
	public IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * return all projects.
	 * 
	 * @return {@link IProject}s
	 */
	public IProject[] getProjects() {
		return getWorkspaceRoot().getProjects();
	}

	/**
	 * return the project handle with the given name.
	 * 
	 * @param projectName
	 * @return
	 */
	public IProject getProject(String projectName) {
		return getWorkspaceRoot().getProject(projectName);
	}

	/**
	 * return the workspace resource for a file system path
	 * 
	 * @param filePath
	 *            path of the file or folder in the file system.
	 * @return the resource in the workspace, or null.
	 */
	public IResource getResource(String filePath) {
		if (filePath == null) {
			return null;
		}

		File file = new File(filePath);

		IPath path = new Path(filePath);

		IResource resource = null;

		for (IProject project : getProjects()) {
			if (resource != null) {
				break;
			}
			// Only a path under this project's location, followed by a separator, belongs to it.
			if (!path.toString().startsWith(project.getLocation().toString() + "/")) {
				continue;
			}
			String relativePath = path.toString().substring(
					project.getLocation().toString().length() + 1);

			// A path that does not exist on disk matches neither branch, so the loop moves on to
			// the next project.
			if (file.isFile()) {
				resource = project.getFile(relativePath);
			} else if (file.isDirectory()) {
				resource = project.getFolder(relativePath);
			}
		}

		return resource;
	}
}
