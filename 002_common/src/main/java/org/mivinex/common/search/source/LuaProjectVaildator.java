/*
 * Excludes a source whose show path is null, or that matches no include prefix but does match the
 * exclusion rule. Since the include list is empty, only the exclusion rule decides.
 */
package org.mivinex.common.search.source;

import org.mivinex.common.CommonConstants;

public class LuaProjectVaildator implements ISearchVaildator {
	
	private String[] includePaths = new String[]{};
	
	/**
	 * Copied from CommonConstants when each instance is created.
	 */
	private String[] excludePaths = CommonConstants.IGNORED_FILE_OR_DIR.toArray(new String[0]);
	
	private String[] cocos2dxPaths = new String[]{"frameworks/cocos2d-x/cocos/scripting/lua-bindings/script"};

	@Override
	public boolean vailate(ISearchSource searchSource) {
		String path = searchSource.getShowPath();
		if(path == null){
			return true;
		}
		if(this.isIncludePathsOrSubPaths(path) == false && this.isExcludePathsOrSubPaths(path)){
			return true;
		}
		return false;
	}
	
	
	private boolean isCocos2dxPathsOrSubPaths(String path){
		for(int i=0; i< this.cocos2dxPaths.length; i++){
			String cocos2dxPath = this.cocos2dxPaths[i];
			if(path.startsWith(cocos2dxPath)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With the empty includePaths this always returns false.
	 */
	private boolean isIncludePathsOrSubPaths(String path){
		for(int i=0; i< this.includePaths.length; i++){
			String includePath = this.includePaths[i];
			if(path.startsWith(includePath)){
				return true;
			}
		}
		return false;
	}
	
	private boolean isExcludePathsOrSubPaths(String path){
		for(int i=0; i< this.excludePaths.length; i++){
			String excludePath = this.excludePaths[i];
			// The leading-dot test sits inside the loop, so it only applies when excludePaths has
			// at least one entry. In that case ".git/x" is excluded even if no prefix matches.
			if(path.startsWith(excludePath) || path.startsWith(".")){
				return true;
			}
		}
		return false;
	}

}
