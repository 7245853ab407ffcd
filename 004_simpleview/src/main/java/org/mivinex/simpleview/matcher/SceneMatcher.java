/*
 * Matches json scene files that contain components and collects every fileData path they reference
 * as files to load. It then matches each of those files through the shared MatcherManager, so the
 * scene gets sub-elements for its resources.
 */
package org.mivinex.simpleview.matcher;

import com.jayway.jsonpath.JsonPath;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.minidev.json.JSONArray;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.SceneElement;
import org.mivinex.simpleview.manager.MatcherManager;
import org.mivinex.simpleview.service.PreviewService;

public class SceneMatcher implements Matcher{
	
	private static final String SCENE_MATCH_FILE_SUFFIX = ".json";
	
	private static final String SCENE_MATCH_REGEX = "$..components";
	
	@Override
	public Element match(MatchParam param) {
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
		SceneElement result = null;
		try {
			// "$..components" is a deep scan, so components at any depth are gathered; a file with
			// none is not treated as a scene.
			List<Object> components = JsonPath.read(file, SCENE_MATCH_REGEX);
			if (components.isEmpty()) {
				return null;
			}
			result = new SceneElement(file.getAbsolutePath());
			String root = file.getParent();
			File guessFile = null;
			for (Object component : components) {
				if (!(component instanceof JSONArray)) {
					continue;
				}
				List<String> paths = JsonPath.read(component,
						"$..fileData[*].path");
				for (String path : paths) {
					// Paths are resolved relative to the scene file's directory and kept only when
					// they name an existing file.
					guessFile = new File(root + File.separator + path);
					if (guessFile.isFile()) {
						result.addLoadFile(guessFile.getAbsolutePath());
					}
				}
			}
		} catch (IOException e) {
			CocosLogger.getLogger(getClass()).error(e.getMessage());
			return null;
		}
		MatcherManager manager = PreviewService.getInstance()
				.getMatcherManager();
		if(manager == null){
			return result;
		}
		Element subElement = null;
		// The scene's own path is skipped so matching does not start again on the same file; each
		// other load file is matched with the original root path.
		for (String loadFile : result.getLoadFiles()) {
			if (result.getFilePath().equals(loadFile)) {
				continue;
			}
			subElement = manager.match(new MatchParam(loadFile, param
					.getRootFilePath()));
			result.addSubElement(subElement);
		}
		return result;
	}
}
