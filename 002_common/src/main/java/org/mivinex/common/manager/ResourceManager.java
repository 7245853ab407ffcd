/*
 * Keeps process-wide JFace registries for images, colors and fonts, all bound to the default SWT
 * display. When the enum class first loads, it preloads the import and upgrade wizard title-bar
 * images into the image registry.
 */
package org.mivinex.common.manager;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.messages.ImageConstants;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.themes.CascadingColorRegistry;
import org.eclipse.ui.internal.themes.CascadingFontRegistry;

public enum ResourceManager {

	/**
	 * Single constant that gives callers access to dispose(); the registries are static and need
	 * no instance.
	 */
	instance;

	/**
	 * Static initializers run in text order, so all three registries exist before the static block
	 * below fills IMAGE.
	 */
	public final static ImageRegistry IMAGE = new ImageRegistry(Display
			.getDefault());

	public final static CascadingColorRegistry COLOR = new CascadingColorRegistry(
			new ColorRegistry(Display.getDefault()));

	public final static CascadingFontRegistry FONT = new CascadingFontRegistry(
			new FontRegistry(Display.getDefault()));

	static {
		// Each path constant serves both as the registry key and as the argument that loads its
		// descriptor; put stores only the descriptor, and JFace creates the image on the first
		// get.
		IMAGE.put(ImageConstants.IMPORT_PROJ_WIZARD_TITLEBAR_JS,
				CommonPlugin
						.getImageDescriptor(ImageConstants.IMPORT_PROJ_WIZARD_TITLEBAR_JS));
		IMAGE.put(ImageConstants.IMPORT_PROJ_WIZARD_TITLEBAR_LUA,
				CommonPlugin
						.getImageDescriptor(ImageConstants.IMPORT_PROJ_WIZARD_TITLEBAR_LUA));
		IMAGE.put(ImageConstants.IMPORT_PROJ_WIZARD_TITLEBAR,
				CommonPlugin
						.getImageDescriptor(ImageConstants.IMPORT_PROJ_WIZARD_TITLEBAR));
		IMAGE.put(ImageConstants.UPGRADE_PROJ_WIZARD_TITLEBAR_JS,
				CommonPlugin
						.getImageDescriptor(ImageConstants.UPGRADE_PROJ_WIZARD_TITLEBAR_JS));
		IMAGE.put(ImageConstants.UPGRADE_PROJ_WIZARD_TITLEBAR_LUA,
				CommonPlugin
						.getImageDescriptor(ImageConstants.UPGRADE_PROJ_WIZARD_TITLEBAR_LUA));
		IMAGE.put(ImageConstants.UPGRADE_PROJ_WIZARD_TITLEBAR,
				CommonPlugin
						.getImageDescriptor(ImageConstants.UPGRADE_PROJ_WIZARD_TITLEBAR));
	}

	/**
	 * Frees the images the registry has created, so images taken from IMAGE must not be used
	 * afterwards.
	 */
	public void dispose() {
		IMAGE.dispose();
	}

}
