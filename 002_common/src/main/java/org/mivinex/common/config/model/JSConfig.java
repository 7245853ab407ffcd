/*
 * Config bean holding the jsEnginePath and jsEngineCustomPath settings as strings, each tied to
 * the key in its Require annotation, in the form PreferenceConfiguration reads and writes.
 */
package org.mivinex.common.config.model;

import org.mivinex.common.config.Require;

public class JSConfig {

	@Require("org.mivinex.common.js_engine_path")
	private String jsEnginePath;
	@Require("org.mivinex.common.js_engine_custompath")
	private String jsEngineCustomPath;

	public String getJsEnginePath() {
		return jsEnginePath;
	}

	public void setJsEnginePath(String jsEnginePath) {
		this.jsEnginePath = jsEnginePath;
	}

	public String getJsEngineCustomPath() {
		return jsEngineCustomPath;
	}

	public void setJsEngineCustomPath(String jsEngineCustomPath) {
		this.jsEngineCustomPath = jsEngineCustomPath;
	}

}
