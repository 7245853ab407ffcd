/*
 * Checks that applying completion proposals through ProposalServiceImpl keeps per-viewer usage
 * counts capped at 20 entries and ranks a reapplied proposal first. It also checks that save
 * writes counts which a fresh service instance reads back unchanged.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.mivinex.common.favorite.ProposalServiceImpl;
import org.mivinex.common.model.ProposalCount;
import org.mivinex.common.model.ProposalCounter;
import org.junit.Test;

/** Usage counts of applied proposals: ranking, the cap of 20, and proposal.json. */
public class ProposalServiceTest {

	@Test
	public void insertedProposalRanksFirstAndCountsSurviveSaveAndReload() {
		// A dynamic proxy whose every method returns null is enough of a viewer here, and its
		// generated class name is the mapping key looked up below.
		ITextViewer viewer = (ITextViewer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ITextViewer.class }, (proxy, method, args) -> null);
		String key = viewer.getClass().toString();
		ProposalServiceImpl service = new ProposalServiceImpl();
		for (int i = 0; i < 25; i++) {
			service.insertProposal(new CompletionProposal("p" + i, 0, 0, 0), viewer);
		}
		assertEquals(20, service.getMappings().getMapping(key).getSortCounter().size());
		// After 25 distinct inserts only 20 entries remain; reapplying p10 is then expected to
		// leave 19 sorted entries, with p10 first at count 20 and p24 next at 19.
		service.insertProposal(new CompletionProposal("p10", 0, 0, 0), viewer);

		List<ProposalCount> sorted = service.getMappings().getMapping(key).getSortCounter();
		assertEquals(19, sorted.size());
		assertEquals("p10", sorted.get(0).getContent());
		assertEquals(20, sorted.get(0).getCount());
		assertEquals("p24", sorted.get(1).getContent());
		assertEquals(19, sorted.get(1).getCount());

		service.save();
		ProposalCounter reloaded = new ProposalServiceImpl().getMappings().getMapping(key);
		assertEquals(20, reloaded.getProposalCount("p10").getCount());
		assertEquals(19, reloaded.getProposalCount("p24").getCount());
		assertEquals(sorted.get(18).getCount(), reloaded.getProposalCount(sorted.get(18).getContent()).getCount());
	}
}
