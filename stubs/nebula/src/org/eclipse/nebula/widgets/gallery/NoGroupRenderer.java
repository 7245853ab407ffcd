/*
 * Stand-in for the Nebula Gallery widget: a grid without group headers.
 */
package org.eclipse.nebula.widgets.gallery;

public class NoGroupRenderer extends AbstractGridGroupRenderer {

	public void setAutoMargin(boolean autoMargin) {
		this.autoMargin = autoMargin;
	}

	public void setAlwaysExpanded(boolean alwaysExpanded) {
		this.alwaysExpanded = alwaysExpanded;
	}
}
