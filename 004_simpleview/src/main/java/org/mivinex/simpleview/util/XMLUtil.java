/*
 * Singleton enum that loads XML files into dom4j documents and reads plist-style structures from
 * them. getDocument parses a file with validation, DTD loading and external entities switched off,
 * returning null for a null or non-file path or any read failure. getPlistKeyStringMapping walks a
 * dict-like element's children as key/value pairs, and getDict returns the dict element that
 * directly follows a given element among its siblings. No state is kept between calls.
 */
package org.mivinex.simpleview.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mivinex.common.logger.CocosLogger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * xml处理
 */
public enum XMLUtil {

	/**
	 * The single enum constant is the shared instance for all callers.
	 */
	instance;

	/**
	 * Xerces feature that, set to false, stops the parser from loading an external DTD.
	 */
	private static final String DTD_FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	public Document getDocument(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		// Directories and missing paths return null instead of raising a parse error.
		if (file == null || !file.isFile()) {
			return null;
		}
		Document document = null;
		SAXReader reader = new SAXReader();
		FileInputStream input = null;
		reader.setValidation(false);
		reader.setIncludeExternalDTDDeclarations(false);
		reader.setIncludeInternalDTDDeclarations(false);
		// If the parser rejects a feature, the error is only logged, the remaining setFeature
		// calls in this block are skipped, and parsing still goes ahead.
		try {
			reader.setFeature(DTD_FEATURE, false);
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e1) {
			CocosLogger.getLogger(this.getClass()).error(e1.getMessage());
		}
		// Any exception while reading is logged and document stays null, so callers must handle a
		// null result.
		try {
			input = new FileInputStream(file.getAbsolutePath());
			document = reader.read(file.getAbsolutePath());
		} catch (Exception e) {
			CocosLogger.getLogger(this.getClass()).error(e.getMessage());
		} finally {
			// Closes the stream on both the success and failure paths.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					CocosLogger.getLogger(this.getClass()).error(e.getMessage());
				}
			}
		}
		return document;
	}

	/**
	 * 解析plist的key以及对应的string，一般这样的结构<key>x</key> \n <string>x</string>
	 * 
	 * @param element
	 *            plist内容
	 * @return 解析出来的键值表，里面可能出键和值为null
	 */
	public Map<String, String> getPlistKeyStringMapping(Element element) {
		// Never returns null; a null element yields an empty map.
		Map<String, String> results = new HashMap<>();
		if (element == null) {
			return results;
		}
		List<Element> childs = element.elements();
		Element guessKey = null;
		Element guessString = null;
		// Steps two children at a time, and the size-1 bound keeps i+1 in range; with 5 children
		// it checks pairs (0,1) and (2,3) and ignores child 4. A pair whose first element is not a
		// key is skipped whole, with no re-alignment.
		for (int i = 0; i < childs.size() - 1; i = i + 2) {
			guessKey = childs.get(i);
			guessString = childs.get(i + 1);
			if (Constants.PLIST_KEY_NAME.equals(guessKey.getName())) {
				// Stores trimmed text for string and integer values; a repeated key overwrites the
				// earlier value.
				if (Constants.PLIST_STRING_NAME.equals(guessString.getName()) || Constants.PLIST_INTEGER_NAME.equals(guessString.getName())) {
					results.put(guessKey.getTextTrim(), guessString.getTextTrim());
				}
				if (Constants.PLIST_TRUE_NAME.equals(guessString.getName())) {
					results.put(guessKey.getTextTrim(), Constants.PLIST_TRUE_NAME);
				}
				if (Constants.PLIST_FALSE_NAME.equals(guessString.getName())) {
					results.put(guessKey.getTextTrim(), Constants.PLIST_FALSE_NAME);
				}
			}
		}
		return results;
	}

	/**
	 * 根据某元素的下一个元素获取其对应的<dict></dict>
	 * 
	 * @param element
	 *            源元素
	 */
	public Element getDict(Element element) {
		if (element == null) {
			return null;
		}
		// The search runs over the siblings of element, that is, the children of its parent.
		Element dictElement = element.getParent();
		List<Element> childs = dictElement.elements();

		for (int i = 0; i < childs.size(); i++) {
			// Matches by identity, not by equals, so only this exact node is found.
			if (element == childs.get(i)) {
				// If element is the last sibling there is no following node, so null is returned.
				if (i < childs.size() - 1) {
					Element dict = childs.get(i + 1);
					// The following sibling must be named dict; any other element gives null.
					if (!Constants.PLIST_DICT_NAME.equals(dict.getName())) {
						return null;
					} else {
						return dict;
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}
}
