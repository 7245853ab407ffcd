/*
 * Single enum instance offering shortcuts to the workbench, its active window and page, views,
 * editors, the workspace and perspectives. The getters chain from the plugin's workbench to the
 * active window to its active page, so each call reads the current state instead of caching it.
 * Callers need an active workbench window, since the page helpers dereference it without a check.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.logger.CocosLogger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;

public enum WorkbenchHandler {
	/**
	 * The enum constant is the one shared instance; use WorkbenchHandler.instance.
	 */
	instance;

	public IWorkbench getWorkbench() {
		return CommonPlugin.getDefault().getWorkbench();
	}

	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return getWorkbench().getActiveWorkbenchWindow();
	}

	public IWorkbenchPage getActiveWorkbenchPage() {
		return getActiveWorkbenchWindow().getActivePage();
	}
	
	public IViewPart findView(String viewID) {
		return getActiveWorkbenchPage().findView(viewID);
	}
	
	/**
	 * Opens or activates the view. If the view fails to initialise, the error message is logged
	 * and null is returned, so callers must check for null.
	 */
	public IViewPart showView(String viewID) {
		try {
			return getActiveWorkbenchPage().showView(viewID);
		} catch (PartInitException e) {
			CocosLogger.getLogger(getClass()).error(e.getMessage());
			return null;
		}
	}
	
	public IEditorPart findEditor(IEditorInput input) {
		return getActiveWorkbenchPage().findEditor(input);
	}
	
	public IWorkspace getActiveWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
	
	public void closeAllEditors(boolean save) {
		getActiveWorkbenchPage().closeAllEditors(save);
	}
	
	public void closeEditors(String editorId) {
	}
	
	/**
	 * The perspective is looked up by id first, so an unknown id fails with ExecutionException
	 * before the page is touched.
	 */
	public final void openPerspective(String perspectiveId)
			throws ExecutionException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchPage activePage = getActiveWorkbenchPage();

		IPerspectiveDescriptor desc = getWorkbench()
				.getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
		if (desc == null) {
			throw new ExecutionException("Perspective " + perspectiveId
					+ " cannot be found.");
		}

		try {
			// With an active page, the perspective replaces the current one in place. Without one,
			// a new page is opened in the active window using the workbench's default page input.
			if (activePage != null) {
				activePage.setPerspective(desc);
			} else {
				IAdaptable input = ((Workbench) workbench)
						.getDefaultPageInput();
				getActiveWorkbenchWindow().openPage(perspectiveId, input);
			}
		} catch (WorkbenchException e) {
			throw new ExecutionException("Perspective could not be opened.", e);
		}
	}
}
