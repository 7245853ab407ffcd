/*
 * Caches one config object per class over the parent's preference-store reads, so repeated
 * getConfig calls return the same instance, and saving an object makes it the cached one; saveAll
 * writes every cached object back.
 */
package org.mivinex.common.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 具备缓存的配置文件读取工具
 * 
 *
 */
public class BuffedPreferenceConfiguration extends PreferenceConfiguration {
	
	/**
	 * Keyed by config class; null read results are never stored.
	 */
	private Map<Class<?>, Object> cache = Collections.synchronizedMap(new HashMap<Class<?>, Object>());

	public BuffedPreferenceConfiguration(IPreferenceStore store) {
		super(store);
	}

	@SuppressWarnings("unchecked")
	public <T> T getConfig(Class<T> type) {
		Object config = cache.get(type);
		if ((config != null) && (config.getClass() == type)) {
			return (T) config;
		}
		T result = super.getConfig(type);
		if (result != null) {
			cache.put(type, result);
		}
		return result;
	}
	
	public boolean save(Object config) {
		if (config == null) {
			return false;
		}
		// The cache is updated, and true returned, only when the store write reports a Require
		// field.
		if(super.save(config)){
			cache.put(config.getClass(), config);
			return true;
		}
		return false;
	}
	
	public boolean saveAll(){
		for (Object object : cache.values()) {
			save(object);
		}
		// Returns true whatever each save reports.
		return true;
	}
}
