/*
 * Immutable record of one cut image: its original width and height and its image file's path, all
 * fixed in the constructor.
 */
package org.mivinex.simpleview.image;

/**
 * 切出的一张图片：原始尺寸和图片文件
 */
public class ImageAttribute {

	private final int width;
	private final int height;
	private final String filePath;

	public ImageAttribute(int width, int height, String filePath) {
		this.width = width;
		this.height = height;
		this.filePath = filePath;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getFilePath() {
		return filePath;
	}
}
