package org.mivinex.simpleview.template;

import java.util.regex.Matcher;

import org.mivinex.common.document.DocumentHandler;

/**
 * 基于文件的模版:<br>
 * 从filePath指向的文件读取模版内容，output方法将替换TemplateParam中的参数值后的内容写入指定的文件
 *
 */
public class FileTemplate implements Template {
	public String filePath;
	
	public FileTemplate(String filePath){
		this.filePath = filePath;
	}
	
	@Override
	public String getContent() {
		return DocumentHandler.instance.readFile(filePath);
	}

	@Override
	public void output(String filePath, TemplateParam[] params) {
		String content = getContent();
		// When the template content is null, no output file is written.
		if(content == null){
			return;
		}
		
		if(params!=null){
			for(TemplateParam param : params){
				// Every {@name} occurrence is replaced, in array order; replaceAll reads name as
				// regex syntax, and the value is taken literally.
				content = content.replaceAll("\\{@" + param.getName() + "\\}", Matcher.quoteReplacement(param.getValue()));
			}
		}
		DocumentHandler.instance.writeFile(content, filePath);
	}

	public static void main(String[] args){
		

	}
}
