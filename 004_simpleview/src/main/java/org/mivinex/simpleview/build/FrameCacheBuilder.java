/*
 * Turns a FrameCacheElement into a multi-image preview rather than a served page. An ImageCuter
 * working in the frame cache temp directory cuts the element's results out of the file at its file
 * path. The resulting image attributes become a MultiImageInput titled with the plist path.
 */
package org.mivinex.simpleview.build;

import java.io.File;
import java.util.List;

import org.mivinex.common.manager.PathManager;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.FrameCacheElement;
import org.mivinex.simpleview.image.ImageAttribute;
import org.mivinex.simpleview.image.ImageCuter;
import org.mivinex.simpleview.view.input.MultiImageInput;
import org.mivinex.simpleview.view.input.SimpleViewInput;

//帧动画配置构建
public class FrameCacheBuilder implements ElementBuilder {

	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ElementBuilder#build(org.mivinex.simpleview.element.Element)
	 */
	@Override
	public SimpleViewInput build(Element element) {
		//将对象转换为帧动画配置对象
		FrameCacheElement fElement = (FrameCacheElement) element;
		//获取图片剪切工具
		ImageCuter cuter = new ImageCuter(PathManager.instance.getFrameCacheTempPath());
		//根据帧动画配置，使用图集工具将配置读取为信息
		List<ImageAttribute> subImages = cuter.cut(fElement.getResults(), new File(fElement
				.getFilePath()));
		//信息集合不可以为空
		if (subImages == null || subImages.isEmpty()) {
			// If the cutter yields null or no images, there is nothing to show, so the caller gets
			// null rather than an empty input.
			return null;
		}
		//设置为预览形式
		MultiImageInput input = new MultiImageInput(null);
		input.setImages(subImages);
		input.setTitle(fElement.getPlistPath());
		return input;
	}

	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ElementBuilder#adapter(org.mivinex.simpleview.element.Element)
	 */
	@Override
	public boolean adapter(Element element) {
		// build casts without a check, so it relies on this test having accepted the element
		// first.
		return element instanceof FrameCacheElement;
	}

}
