/*
 * Gathers string keys for one fixed input string. collectRules asks each added IKeyRule in
 * insertion order and concatenates their lists, keeping any duplicates.
 */
package org.mivinex.common.search.source.key;

import java.util.ArrayList;
import java.util.List;

public class CollectionKeys {
	private String str;

	public CollectionKeys(String str) {
		this.str = str;
	}

	List<IKeyRule> rules = new ArrayList<IKeyRule>();

	public void addRule(IKeyRule rule) {
		rules.add(rule);
	}

	/**
	 * List.remove drops only the first rule equal to the argument.
	 */
	public void romveRule(IKeyRule rule) {
		rules.remove(rule);
	}

	public List<String> collectRules() {
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < rules.size(); i++) {
			IKeyRule rule = rules.get(i);
			List<String> ruleKeys = rule.createKeys(str);
			keys.addAll(ruleKeys);
		}

		return keys;
	}
}
