/*
 * Runs an external SDK tool on the resource selected in the workbench, once the user is signed in
 * and the tool's install folder is configured. execute makes these checks on the UI thread in
 * order, sign-in then path, and stops quietly if the login dialog is cancelled or the path is
 * still empty. Only then does it read the selection's file system path. It hands that path to a
 * background thread, which starts the tool with the user id and the path.
 */
package org.mivinex.common.ui.handlers;

import java.io.File;
import java.io.IOException;

import org.mivinex.common.CommonConsole;
import org.mivinex.common.login.UserService;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.mivinex.common.ui.dialogs.LoginDialog;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class AnySdkHandler implements IHandler {

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		String userid = UserService.getInstance().getUserSettingValue("userid");
		boolean checksingin = false;
		try{
			// A null id skips the server check, and an IOException from the check counts as not
			// signed in, so the login dialog opens instead of the command failing.
			checksingin = userid!=null?UserService.getInstance().logincheck(userid):false;
		}catch(IOException e){
			checksingin = false;
		}
		
		if (userid == null || "".equals(userid) || checksingin == false) {
			LoginDialog loginDialog = new LoginDialog(window.getShell());
			int result = loginDialog.open();
			// Any result other than 0 from the login dialog ends the command without running the
			// tool.
			if (result != 0) {
				return null;
			}
		}
		
		String anysdk = PathManager.instance.getAnySDKPath();
		
		if (anysdk.length() == 0) {
			Dialogs.showPreferencesDialog(
				Messages.warning_anysdk,
				"org.mivinex.lua.ui.prefs.cocos.anysdk",
				4
			);
			
			// The path is read again because the preferences page may have set it; if it is still
			// empty the command stops.
			anysdk = PathManager.instance.getAnySDKPath();
			if (anysdk.length() == 0) {
				return null;
			}
		}
		
		// Empty string when nothing, or something other than a workspace resource, is selected;
		// runAnysdk is still called with that empty value.
		String apk = getApk();
		
		runAnysdk(apk);
		
		return null;
	}

	@Override
	public boolean isEnabled() {
		
		return true;
	}

	@Override
	public boolean isHandled() {
		
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		
	}
	
	private String getAnysdk() {
		String result = PathManager.instance.getAnySDKPath();
		// Appends the executable's location inside the configured folder: the binary inside the
		// app bundle on macOS, or the .exe under bin on Windows. Any other OS yields an empty
		// command.
		if (SystemInfo.isMac) {
			result += File.separator + "AnySDK.app" + 
					File.separator + "Contents" + 
					File.separator + "MacOS" + 
					File.separator + "AnySDK";
		} else if (SystemInfo.isWindows) {
			result += File.separator + "bin" + File.separator + "AnySDK.exe";
					
		} else {
			return "";
		}
		return result;
	}
	
	private String getApk() {
		ISelectionService selectionService = Workbench
				.getInstance().getActiveWorkbenchWindow()
				.getSelectionService();
		ISelection selection = selectionService.getSelection();
		IResource apk = null;

		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IResource) {
				apk = (IResource) element;
			}

		}

		if (apk == null) {
			return "";
		}
		

		return apk.getLocation().toString();
	}
	
	private void runAnysdk(final String apk) {
		// The tool runs on its own thread so the synchronous console command does not block the
		// UI. The user id is read again there, after any login done in execute.
		new Thread() {

			@Override
			public void run() {
				String anysdk = getAnysdk();
				String useid = UserService.getInstance().getUserSettingValue("userid");
				// Arguments go in this order: -ide, then -uid with the user id, then -apk with the
				// selected path marked with ParameterInfo.QUOTE.
				ParameterInfo[] parameters = {
						new ParameterInfo("-ide"),
						new ParameterInfo("-uid"),
						new ParameterInfo(useid),
						new ParameterInfo("-apk"), 
						new ParameterInfo(ParameterInfo.QUOTE, apk) };
				CommonConsole.getInstance().commandInSynchronous(anysdk, parameters, null, null);
			}
			
		}.start();
	}

}
