/*
 * Lets an editor action start the quick text search by running a new QuickSearchHandler; the other
 * callbacks do nothing, as the handler finds the active editor itself.
 */
package org.mivinex.common.search;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class QuickSearchAction implements IEditorActionDelegate {
    @Override
    public void run(IAction action) {
        QuickSearchHandler handler = new QuickSearchHandler();
        try {
            // A null event is enough here, since execute never reads its argument.
            handler.execute(null);
        } catch (ExecutionException e) {
        }
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {

    }

    @Override
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {

    }
}
