/*
 * Rule turning one string into a list of search key strings.
 */
package org.mivinex.common.search.source.key;

import java.util.List;

public interface IKeyRule {
	public List<String> createKeys(String str);
}
