/*
 * Keeps a static, process-wide map from workspace resources to lists of folder paths. putPath
 * stores only the paths that name an existing folder in the resource's project, and drops the
 * entry when none qualify. getSearchPathWithProject merges the lists of every resource in one
 * project into a set, which removes duplicates.
 */
package org.mivinex.common.search.source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class LuaSearchPath {
	
	/**
	 * Keyed by resource equality, so putting for the same resource again replaces its list.
	 */
	private static Map<IResource, List<String>> searchPaths = new HashMap<IResource, List<String>>();
	
	public static boolean hasResource(IResource resource){
		return searchPaths.containsKey(resource);
	}
	
	public static void putPath(IResource resource, List<String> paths){
		List<String> rightPaths = checkExistPaths(resource, paths);
		// An empty result removes any earlier entry instead of storing an empty list, so
		// hasResource then returns false.
		if(rightPaths != null && rightPaths.size() > 0){
			searchPaths.put(resource, rightPaths);
		}else{
			searchPaths.remove(resource);
		}
	}
	
	public static void removePath(IResource resource){
		searchPaths.remove(resource);
	}
	
	public static Set<String> getSearchPathWithProject(IProject project){
		Set<String> paths = new HashSet<String>();
		Iterator<Map.Entry<IResource, List<String>>> it = searchPaths.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<IResource, List<String>> entry = it.next();
			IResource resource = entry.getKey();
			// Projects are compared by reference, not with equals.
			if(project == resource.getProject()){
				paths.addAll(entry.getValue());
			}
		}
		return paths;
	}
	
	private static List<String> checkExistPaths(IResource resource, List<String> paths){
		List<String> rightPaths = new ArrayList<String>();
		IProject project = resource.getProject();
		for(int i=0; i< paths.size(); i++){
			String path = paths.get(i);
			// findMember resolves the path relative to the project, so "src/lua" is kept only if
			// that folder exists. A file or a missing member is dropped.
			IResource findResource = project.findMember(path);
			if(findResource != null && IResource.FOLDER==findResource.getType() ){
				rightPaths.add(path);
			}
		}
		return rightPaths;
	}

}
