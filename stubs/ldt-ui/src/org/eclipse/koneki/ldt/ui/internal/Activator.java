/*
 * Stand-in for the Koneki LDT UI (not on any registry): the UI plug-in, with its preference store
 * and text tools. Its sources are compiled into the bundle of 001_internal, whose classes are
 * modified classes of this plug-in.
 */
package org.eclipse.koneki.ldt.ui.internal;

import org.eclipse.koneki.ldt.ui.internal.editor.text.LuaTextTools;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	private final LuaTextTools textTools = new LuaTextTools();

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

	public static Activator getDefault() {
		return plugin;
	}

	public LuaTextTools getTextTools() {
		return textTools;
	}
}
