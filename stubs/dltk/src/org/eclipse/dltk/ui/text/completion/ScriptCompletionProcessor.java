/*
 * Stand-in for the Eclipse DLTK (not on any registry): the content assist processor of a script
 * editor. It asks the computers registered for its nature (extension point
 * scriptCompletionProposalComputer) for proposals and orders them with the registered sorter
 * (scriptCompletionProposalSorters). It also stands in for the product's patched JFace content
 * assist on the ContentAssistant it is given: an applied proposal is handed to the registered
 * ProposalService, and Tab in the proposal list inserts what the registered proposal invoker makes
 * of the selected proposal and the listed ones.
 */
package org.eclipse.dltk.ui.text.completion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionListenerExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.contentassist.IProposalInvoker;
import org.eclipse.jface.text.contentassist.ProposalService;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;

public abstract class ScriptCompletionProcessor implements IContentAssistProcessor {

	private final IEditorPart editor;
	private ITextViewer viewer;
	private ICompletionProposal selected;
	private ICompletionProposal[] listed = new ICompletionProposal[0];

	/**
	 * The partition argument is ignored here, while DLTK uses it to choose which proposal
	 * categories and computers apply.
	 */
	public ScriptCompletionProcessor(IEditorPart editor, ContentAssistant assistant, String partition) {
		this.editor = editor;
		assistant.addCompletionListener(new Listener());
	}

	protected abstract String getNatureId();

	private class Listener implements ICompletionListener, ICompletionListenerExtension2, VerifyKeyListener {
		public void verifyKey(VerifyEvent event) {
			if (event.character != '\t' || selected == null) {
				return;
			}
			for (Object invoker : extensions("scriptCompletionProposalComputer", "proposalInvoker")) {
				ICompletionProposal proposal = ((IProposalInvoker) invoker).getProposal(selected, listed);
				if (proposal != null) {
					event.doit = false;
					proposal.apply(viewer.getDocument());
					Point selection = proposal.getSelection(viewer.getDocument());
					viewer.setSelectedRange(selection.x, 0);
				}
			}
		}

		public void applied(ICompletionProposal proposal) {
			if (ProposalService.getService() != null) {
				ProposalService.getService().insertProposal(proposal, viewer);
			}
		}

		public void assistSessionStarted(ContentAssistEvent event) {
		}

		public void assistSessionEnded(ContentAssistEvent event) {
			selected = null;
			((ITextViewerExtension) viewer).removeVerifyKeyListener(this);
		}

		public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
			selected = proposal;
			// first in line, before the proposal list's own keys
			((ITextViewerExtension) viewer).removeVerifyKeyListener(this);
			((ITextViewerExtension) viewer).prependVerifyKeyListener(this);
		}
	}

	private List<Object> extensions(String point, String element) {
		List<Object> result = new ArrayList<Object>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.dltk.ui", point)) {
			if (e.getName().equals(element) && (e.getAttribute("toolkitId") == null || getNatureId().equals(e.getAttribute("toolkitId")))) {
				try {
					result.add(e.createExecutableExtension("class"));
				} catch (CoreException ex) {
					Platform.getLog(getClass()).log(ex.getStatus());
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		this.viewer = viewer;
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		ScriptContentAssistInvocationContext context = new ScriptContentAssistInvocationContext(viewer.getDocument(),
				offset, DLTKCore.createSourceModuleFrom(file));
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (Object computer : extensions("scriptCompletionProposalComputer", "scriptCompletionProposalComputer")) {
			IScriptCompletionProposalComputer c = (IScriptCompletionProposalComputer) computer;
			// Each computer is started and ended around this single call, while in DLTK a
			// computer's session spans the whole content assist session and is begun and ended by
			// the assistant's listener.
			c.sessionStarted();
			List<ICompletionProposal> computed = c.computeCompletionProposals(context, new NullProgressMonitor());
			if (computed != null) {
				proposals.addAll(computed);
			}
			c.sessionEnded();
		}
		for (Object sorter : extensions("scriptCompletionProposalSorters", "proposalSorter")) {
			Collections.sort(proposals, (AbstractProposalSorter) sorter);
			break;
		}
		listed = proposals.toArray(new ICompletionProposal[0]);
		return listed;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	/**
	 * Always null, so a computer's error message never reaches the assistant, while DLTK reports
	 * the message its computers returned.
	 */
	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
