/*
 * Builds the iOS package and shows the outcome each time the log page becomes visible. setVisible
 * resolves the publish folder, then publish runs a forked, non-cancelable progress task. That task
 * reads the option page and wizard values and, when the console version is at least 0.9, has the
 * console compile the project. With an older console it runs xcodebuild and then xcrun
 * PackageApplication instead. The task records its outcome in the buildResult and signResult
 * fields. Once the dialog returns, buildResult turns signResult into a success or failure message,
 * sends usage statistics on success, and writes the text to the read-only log view. The button
 * opens the publish folder.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.mivinex.common.CommonConsole;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonProject;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.statistics.constant.FeatureEnum;
import org.mivinex.statistics.constant.FeatureValue;
import org.mivinex.statistics.ga.EventInfoFactory;
import org.mivinex.statistics.ga.GAConstants;
import org.mivinex.statistics.ga.Tracker;
import org.mivinex.statistics.track.TrackUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PublishiOSWizardLogPage extends WizardPage {

	private StyledText styledText;
	private Button locationButton;
	
	private String publishPath = "";
	/**
	 * The two flags are written inside the progress task and read after it ends. They are never
	 * reset, so a value from an earlier run carries over when a later run does not assign it.
	 */
	private boolean buildResult = false;
	private boolean signResult = false;
	
	//*.xcodeproj
	private String IOS_PROJECT_EXT = ".xcodeproj";
	//*.app
	private String APP_EXT = ".app";
	//*.ipa
	private String IPA_EXT = ".ipa";
	
	public PublishiOSWizardLogPage() {
		super("PublishiOSWizardLogPage");
		setTitle("Log Page");
	}
	
	@Override
	public IWizardPage getPreviousPage() {
		// Returning null disables the Back button, so the options cannot be changed once
		// publishing has started.
		return null;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		styledText = new StyledText(container, SWT.BORDER);
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		styledText.setEditable(false);
		
		Composite comp = new Composite(container, SWT.NULL);
		comp.setLayout(new GridLayout(4, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		
		locationButton = new Button(comp, SWT.PUSH);
		locationButton.setText(Messages.publish_ios_config_open_location);
		locationButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		locationButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads the field at click time, so it opens the folder resolved by the latest
				// setVisible call, or "" before the page has been shown.
				openPackageLocation(publishPath);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	@Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
        	IProject proj = ((PublishiOSWizard)getWizard()).getCurrProject();
        	// The folder has to be resolved here, before publish, because the old build path
        	// passes it to xcodebuild and the result message checks it.
        	publishPath = CommonProject.getPublishPathByPlatform(proj, CommonProject.PlatformMode.IOS_MAC_PLATFORM);
        	publish();
        }
    }
	
	private void publish(){
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(this.getShell());
        final IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				try {
					PublishiOSWizardOptionPage previousPage = ((PublishiOSWizard)getWizard()).getOptionsPage();
					monitor.beginTask("Building...", IProgressMonitor.UNKNOWN);
					monitor.subTask("Start to build package of ios platform");
					
					IProject proj = ((PublishiOSWizard)getWizard()).getCurrProject();
					String xcodebuildPath = ((PublishiOSWizard)getWizard()).getXCodeBuild();
					
					String projectName = CommonProject.getProjectName(proj);
					String iosProjectName = projectName + IOS_PROJECT_EXT;
//					{xcprojectpath} -target {targetname} -sdk iphoneos CONFIGURATION_BUILD_DIR="{output}" CODE_SIGN_IDENTITY="{identityName}"
//					{xcodebuild} clean -project {xcprojectpath} -target {targetname}
					String projectPath = CommonProject.getNativeProjectPathByPlatform(proj, CommonProject.PlatformMode.IOS_MAC_PLATFORM) + File.separator + iosProjectName;
					// The clean step runs before either build path, and its result is ignored.
					if(previousPage.useClean()){
						CommonConsole.getInstance().command(xcodebuildPath, new ParameterInfo[]{
								new ParameterInfo("clean"),
								new ParameterInfo("-project"),
								new ParameterInfo(ParameterInfo.QUOTE, projectPath),
								new ParameterInfo("-target"),
								new ParameterInfo(ParameterInfo.QUOTE, previousPage.getTargetName())
								}, null, null);
					}
					// Version 0.9 decides which path is used: at 0.9 or above, a single console
					// compile call; below it, separate xcodebuild and xcrun steps.
					if(((PublishiOSWizard)getWizard()).getConsoleVersion() >= 0.9f){
						//"-t", "{targetname}", "--sign-identity", "{identityName}", "--compile-script", "0"
						List<ParameterInfo> othersList = new ArrayList<ParameterInfo>();
						othersList.add(new ParameterInfo("-t"));
						othersList.add(new ParameterInfo(ParameterInfo.QUOTE, previousPage.getTargetName()));
						othersList.add(new ParameterInfo("--sign-identity"));
						othersList.add(new ParameterInfo(ParameterInfo.QUOTE, previousPage.getCertificateName()));
						othersList.add(new ParameterInfo("--compile-script"));
						// The compile flag is always followed by "1" or "0". Encryption options
						// are added only when compiling is on. For example, with target T,
						// identity C, key K and sign S, both on gives: -t T --sign-identity C
						// --compile-script 1 --lua-encrypt --lua-encrypt-key K --lua-encrypt-sign
						// S. The key and sign are added without the QUOTE marker.
						if(previousPage.useScriptCompile()){
							// compile scripts to bytecode: 1 compiles, 0 does not
							othersList.add(new ParameterInfo("1"));
							if(previousPage.useEncrypt()){
								//lua encrypt, you can encrypt lua file
								othersList.add(new ParameterInfo("--lua-encrypt"));
								// this two is encrypt key and sign
								othersList.add(new ParameterInfo("--lua-encrypt-key"));
								othersList.add(new ParameterInfo(previousPage.getEncryptKey()));
								othersList.add(new ParameterInfo("--lua-encrypt-sign"));
								othersList.add(new ParameterInfo(previousPage.getEncryptSign()));
							}
						} else {
							othersList.add(new ParameterInfo("0"));
						}
						ParameterInfo[] others = othersList.toArray(new ParameterInfo[othersList.size()]);
						// If the nature id matches neither value, for example "" from the getter,
						// compile is not called and signResult keeps its earlier value.
						String id = ((PublishiOSWizard)getWizard()).getNatureId();
						if(id.equals("org.mivinex.jsdt.core.jsNature")){
							signResult = CommonConsole.getInstance().compile(projectPath, "ios", "release", CommonConstants.ENGINE_JS, others, null);
						}
						else if(id.equals("org.eclipse.koneki.ldt.nature")){
							signResult = CommonConsole.getInstance().compile(projectPath, "ios", "release", CommonConstants.ENGINE_LUA, others, null);
						}
					} else {
						//xcrun -sdk {xcrunsdk} PackageApplication -v {output}/{appname}.app -o "{output}/{appname}.ipa" --sign "{identityName}"
						ParameterInfo[] parameters = new ParameterInfo[] {
								new ParameterInfo("-project"),
								new ParameterInfo(ParameterInfo.QUOTE, projectPath),
								new ParameterInfo("-target"),
								new ParameterInfo(ParameterInfo.QUOTE, previousPage.getTargetName()),
								new ParameterInfo("-sdk"),
								new ParameterInfo("iphoneos"),
								new ParameterInfo("CONFIGURATION_BUILD_DIR=\"" + publishPath + "\""),
								new ParameterInfo("CODE_SIGN_IDENTITY=\"" + previousPage.getCertificateName() + "\"")
						};
						// buildResult is set only on this older path, where it decides whether the
						// xcrun packaging step runs.
						buildResult = CommonConsole.getInstance().command(xcodebuildPath, parameters, null, null);
						if(getBuildResult() == true){						
							String xcrunPath = ((PublishiOSWizard)getWizard()).getXCRun();
							// xcodebuild was told to write into publishPath through
							// CONFIGURATION_BUILD_DIR, so the .app is looked for there. With
							// publishPath /out and target Game, this is /out/Game.app, packaged to
							// /out/Game.ipa.
							String appPath = publishPath + File.separator+ previousPage.getTargetName() + APP_EXT;
							String ipaPath = publishPath + File.separator+ previousPage.getTargetName() + IPA_EXT;
							ParameterInfo[] toipa = new ParameterInfo[] {
									new ParameterInfo("-sdk"),
									new ParameterInfo("iphoneos"),
									new ParameterInfo("PackageApplication"),
									new ParameterInfo("-v"),
									new ParameterInfo(ParameterInfo.QUOTE, appPath),
									new ParameterInfo("-o"),
									new ParameterInfo(ParameterInfo.QUOTE, ipaPath),
									new ParameterInfo("--sign"),
									new ParameterInfo(ParameterInfo.QUOTE, previousPage.getCertificateName())
							};
							signResult = CommonConsole.getInstance().command(xcrunPath, toipa, null, null);
						}
					}
					// The refresh runs with infinite depth so Eclipse sees any files the build
					// wrote inside the project. A failed refresh is only printed and does not
					// change the result.
					monitor.subTask("Finished");
					
					// refresh the project resources
					try {
						((PublishiOSWizard)getWizard()).getCurrProject().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				} finally {
					// Putting done in finally closes the monitor even when a step throws.
					monitor.done();
				}
			}
        };
        try {
			// This call blocks until the forked task ends, which is why buildResult() afterwards
			// can read the flags it set.
			pmd.run(true, false, op);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
        buildResult();
	}
	
	private boolean getBuildResult(){
		return buildResult;
	}
	private boolean getSignResult(){
		return signResult;
	}
	
	private void buildResult() {
		String text = null;
		// Success depends only on signResult, which the compile call or the xcrun step sets.
		// Statistics are sent only for the two known natures.
		if(getSignResult()){
			String id = ((PublishiOSWizard)getWizard()).getNatureId();
			if(id.equals("org.mivinex.jsdt.core.jsNature")){
				TrackUtils.trackFeatureValue(FeatureEnum.PUBLISH_JS_PROJECT.getValue(), FeatureValue.PUBLISH_IOS);
				Tracker.getInstance().sendEvent(EventInfoFactory.getInstance().genPublishJSRuntimeEvent(GAConstants.EventLabel.publish_ios));
			}
			else if(id.equals("org.eclipse.koneki.ldt.nature")){
				TrackUtils.trackFeatureValue(FeatureEnum.PUBLISH_LUA_PROJECT.getValue(), FeatureValue.PUBLISH_IOS);
				Tracker.getInstance().sendEvent(EventInfoFactory.getInstance().genPublishLuaRuntimeEvent(GAConstants.EventLabel.publish_ios));
			}
			text = Messages.publish_ios_config_build_success + "\n";
			File f = new File(publishPath);
			// The save-location line is added only when the publish folder exists on disk.
			if(f.exists())
			{
				text += Messages.publish_ios_config_save + " " + f.getPath() + "\n";
			}
		} else {
			text = Messages.publish_ios_config_build_failed + "\n";
		}
		String result = "";
		if (text != null) {
			result += text;
		}
		styledText.setText(result);
	}
	
	private void openPackageLocation(String filePath){
		// Program.launch passes the path to the operating system's default handler. For a folder,
		// that usually opens a file browser.
		Program.launch(filePath);
	}	
}
