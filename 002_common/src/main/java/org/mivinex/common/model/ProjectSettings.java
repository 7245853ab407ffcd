/*
 * Plain holder for four version strings, for the IDE, template, runtime and engine, with getters
 * and setters. There are no defaults and no validation, so each value is null until its setter
 * runs and is returned exactly as it was stored.
 */
package org.mivinex.common.model;

public class ProjectSettings {
	private String ideVersion;

	private String templateVersion;

	private String runtimeVersion;
	
	private String engineVersion;

	public String getIdeVersion() {
		return ideVersion;
	}

	public void setIdeVersion(String ideVersion) {
		this.ideVersion = ideVersion;
	}

	public String getTemplateVersion() {
		return templateVersion;
	}

	public void setTemplateVersion(String templateVersion) {
		this.templateVersion = templateVersion;
	}

	public String getRuntimeVersion() {
		return runtimeVersion;
	}

	public void setRuntimeVersion(String runtimeVersion) {
		this.runtimeVersion = runtimeVersion;
	}
	
	public String getEngineVersion() {
		return engineVersion;
	}

	public void setEngineVersion(String engineVersion) {
		this.engineVersion = engineVersion;
	}

}
