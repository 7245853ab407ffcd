/*
 * Collects search sources from an Eclipse project. find visits the project's resources, starting
 * with the project itself, wraps each in a WorkspaceSearchSource and keeps the ones no validator
 * rejects.
 */
package org.mivinex.common.search.source;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

public class ProjectSourceCollection extends SourceCollection {
	
	public ProjectSourceCollection(){
	}

	@Override
	public void find(Object object) {
		if(object instanceof IProject){
			final IProject project = (IProject)object;
			// A CoreException ends the walk without any report, leaving whatever was collected up
			// to that point.
			try {
				project.accept(new IResourceVisitor(){
					@Override
					public boolean visit(IResource resource) throws CoreException{
						ISearchSource source = new WorkspaceSearchSource(resource);
						if(validate(source) == false){
							searchSources.add(source);
						}
						// Returning true continues into children even when this resource was
						// excluded.
						return true;
					}
				});
			} catch (CoreException e) {
			}
		}
	}
	
	private boolean validate(ISearchSource searchSource){
		for(int i=0; i<searchVaildators.size(); i++){
			ISearchVaildator searchVaildator = searchVaildators.get(i);
			boolean result = searchVaildator.vailate(searchSource);
			if(result){
				return true;
			}
		}
		return false;
	}

}
