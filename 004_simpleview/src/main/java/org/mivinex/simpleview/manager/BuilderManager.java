/*
 * Turns a matched Element into a SimpleViewInput by asking each registered ElementBuilder in turn,
 * so builders added earlier win when several accept the same element.
 */
package org.mivinex.simpleview.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.simpleview.build.ElementBuilder;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.view.input.SimpleViewInput;

public class BuilderManager {
	
	private List<ElementBuilder> builders = Collections
			.synchronizedList(new ArrayList<ElementBuilder>());
	
	/**
	 * Returns the result of the first builder whose adapter accepts the element; when none does,
	 * including when no builders are registered, it logs and returns null.
	 */
	public SimpleViewInput build(Element element) {
		for (ElementBuilder builder : builders) {
			if (builder.adapter(element)) {
				return builder.build(element);
			}
		}
		CocosLogger.getLogger(getClass()).info("can not found match builder for " + element);
		return null;
	}
	
	public void addElementBuilder(ElementBuilder builder) {
		if (builder == null) {
			return;
		}
		builders.add(builder);
	}
	
}
