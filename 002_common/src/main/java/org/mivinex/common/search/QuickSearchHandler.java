/*
 * Starts a workspace text search for the text at the caret, or for the selected text, in the
 * active file editor. execute checks in turn that a text editor with a file input and a text
 * selection is active, and otherwise returns null without searching. It then builds the search
 * string with getSearchContent and refreshes the file's project. It gets a scope of that project
 * from Searcher and passes a CCDTTextSearchInput to Searcher.query only when the string is not
 * empty.
 */
package org.mivinex.common.search;

import org.mivinex.common.utils.CharacterUtil;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.search.ui.text.FileTextSearchScope;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class QuickSearchHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage pages = window.getActivePage();
        IEditorPart editorPart = pages.getActiveEditor();
        if (!(editorPart instanceof AbstractTextEditor)) {
            return null;
        }
        AbstractTextEditor editor = (AbstractTextEditor) editorPart;
        IEditorInput input = editor.getEditorInput();
        if (!(input instanceof FileEditorInput)) {
            return null;
        }
        ISelection selection = editor.getSelectionProvider().getSelection();
        if (!(selection instanceof TextSelection)) {
            return null;
        }
        FileEditorInput fileInput = (FileEditorInput) input;
        IDocument document = editor.getDocumentProvider().getDocument(fileInput);
        String searchContent = getSearchContent((TextSelection) selection, document);
        IProject project = fileInput.getFile().getProject();
        try {
            // Refreshing from disk first lets files created outside the workbench fall inside the
            // scope; a failed refresh does not stop the search.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
        }
        FileTextSearchScope scope = Searcher.instance.getEnclosingProjectScope(project);
        if (!CharacterUtil.instance.isEmpty(searchContent)) {
            Searcher.instance.query(new CCDTTextSearchInput(searchContent, scope));
        }
        return null;
    }

    private String getSearchContent(TextSelection textSelection, IDocument document) {
        int offset = textSelection.getOffset();
        int length = textSelection.getLength();
        String result = null;
        // With an empty selection the text grows in both directions from the caret over characters
        // accepted by isIndentifyChar; e.g. if such a run covers offsets 4 to 9 and the caret is
        // at 6, the first loop appends 6 to 9 and the second prepends 5, then 4.
        if (length == 0) {
            // no selection: collect the identifier around the caret
            StringBuilder buff = new StringBuilder();
            int currOffset = -1;
            char currChar = 0xFFFF;
            try {
                currOffset = offset;
                while (currOffset < document.getLength() && CharacterUtil.instance.isIndentifyChar(currChar = document.getChar(currOffset))) {
                    buff.append(currChar);
                    currOffset++;
                }
                currOffset = offset - 1;
                // This loop has no lower bound: at the start of the document getChar(-1) throws
                // BadLocationException, and the catch keeps what was collected so far.
                while (CharacterUtil.instance.isIndentifyChar(currChar = document.getChar(currOffset))) {
                    buff.insert(0, currChar);
                    currOffset--;
                }
                result = buff.toString();
            } catch (BadLocationException e) {
                result = buff.toString();
            } 
        } else {
            try {
                result = document.get(offset, length);
            } catch (BadLocationException e) {
                // A selection range that the document rejects gives null instead of text.
                return null;
            } 
        }

        return result;
    }
}
