package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.junit.Test;

/** Content assist in the Lua editor: strings (modules, files, sprite frames), names, usage order, Tab, auto-activation. */
public class LuaCompletionTest {

	private IProject project;
	private ITextEditor editor;

	@After
	public void close() throws Exception {
		Fixtures.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
		project.delete(true, true, null);
	}

	private IDocument open(String text, String... files) throws Exception {
		List<String> all = new ArrayList<>(List.of(files));
		all.add("src/main.lua");
		all.add(text);
		project = Fixtures.project("LuaGame", Fixtures.LUA, all.toArray(new String[0]));
		return Fixtures.ui(() -> {
			IEditorPart part = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
					project.getFile("src/main.lua"));
			editor = (ITextEditor) part;
			return editor.getDocumentProvider().getDocument(editor.getEditorInput());
		});
	}

	/** Content assist at the offset, as Ctrl+Space; the proposal list's rows. */
	private List<String> assist(int offset) throws Exception {
		return Fixtures.ui(() -> {
			if (popup() != null) {
				key(SWT.ESC);
			}
			editor.getSelectionProvider().setSelection(new TextSelection(offset, 0));
			PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("org.eclipse.ui.edit.text.contentAssist.proposals", null);
			List<String> rows = new ArrayList<>();
			Table table = popup();
			for (int i = 0; table != null && i < table.getItemCount(); i++) {
				rows.add(table.getItem(i).getText());
			}
			return rows;
		});
	}

	/** A key typed in the editor's text. */
	private void key(char character) {
		Event event = new Event();
		event.character = character;
		event.keyCode = character;
		event.doit = true;
		editor.getAdapter(Control.class).notifyListeners(ST.VerifyKey, event);
	}

	private static Table popup() {
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell.isVisible() && shell.getChildren().length > 0 && shell.getChildren()[0] instanceof Table) {
				return (Table) shell.getChildren()[0];
			}
		}
		return null;
	}

	/** Selects the row of the proposal list and applies it, as Enter. */
	private void apply(int row) throws Exception {
		Fixtures.ui(() -> {
			popup().setSelection(row);
			popup().notifyListeners(SWT.DefaultSelection, new Event());
			return null;
		});
	}

	@Test
	public void requireProposesModulesOtherStringsProposeFilesAndFramesCodeProposesNames() throws Exception {
		String text = "local scene = require(\"co\")\nlocal image = cc.Sprite:create(\"he\")\nlocal startX = 1\n";
		IDocument document = open(text, "src/controller.lua", "return {}", "res/hero.png", "x", "res/sheet.plist",
				"<plist><dict><key>frames</key><dict><key>hero_run.png</key><dict/></dict></dict></plist>");
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		store.setValue(CommonConstants.LUA_ENGINE_PATH, Fixtures.engine());
		try {
			assertEquals("[src.controller, src/controller, Cocos2d]", assist(text.indexOf("co\"") + 2).toString());
			Fixtures.waitFor("the sprite frame", 10000, () -> {
				try {
					return assist(text.indexOf("he\"") + 2).toString()
							.equals("[hero_run.png - [res/sheet.plist], res/sheet.plist, res/hero.png]");
				} catch (Exception e) {
					return false;
				}
			});
			assertEquals("[image, scene, startX]", assist(text.length()).toString());
			assist(text.indexOf("co\"") + 2);
			apply(1);
			assertTrue(document.get().startsWith("local scene = require(\"src/controller\")\n"));
		} finally {
			store.setValue(CommonConstants.LUA_ENGINE_PATH, "");
		}
	}

	@Test
	public void appliedProposalComesFirstNextTime() throws Exception {
		String text = "local startX, startY = 1, 2\nst";
		IDocument document = open(text);
		assertEquals("[startX, startY]", assist(text.length()).toString());
		apply(1);
		Fixtures.ui(() -> {
			document.replace(document.getLength(), 0, "\nst");
			return null;
		});
		assertEquals("[startY, startX]", assist(document.getLength()).toString());
	}

	@Test
	public void tabInsertsTheCommonPrefix() throws Exception {
		String text = "local startX, startY = 1, 2\nst";
		IDocument document = open(text);
		assist(text.length());
		Fixtures.ui(() -> {
			key('\t');
			return null;
		});
		assertEquals("local startX, startY = 1, 2\nstart", document.get());
	}

	@Test
	public void typingALetterOpensTheProposals() throws Exception {
		String text = "local startX = 1\n";
		open(text);
		Fixtures.ui(() -> {
			editor.getSelectionProvider().setSelection(new TextSelection(text.length(), 0));
			key('s');
			return null;
		});
		Fixtures.waitFor("the proposals", 5000, () -> {
			try {
				return Fixtures.ui(() -> popup() != null && popup().getItemCount() == 1);
			} catch (Exception e) {
				return false;
			}
		});
	}
}
