/*
 * A server element that puts its own file into the load set at construction. canLoad reports
 * whether that set is non-empty, which holds from construction on. toString prints the file path,
 * root path and load set.
 */
package org.mivinex.simpleview.element;

public class ParticleElement extends ServerElement {
	
	public ParticleElement(String filePath) {
		super(filePath);
		
		addLoadFile(filePath);
	}

	@Override
	public boolean needServer() {
		return true;
	}
	
	@Override
	public boolean canLoad() {
		return (!loadFiles.isEmpty());
	}
	

	@Override
	public String toString() {
		return new StringBuilder()
				.append("SceneElement [")
				.append("filePath=")
				.append(filePath)
				.append(", rootPath=")
				.append(rootPath)
				.append(", loadFiles=")
				.append(loadFiles)
				.append("]")
				.toString();
	}

}
