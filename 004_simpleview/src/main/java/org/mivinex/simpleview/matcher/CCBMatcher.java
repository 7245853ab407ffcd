/*
 * Matches a ccb/ccbi file pair and builds a CCBElement tree from it: the ccb file is parsed as
 * plist XML, its jsController string is recorded, and each nested dict whose type marks a ccb file
 * reference is resolved under the root's res/ folder and matched recursively as a child. Both
 * files of the pair must exist on disk before any parsing happens.
 */
package org.mivinex.simpleview.matcher;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.mivinex.simpleview.element.CCBElement;
import org.mivinex.simpleview.util.XMLUtil;
import org.mivinex.simpleview.util.Constants;
import org.dom4j.Document;
import org.dom4j.Element;

public class CCBMatcher implements Matcher {
	
	private static final String XPATH_KEY_JSCONTROLLER = "plist/dict/dict/key[text()=\"jsController\"]";
	
	private static final String XPATH_KEY_SUBCCB = "plist/dict/dict//dict";
	
	public static final String DEFAULT_CCB_SEARCHPATH = "res/";
	
	@Override
	public CCBElement match(MatchParam param) {
		if (param == null) {
			return null;
		}
		String filePath = param.getFilePath();
		String ccbFilePath = null;
		String ccbiFilePath = null;
		// Either file of the pair can be passed; when its suffix check passes, the other path
		// comes from dropping or appending the final "i", so "main.ccbi" gives "main.ccb" and
		// "main.ccb" gives "main.ccbi". Any other suffix leaves both paths null, and getFile then
		// rejects them.
		if (filePath.endsWith(Constants.CCBI_MATCH_FILE_SUFFIX)) {
			ccbFilePath = filePath.substring(0, filePath.length() - 1);
			ccbiFilePath = filePath;
		} else if (filePath.endsWith(Constants.CCB_MATCH_FILE_SUFFIX)) {
			ccbFilePath = filePath;
			ccbiFilePath = filePath + "i";
		}
		File ccbiFile = getFile(ccbiFilePath);
		File ccbFile = getFile(ccbFilePath);
		if (ccbiFile == null || ccbFile == null) {
			return null;
		}
		// The XML is read from the ccb file, while the element is keyed by the ccbi path.
		org.dom4j.Document document = XMLUtil.instance
				.getDocument(ccbFilePath);
		return match(document, ccbiFilePath, param.getRootFilePath());
	}

	private File getFile(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		return file;
	}
	
	private String findJsController(org.dom4j.Document document) {
		org.dom4j.Element jsControllerKey = (org.dom4j.Element) document
				.selectSingleNode(XPATH_KEY_JSCONTROLLER);
		if (jsControllerKey == null) {
			return null;
		}
		// A plist key's value is the sibling right after it, so the next child after the key must
		// be a string element; a key that is last or is followed by another type yields null.
		org.dom4j.Element dictElement = jsControllerKey.getParent();
		List<org.dom4j.Element> childs = dictElement.elements();
		int index = childs.indexOf(jsControllerKey);
		int jsControlValueIndex = index + 1;
		if (jsControlValueIndex >= childs.size()) {
			return null;
		}
		org.dom4j.Element jsControlValue = childs.get(jsControlValueIndex);
		if (!Constants.PLIST_STRING_NAME.equalsIgnoreCase(jsControlValue.getName())) {
			return null;
		}
		return jsControlValue.getTextTrim();
	}

	private CCBElement match(org.dom4j.Document document, String filePath,
			String rootFilePath) {
		if (document == null) {
			return null;
		}
		CCBElement result = new CCBElement(filePath);
		result.setResourcePath(DEFAULT_CCB_SEARCHPATH);
		// find jsControlled file
		String jsController = findJsController(document);
		if (jsController != null) {
			result.setJsControlled(jsController);
		}
		List<org.dom4j.Element> guessChilds = document
				.selectNodes(XPATH_KEY_SUBCCB);
		Map<String, String> keyStringMapping = null;
		String subCCBPath = null;
		CCBElement subCCBElement = null;
		for (org.dom4j.Element element : guessChilds) {
			keyStringMapping = XMLUtil.instance
					.getPlistKeyStringMapping(element);
			if (!Constants.PLIST_CCB_TYPE_CCBFILE.equals(keyStringMapping.get(Constants.PLIST_CCB_TYPE))) {
				continue;
			}
			subCCBPath = keyStringMapping.get(Constants.PLIST_CCB_VALUE);
			if (subCCBPath == null) {
				continue;
			}
			// A reference "ui/btn.ccbi" under root "/proj" becomes "/proj/res/ui/btn.ccbi" with a
			// "/" separator; references that fail to match are skipped.
			subCCBPath = rootFilePath + File.separator + DEFAULT_CCB_SEARCHPATH + subCCBPath;
			subCCBElement = match(new MatchParam(subCCBPath, rootFilePath));
			if (subCCBElement == null) {
				continue;
			}
			result.addChildren(subCCBElement);
		}
		return result;
	}
}
