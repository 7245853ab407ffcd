/*
 * Base class of a preview element: it keeps the file path, and subclasses decide whether the
 * element needs the server and can load.
 */
package org.mivinex.simpleview.element;

/**
 * 预览的一个元素：它对应的文件，以及显示它是否需要本地HTTP服务
 */
public abstract class Element {

	protected String filePath;

	public Element(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public abstract boolean needServer();

	public abstract boolean canLoad();
}
