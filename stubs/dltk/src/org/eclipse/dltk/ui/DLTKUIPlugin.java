/*
 * Stand-in for the Eclipse DLTK (not on any registry): the DLTK UI plug-in, with its preference
 * store.
 */
package org.eclipse.dltk.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DLTKUIPlugin extends AbstractUIPlugin {

	private static DLTKUIPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static DLTKUIPlugin getDefault() {
		return plugin;
	}
}
