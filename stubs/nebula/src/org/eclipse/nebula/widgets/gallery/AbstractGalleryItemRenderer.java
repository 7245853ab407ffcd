/*
 * Stand-in for the Nebula Gallery widget: draws one item in its cell.
 */
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;

public abstract class AbstractGalleryItemRenderer {

	abstract void draw(GC gc, GalleryItem item, int x, int y, int width, int height);
}
