/*
 * Builds search keys from document text between two offsets around a cursor position. The text
 * from just after start up to the cursor always gives a key, and the whole inner text gives
 * another unless the cursor sits at the inner end. Each piece must be at least two characters long
 * and is kept as is.
 */
package org.mivinex.common.search.source.key;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class LuaKeySearch extends KeySearch {

	private IDocument document;
	private int start;
	private int end;
	private int position;
	private String leftStr;
	private String twoSideStr;

	private List<String> keys = new ArrayList<String>();

	public LuaKeySearch(IDocument document, int start, int end, int position) {
		this.document = document;
		this.start = start;
		this.end = end;
		this.position = position;
	}

	@Override
	public List<String> createKeys() {
		// Drops one character at each end; for example, start 10 and end 17 give inner text at 11
		// of length 5, ending at 16.
		int strStart = start + 1;
		int strLength = end - start - 2;
		int strEnd = strStart + strLength;
		try {
			leftStr = document.get(strStart, position - strStart);
			twoSideStr = document.get(strStart, strLength);
		} catch (BadLocationException e) {

		}
		// After a bad offset the strings keep their earlier values, which are null on first use,
		// and collectKeys skips null.
		collectKeys(leftStr);
		// With the cursor at 16 in that example only the left key is made.
		if (position == strEnd) {
			type = LEFT_KEY;
		} else {
			type = LEFT_AND_TWOSIDE_KEY;
			collectKeys(twoSideStr);
		}

		return keys;
	}

	private void collectKeys(String str) {
		if (str != null && str.length() >= 2) {
			CollectionKeys collectionKeys = new CollectionKeys(str);
			collectionKeys.addRule(new SelfKeyRule());
			keys.addAll(collectionKeys.collectRules());
		}
	}
}
