/*
 * Records one modification time per package name, so callers can compare stored times; a package
 * never set reads as 0.
 */
package org.mivinex.common.model;

import java.util.HashMap;
import java.util.Map;

public class InstalledRuntimeConfig {

	class RuntimeInfo
	{
		private long modifiedTime = 0;

		public RuntimeInfo(long time)
		{
			modifiedTime = time;
		}
		
		public long getModifiedTime()
		{
			return modifiedTime;
		}
	}
	
	private Map<String, RuntimeInfo> root = new HashMap<String, RuntimeInfo>();
	
	public InstalledRuntimeConfig()
	{

	}
	
	public long getInstalledModifiedTime(String packageName)
	{
		if (!root.containsKey(packageName))
			return 0;
		return root.get(packageName).getModifiedTime();
	}
	
	/**
	 * A second call for the same package replaces the earlier entry.
	 */
	public void setInstalledModifiedTime(String packageName, long time)
	{
		RuntimeInfo info = new RuntimeInfo(time);
		root.put(packageName, info);
	}
}
