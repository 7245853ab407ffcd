package org.mivinex.statistics.ga;

public interface GAConstants$EventValue {
	/**
	 * 默认值
	 */
	String DEFAULT = "1";
}
