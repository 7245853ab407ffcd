/*
 * An element loaded without the server; needServer is final so subclasses cannot change that, and
 * canLoad is always true.
 */
package org.mivinex.simpleview.element;

public class LocalElement extends Element {
	
	public LocalElement(String filePath) {
		super(filePath);
	}

	@Override
	public final boolean needServer() {
		return false;
	}
	
	@Override
	public boolean canLoad() {
		return true;
	}
}
