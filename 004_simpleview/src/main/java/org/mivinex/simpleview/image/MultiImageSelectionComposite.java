/*
 * An image viewer that can switch between two layouts: radio buttons choose between the gallery
 * grid and the forms list. Each switch disposes the current body and builds the other view in its
 * place, filled with the last image list given to refresh. refresh stores the list and rebuilds
 * the selected view. A switch made before the first refresh builds an empty view.
 */
package org.mivinex.simpleview.image;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class MultiImageSelectionComposite extends Composite {

	/**
	 * Holds whichever view is shown now, the grid or the list.
	 */
	private Composite body;
	
	private Button gridButton, listButton;
	
	/**
	 * Kept so a switch can fill the new view; null until the first refresh.
	 */
	private List<ImageAttribute> images;
	
	public MultiImageSelectionComposite(Composite parent, int style) {
		super(parent, style);
		
		Group group = new Group(this, SWT.NONE);
		group.setLayout(new GridLayout(2, true));
		group.setText(" Layout ");//$NON-NLS-1$
		
		new Label(this, SWT.NONE);
		gridButton= new Button(group, SWT.RADIO);
		gridButton.setText(" Grid ");//$NON-NLS-1$
		gridButton.setLayoutData(new GridData(GridData.FILL_BOTH));
		listButton= new Button(group, SWT.RADIO);
		listButton.setText(" List ");//$NON-NLS-1$
		listButton.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Grid starts selected, so the first refresh shows the grid.
		gridButton.setSelection(true);
		listButton.setSelection(false);
		
		gridButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				showGrid();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		listButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				showList();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	private void showGrid() {
		// Disposing the old view leaves a single body as a child; the isDisposed check stops it
		// being disposed twice.
		if(body != null && !body.isDisposed()) {
			body.dispose();
		}
		body = new MultiImageComposite(this, SWT.BORDER);
		body.setLayout(new GridLayout());
		GridData fillBoth = new GridData(GridData.FILL_BOTH);
		body.setLayoutData(fillBoth);
		if(images != null) {
			((MultiImageComposite)body).refresh("", images);
		}
		body.setFocus();
		// Lays out this composite again so the new body gets its place and size.
		layout();
	}
	
	/**
	 * Same as showGrid but builds the list view.
	 */
	private void showList() {
		if(body != null && !body.isDisposed()) {
			body.dispose();
		}
		body = new MultiImageCompositeEx(this, SWT.BORDER);
		body.setLayout(new GridLayout());
		GridData fillBoth = new GridData(GridData.FILL_BOTH);
		body.setLayoutData(fillBoth);
		if(images != null) {
			((MultiImageCompositeEx)body).refresh("", images);
		}
		body.setFocus();
		layout();
	}
	
	public void refresh(String title, List<ImageAttribute> images) {
		this.images = images;
		// If neither button is selected, the list is stored but no view is rebuilt.
		if(gridButton.getSelection()) {
			showGrid();
		} else if (listButton.getSelection()) {
			showList();
		}
	}

}
