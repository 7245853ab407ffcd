/*
 * Stand-in for the Nebula Gallery widget: lays the items out in a grid of cells of the item size.
 */
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.Rectangle;

public abstract class AbstractGridGroupRenderer {

	private static final int MARGIN = 4;

	int itemWidth = 64;
	int itemHeight = 64;
	boolean autoMargin;
	boolean alwaysExpanded;

	public void setItemSize(int width, int height) {
		itemWidth = width;
		itemHeight = height;
	}

	private int columns(int width) {
		return Math.max(1, (width - MARGIN) / (itemWidth + MARGIN));
	}

	/** With auto margin the space left over in a row is shared out between the cells. */
	private int margin(int width) {
		if (!autoMargin) {
			return MARGIN;
		}
		int columns = columns(width);
		return Math.max(MARGIN, (width - columns * itemWidth) / (columns + 1));
	}

	Rectangle cell(int index, int width) {
		int columns = columns(width);
		int margin = margin(width);
		int column = index % columns;
		int row = index / columns;
		return new Rectangle(margin + column * (itemWidth + margin), MARGIN + row * (itemHeight + MARGIN), itemWidth,
				itemHeight);
	}

	int contentHeight(int count, int width) {
		int rows = (count + columns(width) - 1) / columns(width);
		return MARGIN + rows * (itemHeight + MARGIN);
	}
}
