/*
 * One statistics event held in package-visible fields. The three-argument constructor sets value
 * to null.
 */
package org.mivinex.statistics.ga;

/**
 * 一个统计事件：类别、动作、标签和值（可为null）
 */
public class EventInfo {

	String category;
	String action;
	String label;
	String value;

	public EventInfo(String category, String action, String label) {
		this(category, action, label, null);
	}

	public EventInfo(String category, String action, String label, String value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}
}
