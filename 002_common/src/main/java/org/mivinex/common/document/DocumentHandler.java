/*
 * Reads and writes whole text files as UTF-8 through Commons IO, reached through its single enum
 * constant; failures are logged, never thrown.
 */
package org.mivinex.common.document;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.mivinex.common.logger.CocosLogger;

/**
 * 读写文本文件（UTF-8）
 */
public enum DocumentHandler {
	instance;

	/**
	 * 文件的内容，读不到时返回null
	 */
	public String readFile(String path) {
		try {
			return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A missing or unreadable file ends here and returns null, while an empty file reads
			// as an empty string.
			CocosLogger.getLogger(getClass()).error("can not read " + path + ": " + e.getMessage());
			return null;
		}
	}

	public void writeFile(String content, String path) {
		try {
			FileUtils.writeStringToFile(new File(path), content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			CocosLogger.getLogger(getClass()).error("can not write " + path + ": " + e.getMessage());
		}
	}
}
