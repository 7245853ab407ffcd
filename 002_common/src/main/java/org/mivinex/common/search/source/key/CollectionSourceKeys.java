/*
 * Gathers key-to-positions entries for one string at a start offset. collectRules asks each added
 * ISourceKeyRule in insertion order and merges their maps.
 */
package org.mivinex.common.search.source.key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionSourceKeys {

	private String str;
	private int start;

	public CollectionSourceKeys(int start, String str) {
		this.start = start;
		this.str = str;
	}

	List<ISourceKeyRule> rules = new ArrayList<ISourceKeyRule>();

	public void addRule(ISourceKeyRule rule) {
		rules.add(rule);
	}

	public void romveRule(IKeyRule rule) {
		rules.remove(rule);
	}

	public Map<String, List<Integer>> collectRules() {
		Map<String, List<Integer>> keys = new HashMap<String, List<Integer>>();
		for (int i = 0; i < rules.size(); i++) {
			ISourceKeyRule rule = rules.get(i);
			Map<String, List<Integer>> ruleKeys = rule.createKeys(start, str);
			// putAll lets a later rule replace an earlier rule's entry for the same key string, so
			// SelfSourceRule's null positions would give way to SepartorSourceRule's list.
			keys.putAll(ruleKeys);
		}

		return keys;
	}
}
