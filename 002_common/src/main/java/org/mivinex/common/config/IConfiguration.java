/*
 * Common contract for reading a config object by its class and writing one back.
 */
package org.mivinex.common.config;

public interface IConfiguration {
	
	<T> T getConfig(Class<T> type);
	
	boolean save(Object config);
	
}
