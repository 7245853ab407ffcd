/*
 * Turns a JSON file into an object of the given class with Gson, and writes any object back as
 * indented JSON; both use UTF-8 and log errors instead of throwing.
 */
package org.mivinex.common.json;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.mivinex.common.logger.CocosLogger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * 用Gson读写JSON文件中的对象
 */
public class JsonBean<T> {

	/**
	 * 文件不存在、为空或无法解析时返回null
	 */
	public T readBean(String path, Class<T> type) {
		File file = new File(path);
		// A missing path or a directory gives null without logging.
		if (!file.isFile()) {
			return null;
		}
		try {
			// An empty file also gives null, as Gson returns null for empty input.
			return new Gson().fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8), type);
		} catch (IOException | JsonParseException e) {
			CocosLogger.getLogger(getClass()).error("can not read " + path, e);
			return null;
		}
	}

	public void writerBean(String path, Object bean) {
		try {
			String json = new GsonBuilder().setPrettyPrinting().create().toJson(bean);
			FileUtils.writeStringToFile(new File(path), json, StandardCharsets.UTF_8);
		} catch (IOException e) {
			CocosLogger.getLogger(getClass()).error("can not write " + path, e);
		}
	}
}
