/*
 * Counts, per text viewer class, how often each completion proposal's display string is inserted.
 * The counts are kept in a ProposalCounterMapping that is loaded lazily from the proposal config
 * path. On first use, getMappings creates the file and saves an empty mapping, then reads it
 * through ConfigurationManager. The loaded mapping is kept for the service's life and written back
 * only when save is called.
 */
package org.mivinex.common.favorite;

import java.io.File;
import java.io.IOException;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.model.ProposalCounter;
import org.mivinex.common.model.ProposalCounterMapping;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ProposalService;

public class ProposalServiceImpl extends ProposalService {
	
	private ProposalCounterMapping mappings = null;

	public void insertProposal(ICompletionProposal proposal, ITextViewer viewer) {
		if (viewer == null) {
			return;
		}

		ProposalCounterMapping mappings = getMappings();
		if (mappings == null) {
			CocosLogger.getLogger(getClass()).error(
					"can not get mapping handler, check " + PathManager.instance.getProposalConfigPath());
			return;
		}
		// The viewer's class, not the instance, is the key, so all viewers of one class share a
		// counter.
		String key = viewer.getClass().toString();

		ProposalCounter counter = mappings.getMapping(key);
		if (counter == null) {
			counter = new ProposalCounter();
			mappings.addMapping(key, counter);
		}

		counter.addProposal(proposal.getDisplayString());

	}

	public ProposalCounterMapping getMappings() {
		if (mappings == null) {
			File file = new File(PathManager.instance.getProposalConfigPath());
			if (!file.exists()) {
				try {
					file.createNewFile();
					file.setWritable(true);
					file.setReadable(true);
				} catch (IOException e) {
					CocosLogger.getLogger(getClass()).error(e.getMessage());
				}
				ConfigurationManager.getConfiguration(PathManager.instance.getProposalConfigPath())
						.save(new ProposalCounterMapping());
			}
			mappings = ConfigurationManager.getConfiguration(PathManager.instance.getProposalConfigPath())
					.getConfig(ProposalCounterMapping.class);
		}
		return mappings;
	}

	public void save() {
		// Nothing is written if getMappings was never called or its read gave null.
		if (mappings != null) {
			ConfigurationManager.getConfiguration(PathManager.instance.getProposalConfigPath()).save(mappings);
		}
	}

}
