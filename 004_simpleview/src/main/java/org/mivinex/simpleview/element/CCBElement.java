/*
 * A server element whose own file goes into its load set at construction, and which can hold a
 * controller name and child elements of the same kind. getAllJsController walks this tree
 * depth-first and collects the controller of each node that has one, a parent before its children.
 */
package org.mivinex.simpleview.element;

import java.util.ArrayList;
import java.util.List;

public class CCBElement extends ServerElement {
	
	private String jsController;
	
	private String resourcePath = "";
	
	/**
	 * Kept in insertion order, which is the order in which the tree walk visits children.
	 */
	private List<CCBElement> childrens = new ArrayList<CCBElement>();

	public CCBElement(String filePath) {
		super(filePath);
		
		// Adding its own file here makes canLoad true from construction on.
		addLoadFile(filePath);
	}
	
	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public void addChildren(CCBElement child) {
		this.childrens.add(child);
	}

	public String getJsController() {
		return jsController;
	}
	
	/**
	 * Pre-order result: a root with controller "a" and children with "b" and none gives ["a",
	 * "b"]; repeated names are kept.
	 */
	public String[] getAllJsController() {
		List<String> controlleds = new ArrayList<String>();
		visit(controlleds, this);
		return controlleds.toArray(new String[controlleds.size()]);
	}
	
	private void visit(List<String> controlleds, CCBElement element) {
		if(element == null) {
			return;
		}
		if(element.hasJsController()) {
			controlleds.add(element.getJsController());
		}
		for(CCBElement child: element.childrens) {
			visit(controlleds, child);
		}
	}
	
	/**
	 * Any non-null value counts as having a controller.
	 */
	public boolean hasJsController() {
		if(jsController != null) {
			return true;
		}
		return false;
	}

	public void setJsControlled(String jsController) {
		this.jsController = jsController;
	}
	
	@Override
	public boolean needServer() {
		return true;
	}
	
	@Override
	public boolean canLoad() {
		return (!loadFiles.isEmpty());
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
				.append("CCBElement [")
				.append("jsController=")
				.append(jsController)
				.append(", resourcePath=")
				.append(resourcePath)
				.append(", childrens=")
				.append(childrens)
				.append("]")
				.toString();
	}

}
