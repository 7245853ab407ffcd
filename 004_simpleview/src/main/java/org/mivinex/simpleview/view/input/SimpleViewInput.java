/*
 * Holds the file path a preview opens and the relative path it shows.
 */
package org.mivinex.simpleview.view.input;

/**
 * 预览视图的输入：在浏览器中打开的文件，以及它在项目中的相对路径（显示为链接）
 */
public class SimpleViewInput {

	private final String filePath;
	private String relativePath;

	public SimpleViewInput(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 浏览器打开的地址
	 */
	public String getUrl() {
		// Returns the path unchanged; SimpleViewServerInput overrides this to put it inside an
		// http URL.
		return filePath;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
}
