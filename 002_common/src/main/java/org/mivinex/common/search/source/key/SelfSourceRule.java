/*
 * Source key rule mapping the whole string to null positions; start is not used, so it records a
 * key without any character positions.
 */
package org.mivinex.common.search.source.key;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfSourceRule implements ISourceKeyRule {

	@Override
	public Map<String, List<Integer>> createKeys(int start, String str) {
		Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
		map.put(str, null);
		return map;
	}
}
