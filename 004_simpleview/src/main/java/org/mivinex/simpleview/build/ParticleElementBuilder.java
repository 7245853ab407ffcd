/*
 * Supplies the particle preview template to the server build in ServerElementBuilder. The element
 * is served through the same HTTP handler and generated main.js as the other server previews, with
 * only the base load-file list and root-file parameters.
 */
package org.mivinex.simpleview.build;

import java.io.File;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.manager.PathManager;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.ParticleElement;
import org.mivinex.simpleview.template.FileTemplate;
import org.mivinex.simpleview.template.Template;
import org.mivinex.simpleview.template.TemplateParam;
import org.mivinex.simpleview.util.Constants;

//粒子动画预览构建
public class ParticleElementBuilder extends ServerElementBuilder {

	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ServerElementBuilder#adapter(org.mivinex.simpleview.element.Element)
	 */
	@Override
	public boolean adapter(Element element) {
		return element instanceof ParticleElement;
	}

	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ServerElementBuilder#getTemplate()
	 */
	@Override
	protected Template getTemplate() {
		String templatePath = PathManager.instance.getTemplatesPath() + File.separator + Constants.HTML5_JS_TEMPLATE_PARTICLE;
		// A path that is not an existing regular file is logged and returns null, and the base
		// build then aborts without producing a preview.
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
		// Particle previews add nothing beyond the two base parameters.
		return null;
	}

}
