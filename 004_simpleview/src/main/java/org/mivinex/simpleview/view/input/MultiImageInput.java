/*
 * Preview input for several images that adds an image list and a title to the file path. Both
 * start null, and the list is stored as given, not copied.
 */
package org.mivinex.simpleview.view.input;

import java.util.List;

import org.mivinex.simpleview.image.ImageAttribute;

/**
 * 多张图片（如精灵帧）的预览输入
 */
public class MultiImageInput extends SimpleViewInput {

	private List<ImageAttribute> images;
	private String title;

	public MultiImageInput(String filePath) {
		super(filePath);
	}

	public List<ImageAttribute> getImages() {
		return images;
	}

	public void setImages(List<ImageAttribute> images) {
		this.images = images;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
