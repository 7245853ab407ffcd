/*
 * A scrolled list view of images built with the Forms toolkit. Construction makes a white body
 * that holds one expanded section. Each refresh gives that section a new client, with a label
 * showing each image loaded from its file and a read-only text holding its file name, set apart by
 * empty labels. At the end the section is collapsed and expanded again so it lays out the new
 * client.
 */
package org.mivinex.simpleview.image;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class MultiImageCompositeEx extends ScrolledForm {
	
	private Section section;
	
	private FormToolkit toolKit;
	
	public MultiImageCompositeEx(Composite parent, int style) {
		// Both scroll bars are always added to the caller's style.
		super(parent, style | SWT.V_SCROLL | SWT.H_SCROLL);
		createControl(this);
	}
	
	public void createControl(Composite parent) {
		// The toolkit is tied to the display and creates the widgets that refresh builds.
		toolKit = new FormToolkit(parent.getDisplay());
		
		Composite body = getBody();
		body.setLayoutData(new GridData(GridData.FILL_BOTH));
		body.setLayout(new GridLayout());
		
		setBackground(new Color(null, 255, 255, 255));
		body.setBackground(new Color(null, 255, 255, 255));
	
		section = toolKit.createSection(body, SWT.NONE);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setLayout(new GridLayout());
		
		section.setExpanded(true);
	}
	
	public void refresh(String title, List<ImageAttribute> images) {
		// A new client is made on each call, and setClient makes it the section's client in place
		// of the last one.
		Composite body = toolKit.createComposite(section);
		GridData fillBoth = new GridData(GridData.FILL_BOTH);
		body.setLayout(new GridLayout(1, false));
		body.setLayoutData(fillBoth);
		section.setClient(body);
		
		for(ImageAttribute image: images) {
			// Empty labels serve as spacers in the one-column grid: one before each image and two
			// after its name.
			toolKit.createLabel(body, "");
			Label l = toolKit.createLabel(body, "");
			final Image thumbnail = new Image(Display.getDefault(), image.getFilePath());
			l.setImage(thumbnail);
			// the image goes with its label, when the view is switched or rebuilt
			l.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					thumbnail.dispose();
				}
			});
			l.setSize(image.getWidth(), image.getHeight());
			
			// A plain Text instead of a label, so the name can be selected but not changed.
			Text name = new Text(body, SWT.NONE);
			name.setText(new File(image.getFilePath()).getName());
			name.setEditable(false);
			name.setBackground(new Color(null, 255, 255, 255));
			name.setLayoutData(fillBoth);
			toolKit.createLabel(body, "");
			toolKit.createLabel(body, "");
		}
		// collapse and expand again so the section relayouts its new client
		section.setExpanded(false);
		section.setExpanded(true);
	}
	
}
