/*
 * Wraps an Eclipse workspace resource as a search source. For files and folders only, init records
 * the project-relative show path, a dot-joined form of its segments, and key positions for the
 * name from SourceKeySearch. Other resources, such as the project itself, keep null paths and an
 * empty key map. setSource resets all three and reruns init, and the two-argument constructor can
 * replace both paths with the bare name.
 */
package org.mivinex.common.search.source;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mivinex.common.search.source.key.SourceKeySearch;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class WorkspaceSearchSource implements ISearchSource{
	private IResource resource;
	private String showPath;
	private String showPathByIndex;
	private Map<String, List<Integer>> keyInfos = new HashMap<String, List<Integer>>();
	
	public WorkspaceSearchSource(IResource resource){
		this.resource = resource;
		init();
	}
	
	public WorkspaceSearchSource(IResource resource, boolean onlyFileName){
		this.resource = resource;
		init();
		if(onlyFileName){
			String name = resource.getName();
			int lastIndex = name.lastIndexOf('.');
			// A dot at index 0 or 1 is not treated as an extension: "a.lua" and ".project" stay
			// whole, while "ab.lua" becomes "ab".
			if(lastIndex > 1){
				name = name.substring(0, lastIndex);
			}
			showPath = name;
			showPathByIndex = name;
		}
	}
	
	/**
	 * The paths and keys of the previous resource are dropped before init reads the new one.
	 */
	@Override
	public void setSource(Object object){
		if(object instanceof IResource){
			this.resource = (IResource)object;
			showPath = null;
			showPathByIndex = null;
			keyInfos.clear();
			init();
		}
	}
	
	private void init(){
		if(resource instanceof IFolder || resource instanceof IFile){
			IPath path = resource.getProjectRelativePath();
			if(path != null){
				showPath = path.toString();
				StringBuffer pathByIndex = new StringBuffer();
				// For "src/app/main.lua" the segments are src, app and main.lua, giving
				// "src.app.main.lua" with the extension kept.
				String[] segments = path.segments();
				for(int i=0; i< segments.length; i++){
					String segment = segments[i];
					pathByIndex.append(segment);
					if(i < segments.length -1){
						pathByIndex.append(".");
					}
				}
				showPathByIndex = pathByIndex.toString();
				String name = resource.getName();
				int lastIndex = name.lastIndexOf('.');
				// Same dot rule as the two-argument constructor, so only the key name loses its
				// extension.
				if(lastIndex > 1){
					name = name.substring(0, lastIndex);
				}
				// For "src/app/main.lua", lastSep is 7 and start is 8, where the name begins. A
				// top-level name gives start 0.
				int lastSep = showPath.lastIndexOf(IPath.SEPARATOR);
				int start = 0;
				if(lastSep > 0){
					start = lastSep + 1;
				}
				SourceKeySearch sourceKeySearch = new SourceKeySearch(start,name);
				keyInfos.putAll(sourceKeySearch.createKeyInfos());
			}
		}
	}

	@Override
	public boolean isFolder() {
		if(resource instanceof IFolder){
			return true;
		}
		return false;
	}

	@Override
	public boolean isFile() {
		// Only the internal Eclipse File class counts, so folders and projects return false.
		if(resource instanceof org.eclipse.core.internal.resources.File){
			return true;
		}
		return false;
	}

	@Override
	public boolean exists() {
		if(resource != null && resource.exists()){
			return true;
		}
		return false;
	}

	@Override
	public String getFileName() {
		// Returns the full name with its extension, unlike FileSearchSource.getFileName.
		if(resource instanceof org.eclipse.core.internal.resources.File){
			org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File)resource;
			return file.getName();
		}
		return null;
	}

	@Override
	public String getFileExt(){
		if(resource instanceof org.eclipse.core.internal.resources.File){
			org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File)resource;
			// Follows IResource.getFileExtension, which returns null for a name with no dot.
			return file.getFileExtension();
		}
		return null;
	}

	@Override
	public String getShowPath(){
		return this.showPath;
	}

	@Override
	public void setShowPath(String path){
		this.showPath = path;
	}

	@Override
	public String getDisplayPath(){
		return this.showPath;
	}

	@Override
	public String getShowPathByIndex(){
		return this.showPathByIndex;
	}
	
	@Override
	public void setShowPathByIndex(String path){
		this.showPathByIndex = path;
	}
	
	@Override
	public Map<String, List<Integer>> getKeyInfos(){
		return this.keyInfos;
	}
}
