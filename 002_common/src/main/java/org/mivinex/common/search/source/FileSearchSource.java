/*
 * Wraps a java.io.File as a search source. The constructor runs init once to record the absolute
 * path as the show path, a dotted form of it, and key positions built from the file name. The
 * type, name and extension methods read the wrapped File each time they are called. setSource
 * swaps the File without rerunning init, so the paths and keys still describe the file given to
 * the constructor.
 */
package org.mivinex.common.search.source;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mivinex.common.search.source.key.SourceKeySearch;

public class FileSearchSource implements ISearchSource{
	private File file;
	private String showPath;
	private String showPathByIndex;
	/**
	 * Filled by init from SourceKeySearch. getKeyInfos returns this same map, so changes a caller
	 * makes to it are visible here.
	 */
	private Map<String, List<Integer>> keyInfos = new HashMap<String, List<Integer>>();

	public FileSearchSource(File file){
		this.file = file;
		init();
	}

	@Override
	public void setSource(Object object){
		if(object instanceof File){
			file = (File)object;
		}
	}

	private void init(){
		String path = file.getAbsolutePath();
		if(path != null){
			showPath = path;
			// Only '/' is searched. For "/home/a/b.txt", lastSep is 7 and start is 8, where the
			// name begins. A path that uses backslashes gives -1, so start stays 0.
			int lastSep = showPath.lastIndexOf('/');
			int start = 0;
			if(lastSep > 0){
				start = lastSep + 1;
			}
			// The regex matches one backslash and the replacement is a literal dot, so
			// "C:\a\b.txt" becomes "C:.a.b.txt". Forward slashes are left as they are.
			showPathByIndex = showPath.replaceAll("\\\\","\\.");
			String name = file.getName();
			SourceKeySearch sourceKeySearch = new SourceKeySearch(start,name);
			keyInfos.putAll(sourceKeySearch.createKeyInfos());
		}
	}

	@Override
	public boolean isFolder() {
		if(file != null && file.isDirectory()){
			return true;
		}
		return false;
	}

	@Override
	public boolean isFile() {
		if(file != null && file.isFile()){
			return true;
		}
		return false;
	}

	@Override
	public boolean exists() {
		if(file != null && file.exists()){
			return true;
		}
		return false;
	}

	@Override
	public String getFileName() {
		String name = null;
		File targetfile = null;
		if(file != null && file.isFile()){
			targetfile = file;
		}
		if(targetfile != null){
			String targetFileName = targetfile.getName();
			// Returns null for folders, missing files and names with no dot. "a.b.txt" gives
			// "a.b", and ".hidden" gives the empty string.
			int lastIndex = targetFileName.lastIndexOf('.');
			if(lastIndex > -1){
				name = targetFileName.substring(0, lastIndex);
			}
		}
		return name;
	}

	@Override
	public String getFileExt(){
		String ext = null;
		File targetfile = null;
		if(file != null && file.isFile()){
			targetfile = file;
		}
		if(targetfile != null){
			String targetFileName = targetfile.getName();
			// The extension is taken after the last dot: "a.b.txt" gives "txt" and "name." gives
			// the empty string.
			int lastIndex = targetFileName.lastIndexOf('.');
			if(lastIndex > -1){
				ext = targetFileName.substring(lastIndex + 1);
			}
		}
		return ext;
	}

	@Override
	public String getShowPath(){
		return this.showPath;
	}

	@Override
	public void setShowPath(String path){
		this.showPath = path;
	}

	/**
	 * Reads the same field as getShowPath, so setShowPath changes both results.
	 */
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
