/*
 * Stand-in for the Nebula Gallery widget (not on any registry): a canvas that shows the images of
 * its items in a grid, laid out by its group renderer and drawn by its item renderer, with a
 * vertical scroll bar.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

public class Gallery extends Canvas {

	final List<GalleryItem> groups = new ArrayList<GalleryItem>();
	private AbstractGridGroupRenderer groupRenderer = new NoGroupRenderer();
	private AbstractGalleryItemRenderer itemRenderer = new DefaultGalleryItemRenderer();

	public Gallery(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		// Only paint, resize and scroll listeners are attached, so mouse clicks select nothing in
		// this stub, unlike Nebula's Gallery, which selects items on mouse down.
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.Resize, e -> updateScrollBar());
		ScrollBar bar = getVerticalBar();
		if (bar != null) {
			bar.addListener(SWT.Selection, e -> redraw());
		}
	}

	public void setGroupRenderer(AbstractGridGroupRenderer groupRenderer) {
		this.groupRenderer = groupRenderer;
		updateScrollBar();
	}

	public void setItemRenderer(AbstractGalleryItemRenderer itemRenderer) {
		this.itemRenderer = itemRenderer;
		redraw();
	}

	public void removeAll() {
		for (GalleryItem group : groups) {
			group.disposeItems();
		}
		groups.clear();
		updateScrollBar();
	}

	private List<GalleryItem> visibleItems() {
		List<GalleryItem> items = new ArrayList<GalleryItem>();
		for (GalleryItem group : groups) {
			if (group.expanded || groupRenderer.alwaysExpanded) {
				items.addAll(group.children);
			}
		}
		return items;
	}

	void updateScrollBar() {
		ScrollBar bar = getVerticalBar();
		if (bar != null && !isDisposed()) {
			Rectangle area = getClientArea();
			int height = groupRenderer.contentHeight(visibleItems().size(), area.width);
			bar.setMaximum(Math.max(height, 1));
			bar.setThumb(Math.max(1, Math.min(area.height, height)));
			bar.setPageIncrement(Math.max(1, area.height));
			bar.setIncrement(Math.max(1, groupRenderer.itemHeight / 4));
		}
		redraw();
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		int top = getVerticalBar() == null ? 0 : getVerticalBar().getSelection();
		List<GalleryItem> items = visibleItems();
		for (int i = 0; i < items.size(); i++) {
			Rectangle cell = groupRenderer.cell(i, area.width);
			if (cell.y - top + cell.height >= 0 && cell.y - top <= area.height) {
				itemRenderer.draw(gc, items.get(i), cell.x, cell.y - top, cell.width, cell.height);
			}
		}
	}
}
