/*
 * Reads a plist file as XML and returns the names of its frames, which are the keys of the dict
 * that follows the top-level frames key. parser returns null, never an empty set, for a non-plist
 * path, an unreadable file, or a missing frames key or dict. It relies on getDocument to read the
 * file and on getDict to find the sibling dict.
 */
package org.mivinex.common.search.external;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mivinex.common.logger.CocosLogger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class FrameParser {
	
	private static final String XPATH_KEY_FRAME = "plist/dict/key[text()=\"frames\"]";  
	private static final String DTD_FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	public Set<String> parser(String filePath) {
		if(filePath == null || !filePath.endsWith(".plist")) {
			return null;
		}
		
		Document document = getDocument(filePath);
		if(document == null) {
			return null;
		}
		
		Element framesElement = (Element)document.selectSingleNode(XPATH_KEY_FRAME);
		if(framesElement == null) {
			return null;
		}

		Element frameValue = getDict(framesElement);
		if(frameValue == null) {
			return null;
		}

		// elements returns only the direct key children, so keys inside each frame's own dict are
		// not collected; e.g. <dict><key>a.png</key><dict/><key>b.png</key><dict/></dict> gives
		// {a.png, b.png}.
		List<Element> keys = frameValue.elements("key");
		if(keys == null || keys.isEmpty()) {
			return null;
		}
		
		String value = null;
		Set<String> result = new HashSet<String>(keys.size());
		for(Element key : keys) {
			value = key.getTextTrim();
			result.add(value);
		}
		
		return result;
	}
	
	public Document getDocument(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (file == null || !file.isFile()) {
			return null;
		}
		Document document = null;
		SAXReader reader = new SAXReader();
		FileInputStream input = null;
		// 过滤DTD验证
		reader.setValidation(false);
		reader.setIncludeExternalDTDDeclarations(false);
		reader.setIncludeInternalDTDDeclarations(false);
		try {
			// Turning off external DTD loading and external entities keeps parsing within the
			// file; if the reader rejects a feature, the error is logged and reading goes on.
			reader.setFeature(DTD_FEATURE, false);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e1) {
			CocosLogger.getLogger(getClass()).error(e1.getMessage());
		}
		try {
			input = new FileInputStream(file.getAbsolutePath());
			document = reader.read(input);
		} catch (Exception exception) {
			CocosLogger.getLogger(getClass()).error(exception.getMessage());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ioe) {
					CocosLogger.getLogger(getClass()).error(ioe.getMessage());
				}
			}
		}
		// Null when the file is missing or parsing fails; the stream is closed in either case.
		return document;
	}
	
	@SuppressWarnings("unchecked")
	public Element getDict(Element element) {
		if(element == null) {
			return null;
		}
		Element parent = element.getParent();
		List<Element> childs = parent.elements();
		// Finds the element among its parent's children by identity and returns the very next
		// element only if it is named dict.
		for (int i = 0; i < childs.size(); i++) {
			if(element == childs.get(i)) {
				if(i >= childs.size() - 1) {
					return null;
				}
				Element dict = childs.get(i + 1);
				if(!"dict".equals(dict.getName())) {
					return null;
				}
				return dict;
			}
		}
		return null;
	}
}
