/*
 * Builds a browser preview by serving an element's directory through an HTTP handler and
 * generating main.js from a subclass template. build(Element) dispatches on type: local elements
 * get a plain file input, and server elements go through build(ServerElement). That method maps
 * the engine script, project JSON and index page from the templates directory under the root
 * folder's name. It then converts the main file and load files to root-relative paths, renders
 * main.js, maps it as well, and returns the handler with the index URL. Subclasses supply only the
 * template and any extra parameters.
 */
package org.mivinex.simpleview.build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.utils.CharacterUtil;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.LocalElement;
import org.mivinex.simpleview.element.ServerElement;
import org.mivinex.simpleview.server.HTTPResourceHandler;
import org.mivinex.simpleview.template.Template;
import org.mivinex.simpleview.template.TemplateParam;
import org.mivinex.simpleview.view.input.SimpleViewInput;
import org.mivinex.simpleview.view.input.SimpleViewServerInput;
import org.mivinex.simpleview.util.Constants;

//用于处理服务器类型的显示基类
public abstract class ServerElementBuilder implements ElementBuilder {
	//获取模板管理工具
	protected abstract Template getTemplate();
	//获取需要添做到模板的参数
	protected abstract TemplateParam[] getTemplateParam(Element element);
	
	//根据根目录和文件绝对路径，构建文件所在相对路径
	public String getloadPath(String root, String loadFileAbsolutePath) {
		// A null path yields null, and callers treat that as "outside root".
		if (loadFileAbsolutePath == null) {
			return null;
		}
		loadFileAbsolutePath = CharacterUtil.instance.formatFilePath(loadFileAbsolutePath);
		// The path is normalised first and must then lie strictly inside root. For example, root
		// /a/proj with /a/proj/res/x.png gives res/x.png, while /a/project/x.png fails the test
		// because of the appended slash and yields null.
		if (loadFileAbsolutePath.startsWith(root + "/")) {
			return loadFileAbsolutePath.substring(root.length() + 1);
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.mivinex.simpleview.build.ElementBuilder#build(org.mivinex.simpleview.element.Element)
	 */
	@Override
	public SimpleViewInput build(Element element) {
		//如果是空则不构建
		if (element == null) {
			return null;
		}
		//如果是本地预览
		if (element instanceof LocalElement) {
			// LocalElement is checked before ServerElement, so an element of both types gets the
			// plain file input.
			return new SimpleViewInput(element.getFilePath());
		}
		//如果是服务器预览
		if (element instanceof ServerElement) {
			return build((ServerElement) element);
		}
		return null;
	}
	
	//通过服务器预览，构建预览信息
	public SimpleViewInput build(ServerElement element) {
		//获取根目录
		String root = CharacterUtil.instance.formatFilePath(element.getRootPath());
		// A null normalised root is logged and stops the build before any file access.
		if (root == null) {
			CocosLogger.getLogger(this.getClass()).error(
					"root file is not a valid directory:" + root);
			return null;
		}
		//判断文件路径是否是一个真实的文件夹
		File rootFile = new File(root);
		if (!rootFile.isDirectory()) {
			CocosLogger.getLogger(this.getClass()).error(
					"root file is not a valid directory:" + root);
			return null;
		}
		//获取Http服务器处理器
		HTTPResourceHandler handler = new HTTPResourceHandler();
		// The directory's own name is the URL prefix, so every mapped resource and the returned
		// page live under rootName/.
		String rootName = rootFile.getName();
		handler.addRoot(rootName, rootFile);
		//添加预览所需的库
		handler.addURLMapping(
				rootName + "/" + Constants.HTML5_ENGINE_MIN_JS,
				PathManager.instance.getTemplatesPath() + File.separator + Constants.HTML5_ENGINE_MIN_JS);
		handler.addURLMapping(
				rootName + "/" + Constants.HTML5_ENGINE_PROJECT_JSON,
				PathManager.instance.getTemplatesPath() + File.separator + Constants.HTML5_ENGINE_PROJECT_JSON);
		// The index page is served as HTML5_INDEX_NAME but read from HTML5_INDEX_HTML. All three
		// library mappings are registered before the template check, on a handler that is returned
		// only on success.
		handler.addURLMapping(
				rootName + "/" + Constants.HTML5_INDEX_NAME,
				PathManager.instance.getTemplatesPath() + File.separator + Constants.HTML5_INDEX_HTML);
		//生成预览所需的主文件
		Template template = getTemplate();
		if (template == null) {
			CocosLogger.getLogger(this.getClass()).error("template not found");
			return null;
		}
		//设置预览的主文件信息
		String indexFilePath = getloadPath(root, element.getFilePath());
		// The main file must lie inside root, because its relative path is written, quoted, as the
		// root-file parameter.
		if (indexFilePath == null) {
			CocosLogger.getLogger(this.getClass()).error("is not match root:" + root);
			return null;
		}
		//构建需要预先加载的资源
		String[] loadFiles = element.getLoadFiles();
		StringBuilder buff = new StringBuilder();
		// Each entry is overwritten in the returned array by its relative form, quoted and
		// separated by a comma and CRLF; for example, two files under root give
		// "a.png",\r\n"b.png". An entry outside root is logged and left out of the list.
		for (int i = 0; i < loadFiles.length; i++) {
			String loadFile = loadFiles[i];
			loadFiles[i] = getloadPath(root, loadFile);
			if (loadFiles[i] != null) {
				buff.append('"').append(loadFiles[i]).append('"');
				if (i != loadFiles.length - 1) {
					buff.append(',').append("\r\n");
				}
			}else {
				CocosLogger.getLogger(this.getClass()).error("unexpect load file path:" + loadFile);
			}
		}
		TemplateParam loadfilesParam = new TemplateParam(Constants.TEMPLATE_PARAM_LOADFILES, buff.toString());
		TemplateParam rootfileParam = new TemplateParam(Constants.TEMPLATE_PARAM_ROOTFILE, "\"" + indexFilePath + "\"");
		//基本参数
		List<TemplateParam> params = new ArrayList<TemplateParam>();
		params.add(loadfilesParam);
		params.add(rootfileParam);
		//动态参数
		TemplateParam[] appendParam = getTemplateParam(element);
		if (appendParam != null) {
			params.addAll(Arrays.asList(appendParam));
		}
		//生成main.js
		template.output(PathManager.instance.getTemplatesPath() + File.separator + Constants.HTML5_MAIN_JS, params.toArray(new TemplateParam[params.size()]));
		//为main.js设置访问连接
		handler.addURLMapping(
				rootName + "/" + Constants.HTML5_MAIN_JS,
				PathManager.instance.getTemplatesPath() + File.separator + Constants.HTML5_MAIN_JS);
		//将处理器作为输出结果
		return new SimpleViewServerInput(handler, rootName + "/" + Constants.HTML5_INDEX_NAME);
	}
	
}
