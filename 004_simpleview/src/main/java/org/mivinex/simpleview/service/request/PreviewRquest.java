/*
 * Mutable holder for an index file path, a root file path and a relative path, each with a getter
 * and setter. Equality, hashing and the string form use only the index and root paths, so two
 * requests that differ only in relativePath compare equal and hash alike.
 */
package org.mivinex.simpleview.service.request;

public class PreviewRquest implements IRequest {
	private String indexFilePath;
	private String rootFilePath;
	private String relativePath;
	
	/**
	 * relativePath stays null until setRelativePath is called.
	 */
	public PreviewRquest(String indexFilePath, String rootFilePath){
		this.indexFilePath = indexFilePath;
		this.rootFilePath = rootFilePath;
	}

	public PreviewRquest(){
	}
	
	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public String getIndexFilePath() {
		return indexFilePath;
	}
	public void setIndexFilePath(String indexFilePath) {
		this.indexFilePath = indexFilePath;
	}
	public String getRootFilePath() {
		return rootFilePath;
	}
	public void setRootFilePath(String rootFilePath) {
		this.rootFilePath = rootFilePath;
	}

	/**
	 * Computes 31*(31*1 + h(index)) + h(root), where a null path adds 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((indexFilePath == null) ? 0 : indexFilePath.hashCode());
		result = prime * result
				+ ((rootFilePath == null) ? 0 : rootFilePath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PreviewRquest other = (PreviewRquest) obj;
		// Null-safe comparison: two null paths count as equal, and null never equals a non-null
		// path.
		if (indexFilePath == null) {
			if (other.indexFilePath != null)
				return false;
		} else if (!indexFilePath.equals(other.indexFilePath))
			return false;
		if (rootFilePath == null) {
			if (other.rootFilePath != null)
				return false;
		} else if (!rootFilePath.equals(other.rootFilePath))
			return false;
		return true;
	}

	/**
	 * relativePath is left out of the text.
	 */
	@Override
	public String toString() {
		return "PreviewRquest [indexFilePath=" + indexFilePath
				+ ", rootFilePath=" + rootFilePath + "]";
	}
	
	
}
