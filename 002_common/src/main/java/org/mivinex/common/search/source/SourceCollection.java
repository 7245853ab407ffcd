/*
 * Base for collections that build a list of search sources. Subclasses fill searchSources in find
 * and consult the validators, so validators must be added before find is called. Sources pile up
 * across calls to find, because nothing here clears the list.
 */
package org.mivinex.common.search.source;

import java.util.ArrayList;
import java.util.List;

public abstract class SourceCollection {
	
	/**
	 * Package-private so subclasses in this package append to it directly.
	 */
	List<ISearchSource> searchSources = new ArrayList<ISearchSource>();
	
	List<ISearchVaildator> searchVaildators = new ArrayList<ISearchVaildator>();
	
	protected void addSearchSource(ISearchSource searchSource){
		this.searchSources.add(searchSource);
	}
	
	protected void removeSearchSource(ISearchSource searchSource){
		this.searchSources.remove(searchSource);
	}
	
	public abstract void find(Object object);
	
	public void addSearchVaildator(ISearchVaildator vaildator){
		this.searchVaildators.add(vaildator);
	}
	
	public void removeSearchVaildator(ISearchVaildator vaildator){
		this.searchVaildators.remove(vaildator);
	}
	
	public void addAllSearchVaildator(List<ISearchVaildator> vaildators){
		this.searchVaildators.addAll(vaildators);
	}
	
	public void removeAllSearchVaildator(List<ISearchVaildator> vaildators){
		this.searchVaildators.removeAll(vaildators);
	}
	
	/**
	 * Returns the live list, so changes a caller makes alter the collection.
	 */
	public List<ISearchSource> getSearchSources(){
		return this.searchSources;
	}

}
