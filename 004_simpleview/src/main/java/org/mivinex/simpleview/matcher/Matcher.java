package org.mivinex.simpleview.matcher;

import org.mivinex.simpleview.element.Element;

/**
 * One file-type recognizer. It must return null to let the next matcher try.
 */
public interface Matcher{
	
	/**
	 * 匹配
	 * 
	 * @param param 匹配时,用于参数
	 * @return 匹配后的Element,若无法匹配到,返回null
	 */
	Element match(MatchParam param);	
	
}
