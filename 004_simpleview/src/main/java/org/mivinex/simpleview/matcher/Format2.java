/*
 * Reads sprite sheet plists of format 1 or 2, where each frame stores its rectangle as one string
 * under frame and its untrimmed size under sourceSize; each valid frame becomes an ImageCutParam,
 * and frames that do not fit are skipped.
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
 * {@link Format2}
 * 			format 的值为2或1
 */
public class Format2 implements ISpriteFrameBuilder {

	private static final String XPATH_KEY_FRAME = "plist/dict/key[text()=\"frames\"]";
	
	private static final String FRAME_KEY = "frame";

	private static final String SOURCESIZE_KEY = "sourceSize";

	private static final String ROTATED_KEY = "rotated";
	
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
		String frame = null;
		List<Integer> position = null;
		String rotated = null;
		List<ImageCutParam> results = new ArrayList<ImageCutParam>();
		for (Element key : keys) {
			subImage = XMLUtil.instance
					.getPlistKeyStringMapping(XMLUtil.instance.getDict(key));
			param = new ImageCutParam();
			param.setImageName(key.getTextTrim());
			frame = subImage.get(FRAME_KEY);
			if (frame == null) {
				continue;
			}
			// The rectangle must yield exactly four numbers; for example "{{2,4},{30,40}}" gives x
			// 2, y 4, cut width 30 and cut length 40.
			position = findNumber(frame);
			if (position == null || position.size() != 4) {
				continue;
			}
			param.setX(position.get(0));
			param.setY(position.get(1));
			param.setCutWidth(position.get(2));
			param.setCutLength(position.get(3));
			// A missing rotated entry counts as not rotated, and only the exact string "true"
			// marks a frame as rotated.
			rotated = subImage.get(ROTATED_KEY);
			if (rotated == null) {
				rotated = "false";
			}
			param.setRotated("true".equals(rotated));
			// sourceSize must give exactly two numbers, for width and length; "{32,44}" gives 32
			// and 44.
			position = findNumber(subImage.get(SOURCESIZE_KEY));
			if (position == null || position.size() != 2) {
				continue;
			}
			param.setWidth(position.get(0));
			param.setLength(position.get(1));
			results.add(param);
		}
		return results;
	}

	/**
	 * Returns each digit run in str as an integer, in order of appearance, with no signs or
	 * decimal points.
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
