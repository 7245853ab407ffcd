/*
 * A local element that carries a list of cut parameters and a plist path. It never needs the
 * server and always reports that it can load. Both fields stay null until their setters are
 * called.
 */
package org.mivinex.simpleview.element;

import java.util.List;

import org.mivinex.simpleview.image.ImageCutParam;

public class FrameCacheElement extends Element {
	
	/**
	 * Stored as given by setResults, with no copy or null check.
	 */
	private List<ImageCutParam> results;
	
	private String plistPath;
	
	
	public String getPlistPath() {
		return plistPath;
	}

	public void setPlistPath(String plistPath) {
		this.plistPath = plistPath;
	}
	
	public List<ImageCutParam> getResults() {
		return results;
	}

	public void setResults(List<ImageCutParam> results) {
		this.results = results;
	}
	
	public FrameCacheElement(String filePath) {
		super(filePath);
	}
	
	@Override
	public boolean needServer() {
		return false;
	}
	
	@Override
	public boolean canLoad() {
		return true;
	}
	
	
	@Override
	public String toString() {
		return new StringBuilder()
				.append("FrameCacheElement [")
				.append("results=")
				.append(results)
				.append(", plistPath=")
				.append(plistPath)
				.append("]")
				.toString();
	}

}
