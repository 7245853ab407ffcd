package org.mivinex.statistics.ga;

import java.util.HashMap;

/**
 * Keys are the hour of day divided by two, as strings "0" to "11"; each value is the two-hour
 * range.
 */
class GAConstants$EventLabel$1 extends HashMap {
	GAConstants$EventLabel$1() {
		put("0", "0-2");
		put("1", "2-4");
		put("2", "4-6");
		put("3", "6-8");
		put("4", "8-10");
		put("5", "10-12");
		put("6", "12-14");
		put("7", "14-16");
		put("8", "16-18");
		put("9", "18-20");
		put("10", "20-22");
		put("11", "22-24");
	}
}
