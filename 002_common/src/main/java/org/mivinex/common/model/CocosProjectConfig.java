/*
 * Maps a project configuration to JSON keys with Gson annotations: a native flag, a project type
 * string, and a nested assets section whose ignores list collects file names. Both the assets
 * section and its list start non-null and empty, so add, remove and clear work on a fresh instance
 * without any setup.
 */
package org.mivinex.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CocosProjectConfig {

    @SerializedName("has_native")
	private boolean hasNative;

    @SerializedName("project_type")
	private String projectType;

    @SerializedName("assets")
	private Assets assets = new Assets();

	public boolean isHasNative() {
		return hasNative;
	}

	public void setHasNative(boolean hasNative) {
		this.hasNative = hasNative;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public Assets getAssets() {
		return assets;
	}

	public void setAssets(Assets assets) {
		this.assets = assets;
	}
	
	public static class Assets
	{
		List<String> ignores = new ArrayList<String>(); 
		
		public List<String> getIgnores()
		{
			return ignores;
		}
		
		public void setIgnores(List<String> ignores)
		{
			this.ignores = ignores;
		}
		
		public void addToIgnores(String fileName)
		{
			ignores.add(fileName);
		}
		
		/**
		 * Removes only the first matching entry and returns true only if the name was present,
		 * since the list allows duplicates.
		 */
		public boolean removeFromIgnores(String fileName)
		{
			return ignores.remove(fileName);
		}
		
		public void clearIgnores()
		{
			ignores.clear();
		}
	}
}
