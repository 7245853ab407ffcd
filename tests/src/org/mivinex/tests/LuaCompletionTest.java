/*
 * Checks Lua content assist by putting the editor pieces together by hand. open creates a Lua
 * project and opens src/main.lua in the default text editor to get its document. It then attaches
 * that document to an AdaptedSourceViewer in a separate shell, with a ContentAssistant that sends
 * code and both kinds of string to one LuaCompletionProcessor. proposals calls that processor
 * directly and returns the display strings in order. The other tests build proposals and the
 * invoker by hand or read preference stores. close uninstalls the assistant, disposes the shell
 * and closes the editors, and does nothing when open was never called.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.dltk.internal.ui.editor.ScriptEditor;
import org.eclipse.dltk.ui.DLTKUIPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.koneki.ldt.ui.internal.Activator;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.LuaCompletionProcessor;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.LuaCompletionProposal;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.LuaProposalInvokerImpl;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.LuaScriptMethodCompletionProposal;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.RelevanceSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;

/**
 * Content assist in Lua strings (modules, files, sprite frames), usage order through the applied
 * proposal hook, the common-prefix invoker and the Lua defaults.
 */
public class LuaCompletionTest {

	/**
	 * Set by open; close takes a null project to mean there is nothing to tear down.
	 */
	private IProject project;
	private Shell shell;
	private ContentAssistant assistant;
	private LuaCompletionProcessor processor;
	private SourceViewer viewer;

	@After
	public void close() throws Exception {
		if (project == null) {
			return;
		}
		Fixtures.ui(() -> {
			assistant.uninstall();
			shell.dispose();
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		});
		project.delete(true, true, null);
	}

	/** src/main.lua with the text, in a script viewer with the Lua completion processor, as LDT's Lua editor joins them. */
	private IDocument open(String text, String... files) throws Exception {
		// Fixtures.project takes alternating paths and contents, so main.lua and its text are
		// added after the caller's pairs.
		List<String> all = new ArrayList<>(List.of(files));
		all.add("src/main.lua");
		all.add(text);
		project = Fixtures.project("LuaGame", Fixtures.LUA, all.toArray(new String[0]));
		return Fixtures.ui(() -> {
			IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
					project.getFile("src/main.lua"), "org.eclipse.ui.DefaultTextEditor");
			IDocument document = ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput());
			shell = new Shell(Display.getDefault());
			shell.setLayout(new FillLayout());
			// Only the document is shared with the editor, so a proposal applied through this
			// viewer changes the editor's document.
			viewer = new ScriptEditor.AdaptedSourceViewer(shell, null, SWT.NONE);
			viewer.setDocument(document);
			assistant = new ContentAssistant();
			assistant.setDocumentPartitioning("__lua_partitioning");
			processor = new LuaCompletionProcessor(editor, assistant, IDocument.DEFAULT_CONTENT_TYPE);
			// One processor serves code and both string kinds, so the processor itself decides
			// what each place gets, including nothing in code.
			for (String type : new String[] { IDocument.DEFAULT_CONTENT_TYPE, "__lua_string", "__lua_single_quote_string" }) {
				assistant.setContentAssistProcessor(processor, type);
			}
			assistant.install(viewer);
			shell.setSize(600, 300);
			shell.open();
			return document;
		});
	}

	/** The processor's proposals at the offset, as content assist gets them. */
	private List<String> proposals(int offset) throws Exception {
		return Fixtures.ui(() -> {
			List<String> shown = new ArrayList<>();
			// Asked directly rather than through the popup, so the order is the processor's own.
			for (ICompletionProposal proposal : processor.computeCompletionProposals(viewer, offset)) {
				shown.add(proposal.getDisplayString());
			}
			return shown;
		});
	}

	@Test
	public void stringsProposeModulesFilesAndFramesCodeNothing() throws Exception {
		String text = "local scene = require(\"co\")\nlocal image = cc.Sprite:create(\"he\")\nlocal x = 1\n";
		open(text, "src/controller.lua", "return {}", "res/hero.png", "x", "res/sheet.plist",
				"<plist><dict><key>frames</key><dict><key>hero_run.png</key><dict/></dict></dict></plist>");
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		// With an engine path set, a third proposal Cocos2d follows the module proposals; after
		// the path is cleared it is gone.
		store.setValue(CommonConstants.LUA_ENGINE_PATH, Fixtures.engine());
		try {
			// indexOf gives the position of the c in co", and adding 2 lands on the closing quote,
			// that is, right after the typed co.
			assertEquals("[src.controller, src/controller, Cocos2d]", proposals(text.indexOf("co\"") + 2).toString());
		} finally {
			store.setValue(CommonConstants.LUA_ENGINE_PATH, "");
		}
		assertEquals("[src.controller, src/controller]", proposals(text.indexOf("co\"") + 2).toString());
		// The frame proposal is waited for, then expected first, ahead of the plist and the PNG
		// whose names also start with he.
		Fixtures.waitFor("the sprite frame", 10000, () -> {
			try {
				return proposals(text.indexOf("he\"") + 2).toString()
						.equals("[hero_run.png - [res/sheet.plist], res/sheet.plist, res/hero.png]");
			} catch (Exception e) {
				return false;
			}
		});
		// At x = 1, outside any string, no proposals are made.
		assertEquals("[]", proposals(text.indexOf("x = 1")).toString());
	}

	@Test
	public void appliedProposalComesFirstNextTime() throws Exception {
		String text = "local scene = require(\"co\")\n";
		IDocument document = open(text, "src/controller.lua", "return {}");
		int offset = text.indexOf("co\"") + 2;
		assertEquals("[src.controller, src/controller]", proposals(offset).toString());
		Table list = Fixtures.ui(() -> {
			// The caret is put at the offset first, because the popup is computed for the viewer's
			// selection.
			viewer.setSelectedRange(offset, 0);
			assistant.showPossibleCompletions();
			for (Shell popup : Display.getDefault().getShells()) {
				// The popup is the visible shell whose parent is the test shell and whose first
				// child is a Table; the result is null if none is found.
				if (popup.getParent() == shell && popup.isVisible() && popup.getChildren()[0] instanceof Table) {
					return (Table) popup.getChildren()[0];
				}
			}
			return null;
		});
		Fixtures.ui(() -> {
			// Index 1 is src/controller, the second proposal, and DefaultSelection applies it the
			// way Enter or a double-click would.
			list.setSelection(1);
			list.notifyListeners(SWT.DefaultSelection, new Event());
			return null;
		});
		// Applying replaces the typed co with the whole proposal.
		assertEquals("local scene = require(\"src/controller\")\n", document.get());
		Fixtures.ui(() -> {
			// The text is set back so the same offset is valid again; the proposal just applied
			// must now come before the other.
			document.set(text);
			return null;
		});
		assertEquals("[src/controller, src.controller]", proposals(offset).toString());
	}

	@Test
	public void invokerInsertsTheCommonPrefixOfPlainNames() {
		LuaProposalInvokerImpl invoker = new LuaProposalInvokerImpl();
		IDocument document = new org.eclipse.jface.text.Document("st");
		ICompletionProposal[] names = { lua("startX"), lua("startY"), lua("cc.Sprite") };
		// startX and startY share start, and the dotted cc.Sprite is left out, so the st document
		// becomes start.
		invoker.getProposal(names[0], names).apply(document);
		assertEquals("start", document.get());
		ICompletionProposal[] cases = { lua("Abc"), lua("abd") };
		// Matching ignores case and keeps the first proposal's letters, so Abc and abd give Ab.
		assertEquals("Ab", prefix(invoker.getProposal(cases[0], cases)));
		ICompletionProposal[] shorter = { lua("print"), lua("pr") };
		// A name that is a prefix of another gives the shorter one, and two equal names give the
		// whole name.
		assertEquals("pr", prefix(invoker.getProposal(shorter[0], shorter)));
		ICompletionProposal[] one = { lua("print"), lua("print") };
		assertEquals("print", prefix(invoker.getProposal(one[0], one)));
		// A proposal that is not a Lua proposal gives null.
		assertNull(invoker.getProposal(new CompletionProposal("x", 0, 0, 1), names));
		// only qualified names: nothing to insert
		ICompletionProposal[] dotted = { lua("cc.Sprite"), lua("cc.Node") };
		assertNull(invoker.getProposal(dotted[0], dotted));
	}

	@Test
	public void moreRelevantMethodsComeFirst() {
		List<ICompletionProposal> methods = new ArrayList<>(List.of(new LuaScriptMethodCompletionProposal("setScale", 0, 2, 10),
				new LuaScriptMethodCompletionProposal("setPosition", 0, 2, 20)));
		// The proposal built with 20 sorts before the one built with 10.
		methods.sort(new RelevanceSorter());
		assertEquals("setPosition", methods.get(0).getDisplayString());
	}

	private static ICompletionProposal lua(String name) {
		// Each proposal replaces the two characters at offset 0, matching the two-character st
		// documents.
		return new LuaCompletionProposal(name, 0, 2, 1);
	}

	private static String prefix(ICompletionProposal proposal) {
		// A fresh st document for each call shows only what that one proposal inserts.
		IDocument document = new org.eclipse.jface.text.Document("st");
		proposal.apply(document);
		return document.get();
	}

	@Test
	public void luaDefaultsReachTheDltkAndLuaStores() {
		// the Lua store's first read runs the initializer
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		assertEquals(".:_(-AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz",
				store.getString("content_assist_autoactivation_triggers_script"));
		assertEquals(2, store.getInt("editor_folding_lines_limit"));
		assertTrue(store.getBoolean("variable.global_bold"));
		// syncOutlineOnCursorMove is read from the DLTK UI store, separate from the Lua store
		// above.
		assertTrue(DLTKUIPlugin.getDefault().getPreferenceStore().getBoolean("syncOutlineOnCursorMove"));
	}
}
