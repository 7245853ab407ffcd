/*
 * Base for elements that need the server; it holds a root path and a set of files to load.
 * Subclasses add to the set and read it through the protected field.
 */
package org.mivinex.simpleview.element;

import java.util.HashSet;
import java.util.Set;

public abstract class ServerElement extends Element {
	
	protected String rootPath;
	
	public ServerElement(String filePath) {
		super(filePath);
	}

	/**
	 * Being a set, a path added twice is kept once, and getLoadFiles returns the paths in no set
	 * order.
	 */
	protected Set<String> loadFiles = new HashSet<String>();

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
	
	public void addLoadFile(String filePath) {
		loadFiles.add(filePath);
	}
	
	public String[] getLoadFiles() {
		return loadFiles.toArray(new String[loadFiles.size()]);
	}

}
