package org.mivinex.simpleview;

import org.mivinex.simpleview.service.PreviewService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.mivinex.simpleview";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// The preview service is started before the plug-in itself, so a failure there stops start
		// before the shared instance is set.
		PreviewService.getInstance().start();
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The preview service is stopped first, while the plug-in is still running and the shared
		// instance is still set.
		PreviewService.getInstance().stop();
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// This is null before start finishes and after stop.
		return plugin;
	}

}
