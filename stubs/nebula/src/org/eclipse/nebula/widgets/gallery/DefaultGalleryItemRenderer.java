/*
 * Stand-in for the Nebula Gallery widget: draws the item's image scaled into its cell, with an
 * optional drop shadow, and its text below.
 */
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DefaultGalleryItemRenderer extends AbstractGalleryItemRenderer {

	private boolean showLabels = true;
	private boolean dropShadows;
	private int dropShadowsSize;

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public void setDropShadows(boolean dropShadows) {
		this.dropShadows = dropShadows;
	}

	public void setDropShadowsSize(int dropShadowsSize) {
		this.dropShadowsSize = dropShadowsSize;
	}

	@Override
	void draw(GC gc, GalleryItem item, int x, int y, int width, int height) {
		int labelHeight = 0;
		if (showLabels && item.getText() != null) {
			Point extent = gc.textExtent(item.getText());
			labelHeight = extent.y + 2;
			gc.drawText(item.getText(), x + Math.max(0, (width - extent.x) / 2), y + height - extent.y, true);
		}
		Image image = item.getImage();
		if (image == null) {
			return;
		}
		Rectangle bounds = image.getBounds();
		int shadow = dropShadows ? dropShadowsSize : 0;
		int room = height - labelHeight - shadow;
		double scale = Math.min(1.0, Math.min((double) (width - shadow) / bounds.width, (double) room / bounds.height));
		int w = Math.max(1, (int) (bounds.width * scale));
		int h = Math.max(1, (int) (bounds.height * scale));
		int left = x + (width - shadow - w) / 2;
		int top = y + (room - h) / 2;
		if (shadow > 0) {
			gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.fillRectangle(left + shadow, top + shadow, w, h);
		}
		gc.drawImage(image, 0, 0, bounds.width, bounds.height, left, top, w, h);
	}
}
