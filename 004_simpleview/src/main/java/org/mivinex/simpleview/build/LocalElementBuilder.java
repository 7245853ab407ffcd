/*
 * Fallback builder that wraps the file path of any non-null element in a plain SimpleViewInput,
 * with no server, template or image step.
 */
package org.mivinex.simpleview.build;

import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.view.input.SimpleViewInput;

//文件配置构建器
public class LocalElementBuilder implements ElementBuilder {

	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ElementBuilder#build(org.mivinex.simpleview.element.Element)
	 */
	@Override
	public SimpleViewInput build(Element element) {
		//传入数据不可以为空
		if (null == element) {
			return null;
		}
		return new SimpleViewInput(element.getFilePath());
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ElementBuilder#adapter(org.mivinex.simpleview.element.Element)
	 */
	@Override
	public boolean adapter(Element element) {
		//可以处理所有配置
		if (element != null) {
			// Accepts every non-null element, whatever its concrete type.
			return true;
		}
		return false;
	}

}
