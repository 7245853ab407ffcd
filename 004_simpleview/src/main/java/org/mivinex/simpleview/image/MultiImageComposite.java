/*
 * A thumbnail panel: a Scale slider above a Nebula Gallery, both children of this composite.
 * refresh clears the gallery and adds one expanded root item, with a child item for each image,
 * loaded from its file and labelled with the file name. Moving the slider resizes the items by
 * applying the group renderer again with the new square size. createControl must run before the
 * slider fires, because the listener reads gallery and groupRenderer.
 */
package org.mivinex.simpleview.image;

import java.io.File;
import java.util.List;

import org.eclipse.nebula.animation.ScrollingSmoother;
import org.eclipse.nebula.animation.movement.ElasticOut;
import org.eclipse.nebula.widgets.gallery.AbstractGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.AbstractGridGroupRenderer;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.NoGroupRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;

public class MultiImageComposite extends Composite {

	/**
	 * Starting item edge in pixels, also the slider's first position within its 64 to 1024 range.
	 */
	private static final int DEFAULT_SIZE = 200;
	
	private Gallery gallery; 
	
	private Scale scale;
	
	private AbstractGridGroupRenderer groupRenderer;
	
	public MultiImageComposite(Composite parent, int style) {
		super(parent, style);
		// Building the children here lets refresh be called right after construction.
		createControl(this);
	}
	
	public Control createControl(Composite parent) {
		scale = createScale(parent, "", 64, 1024, 32, DEFAULT_SIZE);
		scale.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent event) {
				if (gallery != null) {
					// Items stay square: a slider value of 256 sets both width and height to 256.
					// Setting the renderer again makes the gallery use the new size.
					groupRenderer.setItemSize(scale.getSelection(), scale.getSelection());
					gallery.setGroupRenderer(groupRenderer);
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		gallery = new Gallery(parent, SWT.V_SCROLL | SWT.MULTI);
		gallery.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Smooths scrolling with an elastic easing.
		ScrollingSmoother scrollingSmoother = new ScrollingSmoother(gallery, new ElasticOut());
		scrollingSmoother.smoothControl(true);
		
		groupRenderer = getGroupRenderer();
		gallery.setGroupRenderer(groupRenderer);
		gallery.setItemRenderer(getItemRenderer());
		return gallery;
	}
	
	public void refresh(String title, List<ImageAttribute> images) {
		// Old items are removed before the new root item is built.
		gallery.removeAll();
		// A single root item that every image item hangs under; NoGroupRenderer lays the items out
		// under it.
		GalleryItem curr = new GalleryItem(gallery, SWT.NONE);
		curr.setExpanded(true);
		for(ImageAttribute image: images) {
			GalleryItem imageItem = new GalleryItem(curr, SWT.NONE);
			// Each call creates new SWT images, which go with the gallery when the view is switched or
			// rebuilt.
			final Image thumbnail = new Image(Display.getDefault(), image.getFilePath());
			imageItem.setImage(thumbnail);
			gallery.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					thumbnail.dispose();
				}
			});
			// Only the file name is shown, without its directory.
			imageItem.setText(new File(image.getFilePath()).getName());
		}
	}
	
	/**
	 * The isDisposed check lets this run after the gallery has already gone. The composite and its
	 * other children are then disposed by super.
	 */
	@Override
	public void dispose() {
		if(gallery != null && !gallery.isDisposed()) {
			gallery.dispose();
		}
		super.dispose();
	}
	
	/**
	 * Sets the maximum and minimum before the selection, so the starting value of 200 is applied
	 * inside the 64 to 1024 range.
	 */
	private Scale createScale(Composite parent, String text, int min, int max, int increment, int value) {
		GridData gridData = new GridData();
		Scale scale = new Scale(parent, SWT.NONE);
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 1;
		scale.setLayoutData(gridData);
		scale.setMaximum(max);
		scale.setMinimum(min);
		scale.setPageIncrement(increment);
		scale.setSelection(value);
		return scale;
	}
	
	/**
	 * Shows a label under each thumbnail and a drop shadow 5 pixels wide.
	 */
	private AbstractGalleryItemRenderer getItemRenderer() {
		DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
		renderer.setShowLabels(true);
		renderer.setDropShadowsSize(5);
		renderer.setDropShadows(true);
		return renderer;
	}
	
	/**
	 * Auto margin spreads the items across the width, and always-expanded keeps the root item
	 * open.
	 */
	private NoGroupRenderer getGroupRenderer() {
		NoGroupRenderer result = new NoGroupRenderer();
		result.setItemSize(DEFAULT_SIZE, DEFAULT_SIZE);
		result.setAutoMargin(true);
		result.setAlwaysExpanded(true);
		return result;
	}

}
