/*
 * Rule mapping a string, offset by start, to keys and their character positions.
 */
package org.mivinex.common.search.source.key;

import java.util.List;
import java.util.Map;

public interface ISourceKeyRule {
	public Map<String, List<Integer>> createKeys(int start, String str);
}
