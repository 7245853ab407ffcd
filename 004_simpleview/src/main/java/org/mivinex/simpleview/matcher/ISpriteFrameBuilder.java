/*
 * Reads frame rectangles for one plist format from a parsed sprite sheet document.
 */
package org.mivinex.simpleview.matcher;

import java.io.File;
import java.util.List;

import org.mivinex.simpleview.image.ImageCutParam;
import org.dom4j.Document;

public interface ISpriteFrameBuilder {
	
	List<ImageCutParam> build(File textureFile, Document document);
	
}
