/*
 * Keeps a source only when the parent check accepts it and its extension is exactly "lua". Any
 * other source, folders included, is excluded.
 */
package org.mivinex.common.search.source;

public class LuaFileVaildator extends LuaProjectVaildator{
	private final String LUA_EXT = "lua";

	@Override
	public boolean vailate(ISearchSource searchSource) {
		if(super.vailate(searchSource) == false){
			String ext = searchSource.getFileExt();
			if(LUA_EXT.equals(ext)){
				return false;
			}
		}
		return true;
	}

}
