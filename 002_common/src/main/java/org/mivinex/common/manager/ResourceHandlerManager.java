/*
 * Holds one shared instance each of the query, update, remove and create resource handlers as
 * constants, built when the class first loads, so callers reuse them.
 */
package org.mivinex.common.manager;

import org.mivinex.common.ui.handlers.ResourceCreateHandler;
import org.mivinex.common.ui.handlers.ResourceQueryHandler;
import org.mivinex.common.ui.handlers.ResourceRemoveHandler;
import org.mivinex.common.ui.handlers.ResourceUpdateHandler;

public class ResourceHandlerManager
{
	/**
	 * Private so the class is never instantiated.
	 */
	private ResourceHandlerManager()
	{
	}

	public static final ResourceQueryHandler QUERY = new ResourceQueryHandler();
	public static final ResourceUpdateHandler UPDATE = new ResourceUpdateHandler();
	public static final ResourceRemoveHandler REMOVE = new ResourceRemoveHandler();
	public static final ResourceCreateHandler ADD = new ResourceCreateHandler();
}
