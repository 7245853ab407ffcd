/*
 * Keeps one ProposalCounter per string key; adding under an existing key replaces the old counter,
 * and an unknown key yields null.
 */
package org.mivinex.common.model;

import java.util.HashMap;
import java.util.Map;

public class ProposalCounterMapping {

	private Map<String, ProposalCounter> mappings;
	
	public ProposalCounterMapping()
	{
		mappings = new HashMap<String, ProposalCounter>();
	}
	
	public void addMapping(String key, ProposalCounter counter)
	{
		mappings.put(key, counter);
	}
	
	public ProposalCounter getMapping(String key)
	{
		return mappings.get(key);
	}
	
}
