/*
 * Wraps a log4j Logger behind a small info and error API; LOG is a shared instance named after the
 * base package.
 */
package org.mivinex.common.logger;

import org.apache.log4j.Logger;

/**
 * 日志工具：log4j 1.2 的包装，CommonPlugin.start 用 log4j.properties 配置它
 */
public class CocosLogger {

	public static final CocosLogger LOG = getLogger("org.mivinex.common");

	private final Logger logger;

	private CocosLogger(Logger logger) {
		this.logger = logger;
	}

	public static CocosLogger getLogger(Class<?> clazz) {
		// Each call builds a new wrapper, but log4j hands back the same Logger for the same name.
		return new CocosLogger(Logger.getLogger(clazz));
	}

	public static CocosLogger getLogger(String name) {
		return new CocosLogger(Logger.getLogger(name));
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void error(String message, Throwable throwable) {
		logger.error(message, throwable);
	}
}
