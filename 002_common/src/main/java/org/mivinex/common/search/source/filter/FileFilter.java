/*
 * Links into the FilterHandler chain with the sources and keys it is given; its doFilter step
 * changes no state.
 */
package org.mivinex.common.search.source.filter;

import java.util.List;

import org.mivinex.common.search.source.ISearchSource;

public class FileFilter extends FilterHandler {

	public FileFilter(List<ISearchSource> sources, List<String> keys) {
		super(sources, keys);
	}

	@Override
	protected void doFilter() {

	}
}
