/*
 * Base of a chain of handlers over search sources and keys. handFilter runs the subclass step
 * doFilter, then passes the resulting filterSources and the same keys to the next handler and runs
 * it recursively. The head of the chain ends up holding the deepest non-null result, which
 * getFilterSources returns.
 */
package org.mivinex.common.search.source.filter;

import java.util.List;

import org.mivinex.common.search.source.ISearchSource;

public abstract class FilterHandler {
	protected List<ISearchSource> sources;
	protected List<ISearchSource> filterSources;
	protected List<String> keys;
	protected FilterHandler nextFilterHandler;

	public FilterHandler() {

	}

	public FilterHandler(List<ISearchSource> sources, List<String> keys) {
		this.sources = sources;
		this.keys = keys;
	}

	public void setSources(List<ISearchSource> sources) {
		this.sources = sources;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	public List<ISearchSource> getFilterSources() {
		return filterSources;
	}

	public void handFilter() {
		doFilter();
		// A null filterSources stops the chain here, so no later handler runs after a step that
		// sets nothing.
		if (nextFilterHandler != null && filterSources != null) {
			nextFilterHandler.setSources(filterSources);
			nextFilterHandler.setKeys(keys);
			nextFilterHandler.handFilter();
			List<ISearchSource> nextFilterSources = nextFilterHandler.getFilterSources();
			// Keeps this handler's own result when the next one yields null.
			if (nextFilterSources != null) {
				filterSources = nextFilterSources;
			}
		}
	}

	abstract protected void doFilter();

	public FilterHandler getNextFilterHandler() {
		return nextFilterHandler;
	}

	public void setNextFilterHandler(FilterHandler nextFilterHandler) {
		this.nextFilterHandler = nextFilterHandler;
	}

}
