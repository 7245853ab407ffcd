package org.mivinex.simpleview.build;

import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.view.input.SimpleViewInput;

//构建器
public interface ElementBuilder {
	
	//根据当前元素信息，构建一个SimpleViewInput对象
	public SimpleViewInput build(Element element);

	//根据当前元素类型，判断是否可以使用当前构建器
	public boolean adapter(Element element);
	
}
