/*
 * Sets the show paths of sources under the cocos lua-bindings script directory to the file name.
 * Among those sources it excludes only folders, and it also excludes any source with no show path.
 */
package org.mivinex.common.search.source;

import java.io.File;

public class LuaEngineVaildator implements ISearchVaildator {
	
	/**
	 * Built with File.separator, so on Windows it holds backslashes and matches only paths written
	 * that way. The check looks for it anywhere in the path, not only at the start.
	 */
	public static final String COCOS2DX_PATH = 
			new StringBuilder(File.separator).append("cocos")
			.append(File.separator).append("scripting").append(File.separator)
			.append("lua-bindings").append(File.separator).append("script").toString();

	@Override
	public boolean vailate(ISearchSource searchSource) {
		String path = searchSource.getShowPath();
		if(path == null){
			return true;
		}
		if(this.isCocos2dxPathsOrSubPaths(path)){
			// Both paths are overwritten before the folder check, so kept files under this
			// directory are shown by file name alone.
			searchSource.setShowPath(searchSource.getFileName());
			searchSource.setShowPathByIndex(searchSource.getFileName());
			if(searchSource.isFolder()){
				return true;
			}
		}
		return false;
	}
	
	private boolean isCocos2dxPathsOrSubPaths(String path){
		if(path.indexOf(COCOS2DX_PATH) > -1){
			return true;
		}
		return false;
	}

}
