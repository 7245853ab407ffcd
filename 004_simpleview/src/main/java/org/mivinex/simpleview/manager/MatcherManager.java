/*
 * Holds an ordered list of Matcher instances and resolves a MatchParam to an Element by trying
 * them in registration order; the first non-null result wins, so the order of addMatcher calls
 * decides which matcher claims a file that several could accept.
 */
package org.mivinex.simpleview.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.matcher.MatchParam;
import org.mivinex.simpleview.matcher.Matcher;

public class MatcherManager{
	
	private List<Matcher> matchers = Collections
			.synchronizedList(new ArrayList<Matcher>());
	
	public void addMatcher(Matcher matcher) {
		matchers.add(matcher);
	}
	
	/**
	 * 匹配
	 * 
	 * @param param 匹配时,用于参数
	 * @return 匹配后的Element,若无法匹配到,返回null
	 */
	public Element match(MatchParam param) {
		Element result = null;
		for(Matcher matcher : matchers){
			result = matcher.match(param);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
}
