/*
 * Key rule yielding the input string itself as its only key, in a new list.
 */
package org.mivinex.common.search.source.key;

import java.util.ArrayList;
import java.util.List;

public class SelfKeyRule implements IKeyRule {

	@Override
	public List<String> createKeys(String str) {
		List<String> list = new ArrayList<String>();
		list.add(str);
		return list;
	}
}
