/*
 * Accepts an existing json file as a UIElement when reading its widgetTree yields a non-empty
 * list; read failures are logged and treated as no match.
 */
package org.mivinex.simpleview.matcher;

import com.jayway.jsonpath.JsonPath;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.simpleview.element.UIElement;

public class UIMatcher implements Matcher{
	
	private static final String SCENE_MATCH_FILE_SUFFIX = ".json";
	
	@Override
	public UIElement match(MatchParam param) {
		if (param == null) {
			return null;
		}
		String filePath = param.getFilePath();
		if (!filePath.endsWith(SCENE_MATCH_FILE_SUFFIX)) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		try {
			List<Object> widgetTree = JsonPath
					.read(file, ".widgetTree");
			if(widgetTree == null || widgetTree.isEmpty()){
				return null;
			}
		} catch (IOException e) {
			CocosLogger.getLogger(getClass()).error(e.getMessage());
			return null;
		}
		// The element keeps the path as given, whereas LocalMatcher and SceneMatcher store
		// absolute paths.
		return new UIElement(filePath);
	}

}
