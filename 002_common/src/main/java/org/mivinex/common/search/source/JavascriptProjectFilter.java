/*
 * Excludes a source whose show path is null or starts with one of the listed names. startsWith
 * also matches longer names such as "toolsX", not only sub-paths.
 */
package org.mivinex.common.search.source;

public class JavascriptProjectFilter implements ISearchVaildator {
	private String[] excludePaths = new String[]{"tools","frameworks","runtime",".settings",".cocos-project.json",".project"};

	@Override
	public boolean vailate(ISearchSource searchSource) {
		String path = searchSource.getShowPath();
		if(path == null){
			return true;
		}
		return this.isExcludePathsOrSubPaths(path);
		
	}
	
	private boolean isExcludePathsOrSubPaths(String path){
		for(int i=0; i< this.excludePaths.length; i++){
			String excludePath = this.excludePaths[i];
			if(path.startsWith(excludePath)){
				return true;
			}
		}
		return false;
	}

}
