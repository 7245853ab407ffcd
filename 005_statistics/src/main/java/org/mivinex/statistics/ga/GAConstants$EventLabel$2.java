package org.mivinex.statistics.ga;

import java.util.HashMap;

/**
 * Keys are the strings built by genUseDurationTimeEvent: "0", "0.5", whole hours "1" to "9", and
 * "10" for ten hours or more.
 */
class GAConstants$EventLabel$2 extends HashMap {
	GAConstants$EventLabel$2() {
		put("0", "<0.5");
		put("0.5", "0.5-1");
		put("1", "1-2");
		put("2", "2-3");
		put("3", "3-4");
		put("4", "4-5");
		put("5", "5-6");
		put("6", "6-7");
		put("7", "7-8");
		put("8", "8-9");
		put("9", "9-10");
		put("10", ">10");
	}
}
