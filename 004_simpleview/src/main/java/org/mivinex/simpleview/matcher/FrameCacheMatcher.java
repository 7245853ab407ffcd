/*
 * Recognises sprite frame plists that sit next to a png texture and turns them into a
 * FrameCacheElement listing the cut rectangles of every frame. It locates the texture, parses the
 * plist, and reads the metadata format value to choose a frame reader. It returns null whenever
 * the texture, the document or any usable frame is missing.
 */
package org.mivinex.simpleview.matcher;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.utils.FileUtil;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.FrameCacheElement;
import org.mivinex.simpleview.image.ImageCutParam;
import org.mivinex.simpleview.util.XMLUtil;
import org.dom4j.Document;

/**
 * {@link FrameCacheMatcher} 对应 FrameCache 文件 其plist文件类似
 * 
 */
public class FrameCacheMatcher implements Matcher {

	private static final String FRAMECACHE_MATCH_FILE_SUFFIX = ".plist";

	private static final String METADATA_FORMAT = "format";

	private static final String METADATA_FORMAT_ZERO = "0";
	
	private static final String METADATA_FORMAT_ONE = "1";

	private static final String METADATA_FORMAT_TWO = "2";

	private static final String METADATA_FORMAT_THREE = "3";

	private static final String TEXTURE_FILE_NAME_KEY = "textureFileName";

	private static final String XPATH_KEY_METADATA = "plist/dict/key[text()=\"metadata\"]";

	@Override
	public Element match(MatchParam param) {
		if (param == null) {
			return null;
		}
		String filePath = param.getFilePath();
		if (filePath == null || !filePath.endsWith(FRAMECACHE_MATCH_FILE_SUFFIX)) {
			return null;
		}
		Map<String, String> values = null;
		String format = null;
		List<ImageCutParam> results = null;
		File textureFile = null;
		ISpriteFrameBuilder build = null;
		String textureFileName = FileUtil.getFileNameIgnoreSuffix(filePath);
		// The texture is expected in the plist's own directory, named as FileUtil derives from the
		// plist path plus ".png"; without it the match fails and an error is logged.
		String textureFilePath = new File(filePath).getParent() + File.separator + textureFileName + ".png";
		textureFile = new File(textureFilePath);
		if (!textureFile.isFile()) {
			CocosLogger.getLogger(getClass()).error("can not found texture file for " + filePath);
			return null;
		}
		org.dom4j.Document document = XMLUtil.instance
				.getDocument(filePath);
		if (document == null) {
			return null;
		}
		org.dom4j.Element metadata = (org.dom4j.Element) document
				.selectSingleNode(XPATH_KEY_METADATA);
		if (metadata != null) {
			org.dom4j.Element metadataDict = XMLUtil.instance.getDict(metadata);
			if (metadataDict != null) {
				values = XMLUtil.instance.getPlistKeyStringMapping(metadataDict);
				format = values.get(METADATA_FORMAT);
			}
		}
		// No metadata, no format value, or "0" selects Format0; "1" and "2" share Format2; "3"
		// selects Format3; any other value is logged and rejected.
		if (format == null || values == null
				|| METADATA_FORMAT_ZERO.equals(format)) {
			build = new Format0();
		} else if (METADATA_FORMAT_ONE.equals(format)
				|| METADATA_FORMAT_TWO.equals(format)) {
			build = new Format2();
		} else if (METADATA_FORMAT_THREE.equals(format)) {
			build = new Format3();
		} else {
			CocosLogger.getLogger(getClass()).error("un expect format " + format + " for " + filePath);
			return null;
		}
		results = build.build(textureFile, document);
		// A plist whose frames all fail to parse counts as no match, so another matcher may still
		// claim the file.
		if (results == null || results.isEmpty()) {
			return null;
		}
		// The element is keyed by the texture's absolute path, and the plist path is stored
		// alongside it.
		FrameCacheElement element = new FrameCacheElement(textureFile.getAbsolutePath());
		element.setResults(results);
		element.setPlistPath(filePath);
		return element;
	}

}
