package org.mivinex.common.search.source;

/**
 * Returns true when the source should be left out of the results.
 */
public interface ISearchVaildator {
	/***
	 * 验证是否符合规则
	 * @param searchSource
	 * @return
	 */
	boolean vailate(ISearchSource searchSource);
}
