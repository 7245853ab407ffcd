/*
 * A server element that groups sub-elements. getLoadFiles merges the scene's own load set with the
 * load sets of its ServerElement sub-elements into one array without duplicates. Sub-elements of
 * other kinds add nothing.
 */
package org.mivinex.simpleview.element;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SceneElement extends ServerElement {
	
	/**
	 * addSubElement drops nulls, so the loop in getLoadFiles needs no null check.
	 */
	private List<Element> subElements = new ArrayList<Element>();
	
	public SceneElement(String filePath) {
		super(filePath);
		
		addLoadFile(filePath);
	}
	
	public void addSubElement(Element element) {
		if(element != null) {
			subElements.add(element);	
		}
	}

	@Override
	public boolean needServer() {
		return true;
	}
	
	@Override
	public String[] getLoadFiles() {
		// This local set hides the field. Own {"s.json"} plus a sub with {"s.json", "u.json"}
		// gives two entries, in HashSet order.
		Set<String> loadFiles = new HashSet<String>();
		loadFiles.addAll(this.loadFiles);
		for(Element sub: subElements) {
			if(sub instanceof ServerElement) {
				loadFiles.addAll(((ServerElement)sub).loadFiles);
			}
		}
		return loadFiles.toArray(new String[loadFiles.size()]);
	}
	
	@Override
	public boolean canLoad() {
		// Looks only at the scene's own set, not at the sets of its sub-elements.
		return (!loadFiles.isEmpty());
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("SceneElement [")
				.append("filePath=")
				.append(filePath)
				.append(", rootPath=")
				.append(rootPath)
				.append(", loadFiles=")
				.append(loadFiles)
				.append("]")
				.toString();
	}

}
