/*
 * A server element whose own file is its first load entry, so canLoad is true once it is
 * constructed.
 */
package org.mivinex.simpleview.element;

public class UIElement extends ServerElement {

	public UIElement(String filePath) {
		super(filePath);
		
		addLoadFile(filePath);
	}

	@Override
	public boolean needServer() {
		return true;
	}

	@Override
	public boolean canLoad() {
		return (!loadFiles.isEmpty());
	}

}
