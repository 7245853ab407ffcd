/*
 * Immutable pair of the previewed file's path and its project's root path, both fixed at
 * construction.
 */
package org.mivinex.simpleview.matcher;

/**
 * 匹配的参数：要预览的文件和它所在项目的根目录
 */
public class MatchParam {

	private final String filePath;
	private final String rootFilePath;

	public MatchParam(String filePath, String rootFilePath) {
		this.filePath = filePath;
		this.rootFilePath = rootFilePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getRootFilePath() {
		return rootFilePath;
	}
}
