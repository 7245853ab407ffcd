/*
 * Reads format-3 sprite sheet plists, turning each entry of the frames dict into an ImageCutParam
 * built from several separate string fields. An entry that lacks a required field or has the wrong
 * count of numbers is skipped, and the rest are returned in key order.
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
 * {@link Format3}
 * 			format 的值为3
 */
public class Format3 implements ISpriteFrameBuilder {

	private static final String XPATH_KEY_FRAME = "plist/dict/key[text()=\"frames\"]";
	
	private static final String FRAME_KEY = "textureRect";

	private static final String SOURCESIZE_KEY = "spriteSize";
	private static final String ORIGINALSIZE_KEY = "spriteSourceSize";

	private static final String ROTATED_KEY = "textureRotated";

	/**
	 * Used for format 3. Position comes from textureRect, the cut size from spriteSize and the
	 * original size from spriteSourceSize, so the width and height in textureRect are ignored.
	 */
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
			// textureRect must still hold four numbers even though only the first two are kept;
			// "{{8,16},{30,40}}" gives x 8 and y 16.
			position = findNumber(frame);
			if (position == null || position.size() != 4) {
				continue;
			}
			param.setX(position.get(0));
			param.setY(position.get(1));
			// Unlike the format 1/2 reader, a missing textureRotated entry drops the frame instead
			// of defaulting to false.
			rotated = subImage.get(ROTATED_KEY);
			if (rotated == null) {
				continue;
			}
			param.setRotated("true".equals(rotated));
			// spriteSize "{30,40}" sets cut width 30 and cut length 40; spriteSourceSize "{32,44}"
			// below sets width 32 and length 44.
			position = findNumber(subImage.get(SOURCESIZE_KEY));
			if (position == null || position.size() != 2) {
				continue;
			}
			param.setCutWidth(position.get(0));
			param.setCutLength(position.get(1));
			position = findNumber(subImage.get(ORIGINALSIZE_KEY));
			if (position == null || position.size() != 2) {
				continue;
			}
			param.setWidth(position.get(0));
			param.setLength(position.get(1));
			results.add(param);
		}
		// The list can be empty when every frame was skipped; only a missing frames key or a
		// frames dict without keys gives null.
		return results;
	}

	/**
	 * Extracts each run of digits in str as an integer, left to right; minus signs and decimal
	 * points are not captured.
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
