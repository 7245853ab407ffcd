/*
 * Holds a title with a width and height, all set only by the constructor.
 */
package org.mivinex.common.model;

/**
 * 模拟器的一种屏幕尺寸（config.json 的 simulator_screen_size）
 */
public class Simulator {

	private String title;
	private int width;
	private int height;

	public Simulator(String title, int width, int height) {
		this.title = title;
		this.width = width;
		this.height = height;
	}
}
