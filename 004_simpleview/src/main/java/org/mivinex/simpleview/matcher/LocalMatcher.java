/*
 * Accepts any existing file whose extension is in a fixed list and wraps it as a LocalElement
 * keyed by its absolute path.
 */
package org.mivinex.simpleview.matcher;

import java.io.File;

import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.LocalElement;

/**
 * {@link LocalMatcher} 本地匹配器
 * 当找不到匹配器时,就匹配至此
 * 当前所有的本地文件都可能进行关联,这样至少可以
 * 关联 文本 和 图片
 *
 */
public class LocalMatcher implements Matcher {

	public static final String[] ALLOW_FILE_ASSOCIATIONS = new String[] { "xml",
			"plist", "graffle", "png", "jpeg", "jpg", "gif", "ico", "bmp",
			"html", "htm", "atlas", "fsh", "fnt", "vsh" };
	
	@Override
	public Element match(MatchParam param) {
		if (param == null) {
			return null;
		}
		String filePath = param.getFilePath();
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		String fileName = file.getName();
		LocalElement localElement = new LocalElement(file.getAbsolutePath());
		// Extensions are compared case-sensitively against the end of the name after a dot, so
		// "logo.png" matches but "logo.PNG" does not.
		for (String associations : ALLOW_FILE_ASSOCIATIONS) {
			if (fileName.endsWith("." + associations)) {
				return localElement;
			}
		}
		return null;
	}

}
