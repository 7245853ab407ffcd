/*
 * Opens a JavaScript file in the project editor, puts the caret on a word, runs the Edit menu's
 * quick search action and checks which project files the finished search reports. The fixture puts
 * the word in src/a.js and frameworks/b.js but not in src/c.js, so only src/a.js may be found.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;
import org.mivinex.common.CommonPlugin;

/** The quick search from the Edit menu of the editor that *.js opens in finds the text in the project, outside frameworks/. */
public class QuickSearchTest {

	@Test
	public void findsTheSelectedWordOutsideFrameworks() throws Exception {
		IProject project = Fixtures.project("SearchGame", Fixtures.JS, "src/a.js", "var spaceship = 1;",
				"frameworks/b.js", "var spaceship = 2;", "src/c.js", "var other = 3;");
		try {
			IFile file = project.getFile("src/a.js");
			Fixtures.ui(() -> {
				IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
				assertEquals(CommonPlugin.EDITOR_ID, editor.getSite().getId());
				// Offset 4 with length 0 puts the caret just after "var " in "var spaceship = 1;",
				// so the action has to pick up the word at the caret itself.
				editor.getSite().getSelectionProvider().setSelection(new TextSelection(4, 0));
				// Edit > Quick Search in Project
				IMenuManager edit = ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getMenuBarManager()
						.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
				((ActionContributionItem) ((SubContributionItem) edit.find("org.mivinex.common.quickSearchAction")).getInnerItem())
						.getAction().run();
				return null;
			});
			Fixtures.waitFor("the search", 20000, () -> NewSearchUI.getQueries().length > 0
					&& NewSearchUI.getQueries()[0].getLabel().contains("spaceship")
					&& ((AbstractTextSearchResult) NewSearchUI.getQueries()[0].getSearchResult()).getMatchCount() > 0);
			ISearchQuery query = NewSearchUI.getQueries()[0];
			// The first wait needs only one match, and waiting for the query to stop running keeps
			// the element list from being read while it may still grow.
			Fixtures.waitFor("the search to end", 20000, () -> !NewSearchUI.isQueryRunning(query));
			List<String> found = new ArrayList<>();
			for (Object element : ((AbstractTextSearchResult) query.getSearchResult()).getElements()) {
				found.add(((IFile) element).getProjectRelativePath().toString());
			}
			assertEquals("[src/a.js]", found.toString());
		} finally {
			Fixtures.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
			project.delete(true, true, null);
		}
	}
}
