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

/**
 * Switches between the gallery view and the list view with two radio buttons, rebuilding the view
 * on each switch.
 */
public class MultiImageSelectionComposite extends Composite {

	private Composite body;
	
	private Button b1,b2;
	
	private List<ImageAttribute> images;
	
	public MultiImageSelectionComposite(Composite parent, int style) {
		super(parent, style);
		
		Group group = new Group(this, SWT.NONE);
		group.setLayout(new GridLayout(2, true));
		group.setText(" Layout ");//$NON-NLS-1$
		
		// Empty label that fills space in this composite's layout.
		new Label(this, SWT.NONE);
		b1= new Button(group, SWT.RADIO);
		b1.setText(" Grid ");//$NON-NLS-1$
		b1.setLayoutData(new GridData(GridData.FILL_BOTH));
		b2= new Button(group, SWT.RADIO);
		b2.setText(" List ");//$NON-NLS-1$
		b2.setLayoutData(new GridData(GridData.FILL_BOTH));

		b1.setSelection(true);
		b2.setSelection(false);
		
		b1.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				dealB1();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		b2.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				dealB2();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	/**
	 * Disposes the current view before building the gallery, so only one view exists at a time,
	 * then lays out again.
	 */
	private void dealB1() {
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
		layout();
	}
	
	/**
	 * Same as dealB1 but builds the list view.
	 */
	private void dealB2() {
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
	
	/**
	 * Keeps the images so that switching views later shows them again; rebuilds whichever view is
	 * selected.
	 */
	public void refresh(String title, List<ImageAttribute> images) {
		this.images = images;
		if(b1.getSelection()) {
			dealB1();
		} else if (b2.getSelection()) {
			dealB2();
		}
	}

}
