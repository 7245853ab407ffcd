/*
 * Reads format-0 sprite sheet plists: for every key in the top-level frames dict, it takes the
 * string values of the dict that follows and turns them into an ImageCutParam with position, cut
 * size and original size.
 */
package org.mivinex.simpleview.matcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.mivinex.simpleview.image.ImageCutParam;
import org.mivinex.simpleview.util.XMLUtil;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * {@link Format0}
 * 			format 默认为0
 */
public class Format0 implements ISpriteFrameBuilder {

	private static final String XPATH_KEY_FRAME = "plist/dict/key[text()=\"frames\"]";
	
	@Override
	public List<ImageCutParam> build(File textureFile, Document document) {
		Element framesElement = (Element) document
				.selectSingleNode(XPATH_KEY_FRAME);
		if (framesElement == null) {
			return null;
		}
		Element frameValue = XMLUtil.instance.getDict(framesElement);
		List<Element> keys = frameValue.elements("key");
		if (keys == null || keys.isEmpty()) {
			return null;
		}
		Map<String, String> subImage = null;
		ImageCutParam param = null;
		List<ImageCutParam> results = new ArrayList<ImageCutParam>();
		for (Element key : keys) {
			subImage = XMLUtil.instance
					.getPlistKeyStringMapping(XMLUtil.instance.getDict(key));
			param = new ImageCutParam();
			// Each field goes through Integer.parseInt, so a frame that lacks any of x, y, width,
			// height, originalWidth or originalHeight, or holds a non-integer value, throws and is
			// skipped without affecting the other frames.
			try {
				param.setImageName(key.getTextTrim());
				param.setX(Integer.parseInt(subImage.get("x")));
				param.setY(Integer.parseInt(subImage.get("y")));
				param.setCutWidth(Integer.parseInt(subImage.get("width")));
				param.setCutLength(Integer.parseInt(subImage.get("height")));
				param.setWidth(Integer.parseInt(subImage.get("originalWidth")));
				param.setLength(Integer.parseInt(subImage.get("originalHeight")));
			} catch (Exception e) {
				continue;
			}
			results.add(param);
		}
		return results;
	}

	/**
	 * Collects every run of digits in str as an integer, in order; "{{2,3},{40,50}}" gives [2, 3,
	 * 40, 50], and signs are not captured.
	 */
	public List<Integer> findNumber(String str) {
		Pattern p = Pattern.compile("[\\d]+");
		java.util.regex.Matcher m = p.matcher(str);
		List<Integer> results = new ArrayList<Integer>();
		while (m.find()) {
			results.add(Integer.parseInt(m.group()));
		}
		return results;
	}
	
}
