/*
 * Builds a server-backed HTML5 preview for CCBElement inputs by giving the shared build in
 * ServerElementBuilder a template file and two extra template parameters. The template is read
 * from the templates directory. The parameters are the element's resource path wrapped in double
 * quotes and a block of JavaScript that registers one empty controller for each name the element
 * reports.
 */
package org.mivinex.simpleview.build;

import java.io.File;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.manager.PathManager;
import org.mivinex.simpleview.element.CCBElement;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.template.FileTemplate;
import org.mivinex.simpleview.template.Template;
import org.mivinex.simpleview.template.TemplateParam;
import org.mivinex.simpleview.util.Constants;

//构建动画
public class CCBElementBuilder extends ServerElementBuilder {
	//动画控制器参数
	private static final String JSCONTROLLERS_TEMPLATE_KEY = "jsControllers";
	//资源路径
	private static final String RESOURCEPATH_TEMPLATE_KEY = "resourcePath";

	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ElementBuilder#adapter(org.mivinex.simpleview.element.Element)
	 */
	@Override
	public boolean adapter(Element element) {
		// Accepts only CCBElement instances; a null element fails the instanceof test and gives
		// false.
		return element instanceof CCBElement;
	}

	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ServerElementBuilder#getTemplate()
	 */
	@Override
	protected Template getTemplate() {
		String templatePath = PathManager.instance.getTemplatesPath() + File.separator + Constants.HTML5_JS_TEMPLATE_CCB;
		// A missing path, or a path to a directory, is logged and returns null, and the base build
		// then stops with a "template not found" error.
		if (!new File(templatePath).isFile()) {
			CocosLogger.getLogger(this.getClass()).error(
					"that template can not be read:" + templatePath);
			return null;
		}
		return new FileTemplate(templatePath);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ServerElementBuilder#getTemplateParam(org.mivinex.simpleview.element.Element)
	 */
	@Override
	protected TemplateParam[] getTemplateParam(Element element) {
		//如果是动画配置，则需要设置模板参数
		if (element instanceof CCBElement) {
			//获取所有可用的动画关联的控制器
			String[] jsControllers = ((CCBElement) element).getAllJsController();
			//控制器代码
			StringBuilder jsControllersBuff = new StringBuilder();
			//循环注册所有的动画控制器
			for (String jsController : jsControllers) {
				// Each controller name becomes one CRLF-terminated line; for example, the name
				// Main yields cc.BuilderReader.registerController("Main", {}); and an empty array
				// leaves this parameter as an empty string.
				jsControllersBuff
					.append("cc.BuilderReader.registerController(\"")
					.append(jsController)
					.append("\", {});")
					.append("\r\n");
			}
			//最终输出设置
			TemplateParam resourcePathParam = new TemplateParam(RESOURCEPATH_TEMPLATE_KEY,
					"\"" + ((CCBElement) element).getResourcePath() + "\"");
			TemplateParam jsControllersParam = new TemplateParam(JSCONTROLLERS_TEMPLATE_KEY, jsControllersBuff.toString());
			return new TemplateParam[]{resourcePathParam, jsControllersParam};
		}
		// Any other element type contributes no extra parameters, so only the base load-file and
		// root-file parameters reach the template.
		return null;
	}

}
