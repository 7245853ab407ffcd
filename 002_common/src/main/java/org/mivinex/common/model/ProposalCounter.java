/*
 * Keeps a ranked list of proposal strings: the most recently added proposal gets the top count of
 * 20, and every other entry is re-scored by its position, so it decays as newer ones arrive.
 * Entries whose score reaches zero are dropped, so the list holds at most 20 entries.
 */
package org.mivinex.common.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ProposalCounter {

	private List<ProposalCount> counter;
	
	public ProposalCounter()
	{
		counter = Collections.synchronizedList(new ArrayList<ProposalCount>());
	}
	
	/**
	 * Sorts the shared list in place, highest count first, and returns that same list, not a copy.
	 */
	public List<ProposalCount> getSortCounter()
	{
		Collections.sort(counter, new Comparator<ProposalCount>() {
			public int compare(ProposalCount o1, ProposalCount o2) {
				return o2.getCount() - o1.getCount();
			}
		});
		return counter;
	}
	
	public ProposalCount getProposalCount(String proposal)
	{
		if (proposal == null)
			return null;
		
		for(ProposalCount curr : counter)
		{
			if (proposal.equals(curr.getContent()))
				return curr;
		}
		return null;
	}
	
	public void addProposal(String proposal)
	{
		List<ProposalCount> counter = getSortCounter();
		
		// Re-rank existing proposals by position and drop those whose count reaches zero
		Iterator<ProposalCount> iter = counter.iterator();
		// Example: with A=20 and B=19, adding C rescores A to 19 and B to 18, then inserts C at
		// 20. The 20th entry scores 0 and is removed.
		int MAXCOUNT = 20;
		int index = 0;
		ProposalCount curr = null;
		while(iter.hasNext())
		{
			curr = iter.next();
			index++;
			curr.setCount(MAXCOUNT - index);
			if (curr.getCount() <= 0)
				iter.remove();
		}
		
		ProposalCount find = getProposalCount(proposal);
		if (find == null)
		{
			find = new ProposalCount(proposal);
			counter.add(find);
		}
		// A proposal that is found or new is reset to the top, so it sorts first on the next call.
		find.setCount(MAXCOUNT);
	}
}
