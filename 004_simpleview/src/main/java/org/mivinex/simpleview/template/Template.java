/*
 * Contract for a template that returns its raw content or writes a parameter-filled copy to a
 * path.
 */
package org.mivinex.simpleview.template;

public interface Template {
	
	public String getContent();
	
	public void output(String filePath, TemplateParam[] params);

}
