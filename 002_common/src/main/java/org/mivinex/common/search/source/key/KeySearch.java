/*
 * Base for key generators: createKeys builds the list, and getKeyType reports LEFT_KEY or
 * LEFT_AND_TWOSIDE_KEY as the subclass sets it.
 */
package org.mivinex.common.search.source.key;

import java.util.ArrayList;
import java.util.List;

public abstract class KeySearch {
	public final int LEFT_KEY = 0;
	public final int LEFT_AND_TWOSIDE_KEY = 1;
	protected int type;
	protected List<String> keys = new ArrayList<String>();
	
	public abstract List<String> createKeys();
	
	public int getKeyType(){
		return type;
	}
}
