/*
 * Stand-in for the Nebula Gallery widget: an item, either a group of the gallery or an image in a
 * group.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;

public class GalleryItem extends Item {

	private final Gallery gallery;
	final List<GalleryItem> children = new ArrayList<GalleryItem>();
	boolean expanded;

	public GalleryItem(Gallery parent, int style) {
		super(parent, style);
		gallery = parent;
		parent.groups.add(this);
		parent.updateScrollBar();
	}

	public GalleryItem(GalleryItem parent, int style) {
		super(parent.gallery, style);
		gallery = parent.gallery;
		parent.children.add(this);
		gallery.updateScrollBar();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		gallery.updateScrollBar();
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		gallery.redraw();
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		gallery.redraw();
	}

	@Override
	protected void checkSubclass() {
		// an item of this widget
	}

	/** Disposes the item and its children; their images stay the application's to dispose. */
	void disposeItems() {
		for (GalleryItem child : children) {
			child.disposeItems();
		}
		dispose();
	}
}
