/*
 * Keeps, for one project, a search source for each frame name found in its plist files, keyed by
 * each file's absolute location. load(IProject) walks the resources recursively and loads each
 * file it reaches. load(IFile) parses again only when the file's last-modified time differs from
 * the one stored in modify, and it replaces that file's earlier sources.
 */
package org.mivinex.common.search.external;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.mivinex.common.search.source.ISearchSource;
import org.mivinex.common.utils.One2Many;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class FrameCache {

	private Map<String, Long> modify = new HashMap<String, Long>();
	
	private One2Many<String, ISearchSource> cache = new One2Many<String, ISearchSource>();
	
	private FrameParser parser = new FrameParser();

	public Set<ISearchSource> getAll() {
		return cache.values();
	}

	public void load(IProject project) {
		visit(project);
	}

	public void load(IFile ifile) {
		if(ifile == null) {
			return;
		}
		
		String relativePath = ifile.getProjectRelativePath().toOSString();
		String filePath = ifile.getLocation().toString();
		File file = new File(filePath);
		Long current = file.lastModified();
		Long lastModify = modify.get(filePath);
		if(current.equals(lastModify)) {
			return;
		}
		// The time is stored before parsing, so a file that yields no frames is not read again
		// until it changes.
		modify.put(filePath, current);
		cache.remove(filePath);
		
		Set<String> keys = parser.parser(filePath);
		if(keys == null) {
			return;
		}
		
		for(String key : keys) {
			SubImageSource sub = new SubImageSource(key);
			// Sources show the project-relative path, while the cache key stays the absolute
			// location so that remove can find them.
			sub.setPlistPath(relativePath);
			cache.put(filePath, sub);
		}
	}
	
	public void remove(IFile file) {
	    modify.remove(file.getLocation().toString());
	    cache.remove(file.getLocation().toString());
	}
	
	private void visit(IResource resource) {
	    if(resource instanceof IContainer) {
            try {
                for(IResource child : ((IContainer) resource).members()) {
                    visit(child);
                }
            } catch (CoreException e) {
            }
        }
        
        if(resource instanceof IFile) {
            load((IFile)resource);
        } 	    
	}
}
