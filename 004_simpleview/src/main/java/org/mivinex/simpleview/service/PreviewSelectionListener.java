/*
 * Starts previews from the workbench selection. At startup it registers as a post-selection
 * listener on the open windows. Each new file selected in a view other than SimpleView becomes a
 * PreviewRquest carrying the file path, the project root and the project-relative path, which goes
 * to PreviewService. lastPath keeps the same file from being sent twice in a row.
 */
package org.mivinex.simpleview.service;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.mivinex.simpleview.service.request.PreviewRquest;
import org.mivinex.simpleview.view.SimpleView;

/**
 * 预览的起点：在视图（如项目浏览器）中选中一个文件时，把文件路径和它所在项目的根目录交给预览服务
 */
public class PreviewSelectionListener implements IStartup, ISelectionListener {

	/**
	 * The file of the last request: the preview gives the focus back, and the part fires its selection again.
	 * Forgotten when something else than a file is selected.
	 */
	private String lastPath;

	@Override
	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// The listener is registered on the UI thread, over the windows open when this runnable
		// runs.
		workbench.getDisplay().asyncExec(() -> {
			for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
				window.getSelectionService().addPostSelectionListener(this);
			}
		});
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Editors, the preview view itself and non-structured selections are ignored.
		if (!(part instanceof IViewPart) || part instanceof SimpleView || !(selection instanceof IStructuredSelection)) {
			return;
		}
		// Only the first selected element counts, and it must adapt to an IFile.
		IFile file = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IFile.class);
		// A file without a local location cannot be previewed.
		if (file == null || file.getLocation() == null) {
			lastPath = null;
			return;
		}
		if (file.getLocation().toOSString().equals(lastPath)) {
			return;
		}
		lastPath = file.getLocation().toOSString();
		PreviewRquest request = new PreviewRquest(lastPath,
				file.getProject().getLocation().toOSString());
		request.setRelativePath(file.getProjectRelativePath().toString());
		PreviewService.getInstance().service(request);
	}
}
