/*
 * Sets up the plugin when its bundle starts and tears it down when it stops. start configures
 * log4j from a bundled properties file and registers the proposal service. It also listens for
 * workbench shutdown and makes the JS editor the default for *.js files, remembering the previous
 * default. preShutdown restores that default, and stop saves proposals and disposes resources. The
 * static logging helpers and getShell serve the rest of the plugin; logging works only while the
 * plugin is started.
 */
package org.mivinex.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.mivinex.common.command.CommandInitializer;
import org.mivinex.common.favorite.ProposalServiceImpl;
import org.mivinex.common.manager.ResourceManager;
import org.mivinex.common.search.external.FrameManager;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.contentassist.ProposalService;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CommonPlugin  extends AbstractUIPlugin implements IWorkbenchListener {

	public static final String PLUGIN_ID = "org.mivinex.common";
	public static final String EDITOR_ID =  "org.mivinex.js.ui.editor.JSEditor";
		
	private static CommonPlugin plugin;
	/**
	 * Default *.js editor found at startup, put back in preShutdown; it stays null if there was
	 * none.
	 */
	String oldEditorID;
	/**
	 * Static so other code can reach the registered service; stop saves it.
	 */
	public static ProposalServiceImpl proposalService ;
	
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set first so that getDefault, used by the log helpers, works during the rest of startup.
		plugin = this;
		
		Properties prop = new Properties();		
		// Read from the resource beside this class; a read error is ignored and log4j is
		// configured with whatever properties were loaded.
		try (InputStream in = CommonPlugin.class.getResourceAsStream("log4j.properties")) {
			prop.load(in);
		} catch (IOException e) {
		}
		PropertyConfigurator.configure(prop);
		

		proposalService = new ProposalServiceImpl();
		ProposalService.register(proposalService);
		
		PlatformUI.getWorkbench().addWorkbenchListener(this);
		
		// 首选JS编辑器
		IEditorDescriptor editorDescriptor = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("*.js");
		if(editorDescriptor!=null){
			// Only replaced when a default already existed, so there is always an ID to restore on
			// shutdown.
			oldEditorID = editorDescriptor.getId();
			PlatformUI.getWorkbench().getEditorRegistry().setDefaultEditor("*.js", CommonPlugin.EDITOR_ID);
		}
			
		
		FrameManager.instance.start();
		CommandInitializer.instance.init();
	}
	
	
	

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before cleanup, so the log helpers cannot be used from here on.
		plugin = null;
		
		if(proposalService!=null)
			proposalService.save();
		
		ResourceManager.instance.dispose();
		
		// The superclass stop runs last, after proposals are saved and resources disposed.
		super.stop(context);
	}

	public static CommonPlugin getDefault() {
		return plugin;
	}

	/**
	 * 获取Shell对象，主要是对话框
	 */
	public static Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		// Falls back to the first open window when none is active, and gives null when no window
		// is open.
		if (window == null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
					.getWorkbenchWindows();
			if (windows.length > 0)
				return windows[0].getShell();
		} else {
			return window.getShell();
		}
		return null;
	}

	@Override
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		//退出前设置默认的编辑器
		PlatformUI.getWorkbench().getEditorRegistry().setDefaultEditor("*.js", oldEditorID);
		// Returning true never vetoes workbench shutdown.
		return true;
	}

	@Override
	public void postShutdown(IWorkbench workbench) {
		
	}

	
	// 记录错误
	public static void logError(final String message, final Throwable throwable) {
		IStatus status = new Status(IStatus.ERROR, CommonPlugin.PLUGIN_ID, message,
				throwable);
		// Requires a started plugin, since getDefault is null before start and after stop.
		CommonPlugin.getDefault().getLog().log(status);
	}
	
	// 记录警告
	public static void logWarning(final String message) {
		IStatus status = new Status(IStatus.WARNING, CommonPlugin.PLUGIN_ID, message);
		CommonPlugin.getDefault().getLog().log(status);
	}
	
	// 记录警告
	public static void logWarning(final String message, final Throwable throwable) {
		IStatus status = new Status(IStatus.WARNING, CommonPlugin.PLUGIN_ID, message,
				throwable);
		CommonPlugin.getDefault().getLog().log(status);
	}
	
	
	/**
	 * Returns the image descriptor for the given file.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

}
