/*
 * Shows a "Target:" label in the workbench toolbar with the name CocosLaunchManager reports for
 * the debug target, and tooltips to match. Once the UI thread is free, a selection listener is
 * added to the window's active page, and every selection change rereads the name through
 * updateLabel. When the name changes while one of two explorer views is active, and once after the
 * control is first built, resizeToolbar widens the contribution to fit the text and makes the
 * toolbar lay out again.
 */
package org.mivinex.common.ui.control;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.CocosLaunchManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

public class CurrentProjectLabel extends WorkbenchWindowControlContribution {
	/**
	 * Prefix for the label and for tooltips such as "Target:None".
	 */
	static final String TARGET_PROJECT = "Target:";

	/**
	 * Inner, not static, so that it can reach updateLabel; any part's selection triggers a
	 * refresh.
	 */
	class SelectionChangedListener implements ISelectionListener {
		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			updateLabel();
		}
	}

	private IWorkbenchWindow wbwindow = null;
	private IWorkbenchPage activePage = null;
	private SelectionChangedListener selectionChangedListener = new SelectionChangedListener();
	private Composite comp = null;
	private Label label;
	private Label project = null;

	public CurrentProjectLabel() {
		// The window is still being built when its toolbar creates this control, and asking for
		// it then makes the workbench build the toolbar a second time. So the window and its page
		// are taken once the UI thread is free again.
		Display.getCurrent().asyncExec(() -> {
			wbwindow = CommonPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			activePage = wbwindow.getActivePage();
			activePage.addSelectionListener(selectionChangedListener);
		});
	}

	/**
	 * Unregisters the listener from the page taken in the constructor's deferred task.
	 */
	@Override
	public void finalize() {
		activePage.removeSelectionListener(selectionChangedListener);
	}

	protected Control createControl(Composite parent) {
		comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// The prefix goes in one column, and the name spans the other two and takes the spare
		// width.
		layout.numColumns = 3;
		layout.marginHeight = 2;
		layout.marginWidth = 0;
		comp.setLayout(layout);
		label = new Label(comp, SWT.RIGHT);
		label.setText(TARGET_PROJECT);

		project = new Label(comp, SWT.LEFT);
		project.setText("None");

		GridData griddata = new GridData(GridData.FILL_HORIZONTAL);
		griddata.horizontalSpan = 2;
		griddata.grabExcessHorizontalSpace = true;
		project.setLayoutData(griddata);
		// the first name, for the same reason once the UI thread is free, with the toolbar sized to it
		Display.getCurrent().asyncExec(() -> {
			updateLabel();
			resizeToolbar();
		});
		return comp;
	}

	private void updateLabel() {
		String text = "None";
		String tooltip = String.format("%sNone", TARGET_PROJECT);

		// A null or empty name shows as None.
		String name = CocosLaunchManager.getTargetProjectName("debug");

		// Returns early when the label is disposed or already shows this name, so repeated
		// selection events cause no relayout. A null name always passes this check and resets the
		// label to None.
		if (project.isDisposed() || project.getText().equals(name)) {
			return;
		}

		if (name != null && !name.isEmpty()) {
			text = name;
			project.setText(name);
			tooltip = String.format("%s%s", TARGET_PROJECT, name);
		}

		label.setToolTipText(tooltip);
		project.setText(text);
		project.setToolTipText(tooltip);

		IWorkbenchWindow workbenchWindow = CommonPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		if (workbenchWindow == null || workbenchWindow.getActivePage() == null
				|| workbenchWindow.getActivePage().getActivePart() == null) {
			return;
		}

		// The view is matched by its class name string, and other active parts leave the toolbar
		// size as it is.
		IWorkbenchPart part = workbenchWindow.getActivePage().getActivePart();
		if ("org.mivinex.lua.ui.explorer.CocosExplorer".equals(part.getClass().getName())
				|| "org.mivinex.js.ui.explorer.CocosExplorer".equals(part.getClass().getName())) {
			resizeToolbar();
		}
	}

	void resizeToolbar() {

		try {
			int width = 0;
			// Width is the sum of each character's advance width in the label's font.
			GC gc = new GC(project);
			String text = project.getText();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				width += gc.getAdvanceWidth(c);
			}

			// Shell redraw stays off while the sizes change and is turned back on after the
			// toolbar toggle.
			project.getShell().setRedraw(false);

			// The width is the prefix label's width plus the text width plus 10 pixels, and -1
			// (SWT.DEFAULT) leaves the height to the layout. The same size is then set on each
			// level from the composite three levels up down to the name label.
			Point size = project.getParent().getParent().getParent()
					.computeSize(label.getBounds().width + width + 10, -1);
			project.getParent().getParent().getParent().setSize(size);
			project.getParent().getParent().setSize(size);
			project.getParent().setSize(size);

			project.setSize(size);

			// toggling twice forces the toolbar to lay out again with the new size
			IWorkbenchWindow workbenchWindow = CommonPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			if (workbenchWindow instanceof WorkbenchWindow) {
				WorkbenchWindow wbWindow = (WorkbenchWindow) workbenchWindow;
				wbWindow.toggleToolbarVisibility();
				wbWindow.toggleToolbarVisibility();
			}

			project.getShell().setRedraw(true);
			gc.dispose();

		} catch (Throwable t) {

		}
	}
}
