/*
 * Treats a plist as a particle file when its top-level dict has a textureFileName string,
 * producing a ParticleElement that lists the texture as a file to load if it exists beside the
 * plist.
 */
package org.mivinex.simpleview.matcher;

import java.io.File;
import java.util.List;

import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.ParticleElement;
import org.mivinex.simpleview.util.XMLUtil;
import org.dom4j.Document;

public class ParticleMatcher implements Matcher {
	
	private static final String SCENE_MATCH_FILE_SUFFIX = ".plist";
	
	private static final String XPATH_KEY_TEXTUREFILENAME = "plist/dict/key[text()=\"textureFileName\"]";
	
	private static final String ELEMENT_KEY_STRING = "string";
	
	
	@Override
	public Element match(MatchParam param) {
		if (param == null) {
			return null;
		}
		String filePath = param.getFilePath();
		if (!filePath.endsWith(SCENE_MATCH_FILE_SUFFIX)) {
			return null;
		}
		org.dom4j.Document document = XMLUtil.instance
				.getDocument(filePath);
		if (document == null) {
			return null;
		}
		return match(document, new File(filePath));
	}

	private Element match(org.dom4j.Document document, 
			File file){
		if (document == null) {
			return null;
		}
		ParticleElement result = new ParticleElement(file.getAbsolutePath());
		org.dom4j.Element textureFileKey = (org.dom4j.Element) document
				.selectSingleNode(XPATH_KEY_TEXTUREFILENAME);
		if (textureFileKey == null) {
			return null;
		}
		// The key's value is the next sibling element and must be a string element; a key with no
		// following element, or with another value type, means no match.
		org.dom4j.Element dictElement = textureFileKey.getParent();
		List<org.dom4j.Element> childs = dictElement.elements();
		int index = childs.indexOf(textureFileKey);
		int textureFileValueIndex = index + 1;
		if (textureFileValueIndex >= childs.size()) {
			return null;
		}
		org.dom4j.Element textureFileValue = childs.get(textureFileValueIndex);
		if (!ELEMENT_KEY_STRING.equalsIgnoreCase(textureFileValue.getName())) {
			return null;
		}
		// The texture name is resolved against the plist's directory; if the texture is missing,
		// the element is still returned, just without a load file.
		File guessFile = new File(file.getParent() + File.separator + textureFileValue.getTextTrim());
		if (guessFile.isFile()) {
			result.addLoadFile(guessFile.getAbsolutePath());
		}
		return result;
	}
}
