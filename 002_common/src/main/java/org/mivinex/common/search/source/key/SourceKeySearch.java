/*
 * Collects key-to-positions entries for one string at a document offset by running SelfSourceRule
 * and then SepartorSourceRule. The result holds the whole string with null positions and, when it
 * differs, the string's abbreviation with its positions. A null string or one shorter than two
 * characters gives an empty map.
 */
package org.mivinex.common.search.source.key;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceKeySearch {
	private int start;
	private String str;
	private Map<String, List<Integer>> keyInfos = new HashMap<String, List<Integer>>();

	public SourceKeySearch(int start, String str) {
		this.start = start;
		this.str = str;
	}

	public Map<String, List<Integer>> createKeyInfos() {
		collectKeys(start, str);
		return keyInfos;
	}

	private void collectKeys(int start, String str) {
		if (str != null && str.length() >= 2) {
			CollectionSourceKeys collectionSourceKeys = new CollectionSourceKeys(start, str);
			collectionSourceKeys.addRule(new SelfSourceRule());
			collectionSourceKeys.addRule(new SepartorSourceRule());
			keyInfos.putAll(collectionSourceKeys.collectRules());
		}
	}
}
