/*
 * Collects search sources from a file-system tree. find recurses from the given File, wraps each
 * file and directory in a FileSearchSource, and appends the ones no registered validator rejects
 * to the inherited list.
 */
package org.mivinex.common.search.source;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSourceCollection extends SourceCollection{

	public FileSourceCollection(){}

	@Override
	public void find(Object object) {
		if(object instanceof File){
			File file = (File)object;
			searchSources.addAll(createFileSearchSource(file));
		}
	}

	private List<ISearchSource> createFileSearchSource(File file){
		List<ISearchSource> fileSearchSources = new ArrayList<ISearchSource>();
		ISearchSource searchSource = new FileSearchSource(file);
		// A rejected directory is still descended into, so each child of an excluded folder is
		// judged on its own.
		if(this.validate(searchSource) == false){
			fileSearchSources.add(searchSource);
		}
		if(file.isDirectory()){
			File[] files = file.listFiles();
			// listFiles returns null when the directory cannot be read
			if(files == null){
				return fileSearchSources;
			}
			for(int i=0 ;i<files.length;i++){
				File childFile = files[i];
				fileSearchSources.addAll(createFileSearchSource(childFile));
			}
			return fileSearchSources;
		}
		return fileSearchSources;
	}

	/**
	 * Returns true, meaning excluded, as soon as any validator returns true. With no validators,
	 * every source is kept.
	 */
	private boolean validate(ISearchSource searchSource){
		for(int i=0; i<this.searchVaildators.size(); i++){
			ISearchVaildator searchVaildator = this.searchVaildators.get(i);
			boolean result = searchVaildator.vailate(searchSource);
			if(result){
				return true;
			}
		}
		return false;
	}
}
