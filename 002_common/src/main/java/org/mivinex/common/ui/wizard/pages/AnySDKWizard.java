/*
 * Wizard that collects AnySDK options on one page and, on finish, runs the AnySDK executable with
 * them as command-line arguments. The constructor resolves the executable from the install path
 * for the current platform. addPages creates the option page, and performFinish reads the page's
 * values and starts the tool from a new thread.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;
import java.util.Arrays;

import org.mivinex.common.CommonConsole;
import org.mivinex.common.login.UserService;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;
import org.eclipse.jface.wizard.Wizard;

public class AnySDKWizard extends Wizard {

	private AnySDKWizardOptionPage optionPage;
	private String anysdk = "";
	
	public AnySDKWizard(String anysdkPath) {
		setWindowTitle("AnySDK Wizard");
		
		// Example: for install path /opt/sdk on a Mac the executable is
		// /opt/sdk/AnySDK.app/Contents/MacOS/AnySDK; on Windows it is the path plus bin and
		// AnySDK.exe; on any other platform anysdk stays empty.
		if (SystemInfo.isMac) {
			anysdk = anysdkPath + File.separator + "AnySDK.app" + 
					File.separator + "Contents" + File.separator + "MacOS" + 
					File.separator + "AnySDK";
		} else if (SystemInfo.isWindows) {
			anysdk = anysdkPath + File.separator + "bin" + File.separator + "AnySDK.exe";
		}
	}

	@Override
	public void addPages() {
		optionPage = new AnySDKWizardOptionPage();
		addPage(optionPage);
	}

	@Override
	public boolean performFinish() {
		// The tool runs on a background thread so the wizard can close at once; the page getters
		// are read there after the dialog has closed, the checkbox before.
		final boolean privateKeystore = optionPage.usePrivateKeystore();
		new Thread() {public void run() {
			String apk = optionPage.getAPK();
			String icon = optionPage.getIcon();
			String log = optionPage.getLog();
			String keystore = optionPage.getKeystore();
			String keyPass = optionPage.getKeystorePass();
			String alias = optionPage.getAlias();
			String aliasPass = optionPage.getAliasPass();
			String useid = UserService.getInstance().getUserSettingValue("userid");
			String projectName = optionPage.getProjectName();
			
			// Flag and value pairs, with file paths marked QUOTE; the final five entries are the
			// keystore flag, its path, the keystore password, the alias and the alias password.
			ParameterInfo[] parameters = {
					new ParameterInfo("-uid"),
					new ParameterInfo(useid),
					new ParameterInfo("-name"),
					new ParameterInfo(projectName),
					new ParameterInfo("-apk"),
					new ParameterInfo(ParameterInfo.QUOTE, apk),
					new ParameterInfo("-icon"),
					new ParameterInfo(ParameterInfo.QUOTE, icon),
					new ParameterInfo("-log"),
					new ParameterInfo(ParameterInfo.QUOTE, log),
					new ParameterInfo("-keystore"),
					new ParameterInfo(ParameterInfo.QUOTE, keystore),
					new ParameterInfo(keyPass),
					new ParameterInfo(alias),
					new ParameterInfo(aliasPass)
			};
			// the keystore and its passwords go only with the private keystore checked
			if (!privateKeystore) {
				// Dropping five of the fifteen entries leaves ten, ending at the log path, so the
				// keystore group must stay at the end of the array above.
				parameters = Arrays.copyOf(parameters, parameters.length - 5);
			}
			
			CommonConsole.getInstance().commandInSynchronous(anysdk, parameters, null, null);
		}}.start();
		return true;
	}
	
}
