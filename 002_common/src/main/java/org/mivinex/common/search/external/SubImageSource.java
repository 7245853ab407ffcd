/*
 * Describes one frame of a plist as a search source that always reports itself as an existing
 * file. The constructor splits the frame name at its last dot into an extension and a base name,
 * and builds keyInfos from the base name. The setters for the source and the show paths do
 * nothing.
 */
package org.mivinex.common.search.external;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mivinex.common.search.source.ISearchSource;
import org.mivinex.common.search.source.key.SourceKeySearch;

public class SubImageSource implements ISearchSource {
	private String key;
	private String ext;
	private String plistPath;
	private Map<String, List<Integer>> keyInfos = new HashMap<String, List<Integer>>();
	
	public SubImageSource(String key) {
		if(key != null) {
			int index = key.lastIndexOf('.');
			String name = null;
			// For "hero.png", ext becomes "png" and keyInfos come from "hero"; a name with no dot
			// leaves ext null and keyInfos empty.
			if(index != -1) {
				this.ext = key.substring(index + 1);
				name = key.substring(0, index);
			}
			if(name != null) {
				SourceKeySearch sourceKeySearch = new SourceKeySearch(0, name);
				keyInfos.putAll(sourceKeySearch.createKeyInfos());
			}
			this.key = key;
			
		}
	}
	
	public void setPlistPath(String plistPath) {
		this.plistPath = plistPath;
	}
	
	@Override
	public void setSource(Object object) {
		
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public boolean isFile() {
		return true;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public String getFileName() {
		return key;
	}

	@Override
	public String getFileExt() {
		return ext;
	}

	@Override
	public String getShowPath() {
		return key;
	}

	@Override
	public String getDisplayPath() {
		// Adds the plist's project-relative path, e.g. "hero.png - [res/ui.plist]".
		return key + " - [" + plistPath + "]";
	}

	@Override
	public String getShowPathByIndex() {
		return key;
	}

	@Override
	public void setShowPath(String path) {
	
	}

	@Override
	public void setShowPathByIndex(String path) {
		
	}

	@Override
	public Map<String, List<Integer>> getKeyInfos() {
		return keyInfos;
	}

}
