/*
 * Reads and writes a whole config object as JSON at a fixed file path, handing both steps to
 * JsonBean; no Require annotations are involved.
 */
package org.mivinex.common.config;

import org.mivinex.common.json.JsonBean;

public class JsonConfiguration implements IConfiguration {

	private String filePath;
	
	public JsonConfiguration(String filePath){
		this.filePath = filePath;
	}
	
	public <T> T getConfig(Class<T> type) {
		JsonBean<T> json = new JsonBean<T>();
		return json.readBean(filePath, type);
	}

	public boolean save(Object config) {
		JsonBean<Object> json = new JsonBean<Object>();
		json.writerBean(filePath, config);
		return false;
	}
}
