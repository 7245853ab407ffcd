/*
 * Mutable holder of the parameters for cutting one frame out of a texture, filled field by field
 * through setters with no checks. An unset int reads 0, the name null and rotated false.
 */
package org.mivinex.simpleview.image;

/**
 * 从纹理中切出一帧的参数：帧名、在纹理中的位置和大小（cutWidth x cutLength）、原始大小
 * （width x length），以及它在纹理中是否被旋转了90度
 */
public class ImageCutParam {

	private String imageName;
	private int x;
	private int y;
	private int cutWidth;
	/**
	 * Paired with cutWidth as the cut size; length likewise pairs with width as the original size.
	 */
	private int cutLength;
	private int width;
	private int length;
	private boolean rotated;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getCutWidth() {
		return cutWidth;
	}

	public void setCutWidth(int cutWidth) {
		this.cutWidth = cutWidth;
	}

	public int getCutLength() {
		return cutLength;
	}

	public void setCutLength(int cutLength) {
		this.cutLength = cutLength;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isRotated() {
		return rotated;
	}

	public void setRotated(boolean rotated) {
		this.rotated = rotated;
	}
}
