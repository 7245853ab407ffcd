/*
 * Drives the IDE's Android actions inside a running workbench: packaging a debug APK, signing a
 * release APK with a keystore made in the wizard, installing APKs from the Project Explorer,
 * checking keystore input, asking for an NDK path, and running on the Android target. All tests
 * but the keystore-only one point the preferences at the scripts under stubs/ through Fixtures.
 * Tests start device.py or runtime.py as StandIn processes and use the lines those scripts print
 * as evidence. Dialogs are answered either by Fixtures.Dialogs, or by posting presses with
 * asyncExec and then waiting for the next shell by its title. The shared project field lets the
 * @After hook delete whatever workspace project a test made.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;
import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.CocosLaunchManager;
import org.mivinex.common.manager.RuntimeBuilderManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.wizard.pages.KeyStoreCreationWizard;

/** Package an APK, make a keystore, install an APK, run on Android, with the engine, device and runtime stand-ins. */
public class AndroidTest {

	private IProject project;

	@After
	public void deleteProject() throws Exception {
		if (project != null) {
			// The first true also deletes the project's files on disk, and the second forces the
			// delete even if the workspace is out of sync with them.
			project.delete(true, true, null);
		}
	}

	/** A native Lua project made by the engine stand-in, in the workspace. */
	private void nativeProject(String name) throws Exception {
		File dir = ProjectsTest.newProject(name, "lua");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// The project is built from the description read from the generated directory's .project
		// file, and then opened, because a closed project's members can't be read.
		project.create(ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(new File(dir, ".project").getPath())), null);
		project.open(null);
	}

	@Test
	public void packageApkInDebugModeLeavesTheApkInPublish() throws Exception {
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", RuntimeActionsTest.sdk());
		// preferences() does not cover the Ant path, so it is set here on the same store.
		CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.ANT_PATH, "/usr/share/ant");
		File record = File.createTempFile("monitor", ".txt");
		// The property names a fresh temp file, and the test later expects a "feature
		// publish_lua_project 1" line in it; the finally clause clears the property so later tests
		// don't write to this file.
		System.setProperty("eqatec.monitor.record", record.getPath());
		nativeProject("ApkGame");
		// The StandIn constructor returns only once device.py has printed its first line. Dialogs
		// tries "Generate >" before "Close" in whichever dialog is on top.
		try (Fixtures.StandIn device = new Fixtures.StandIn("stubs/android/device.py");
				Fixtures.Dialogs dialogs = new Fixtures.Dialogs("Generate >", "Close")) {
			// runAction runs through syncExec, so this call blocks until the action returns;
			// meanwhile the Dialogs timer fires inside the dialog's event loop and presses its
			// buttons.
			Fixtures.ui(() -> {
				RuntimeBuilderManager.runAction(project, RuntimeBuilderManager.ACTION_PACKAGE_ANDROID);
				return null;
			});
			// The failure message lists the dialogs that had a button pressed, to show where the
			// flow stopped.
			assertTrue(dialogs.seen.toString(), new File(project.getLocation().toFile(), "publish/android/ApkGame-debug.apk").isFile());
			// Read errors count as "not yet", so the wait keeps polling for up to 10 seconds.
			Fixtures.waitFor("the feature record", 10000, () -> {
				try {
					return Fixtures.read(record).contains("feature publish_lua_project 1");
				} catch (Exception e) {
					return false;
				}
			});
		} finally {
			System.clearProperty("eqatec.monitor.record");
		}
	}

	/** The visible shell with the title, once it is open. */
	private static Shell shell(String title) throws Exception {
		// A one-element array lets the lambda hand back the shell it found.
		Shell[] found = new Shell[1];
		Fixtures.waitFor(title, 10000, () -> {
			try {
				// Display.getCurrent() is non-null only on the UI thread, so the search runs
				// inside ui(); an exception counts as "not found yet".
				found[0] = Fixtures.ui(() -> Arrays.stream(Display.getCurrent().getShells())
						.filter(s -> s.isVisible() && title.equals(s.getText())).findFirst().orElse(null));
				return found[0] != null;
			} catch (Exception e) {
				return false;
			}
		});
		return found[0];
	}

	/**
	 * Selects the element in the Project Explorer and runs the call with that explorer active: the console
	 * that a build writes to may have taken the activation, and with it the selection, since.
	 */
	private static <T> T withSelected(Object element, Callable<T> call) throws Exception {
		// select waits until the explorer actually shows the element, which can take a moment
		// after a refresh.
		Fixtures.select(element);
		// Activation and the call share one syncExec, so no other part can take the activation
		// between them; the handler then sees the explorer's selection.
		return Fixtures.ui(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.activate(page.findView(IPageLayout.ID_PROJECT_EXPLORER));
			return call.call();
		});
	}

	@Test
	public void packageApkWithANewKeystoreSignsTheReleaseApkThatInstallsOnTheDevice() throws Exception {
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", RuntimeActionsTest.sdk());
		CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.ANT_PATH, "/usr/share/ant");
		nativeProject("SignedGame");
		File keystore = new File(Fixtures.tempDir("keys"), "game.keystore");
		File apk = new File(project.getLocation().toFile(), "publish/android/SignedGame-release-signed.apk");
		// The record file is named for the emulator serial and sits under the instance location.
		// It is deleted first so that an earlier run's install can't satisfy the later check.
		File record = new File(Platform.getInstanceLocation().getURL().getPath(), "emulator-5554.json");
		record.delete();
		try (Fixtures.StandIn device = new Fixtures.StandIn("stubs/android/device.py")) {
			// asyncExec is used rather than ui() because the wizard opens modally and would block
			// a syncExec; the test thread waits for the shell by its title instead.
			Display.getDefault().asyncExec(() -> RuntimeBuilderManager.runAction(project, RuntimeBuilderManager.ACTION_PACKAGE_ANDROID));
			Shell publish = shell("Publish Android Package Wizard");
			// Both presses are posted, since "New Keystore" opens a second modal wizard that would
			// block the caller.
			Display.getDefault().asyncExec(() -> {
				UI.press(publish, Messages.publish_android_config_private_keystore);
				UI.press(publish, "New Keystore");
			});
			// a new keystore whose key password is not the store's
			Shell keys = shell(Messages.keystore_create_wizard_title);
			Fixtures.ui(() -> {
				// The values are typed into the fields in UI.type's positional order; "30" and the
				// name are the last two.
				String[] values = { keystore.getPath(), "secret", "secret", "game", "keypass", "keypass", "30", "Game Maker" };
				for (int i = 0; i < values.length; i++) {
					UI.type(keys, i, values[i]);
				}
				// Retyping field 1 as "short" makes the store password too short, so the page's
				// error message must show and Finish must not go through; restoring "secret" makes
				// it match its confirmation again.
				UI.type(keys, 1, "short");
				assertEquals(Messages.keystore_create_keystore_keystore_password_too_short_msg,
						((WizardDialog) keys.getData()).getCurrentPage().getErrorMessage());
				assertFalse(UI.press(keys, "Finish"));
				UI.type(keys, 1, "secret");
				assertTrue(UI.press(keys, "Finish"));
				return null;
			});
			// Generate is posted so the test thread stays free to poll while the build runs.
			Display.getDefault().asyncExec(() -> UI.press(publish, "Generate >"));
			Fixtures.waitFor("the build", 60000, () -> {
				try {
					// The wait ends only when no other shell is open over the wizard and a press
					// of Close succeeds, within 60 seconds; exceptions count as "not yet".
					return Fixtures.ui(() -> publish.getShells().length == 0 && UI.press(publish, "Close"));
				} catch (Exception e) {
					return false;
				}
			});

			// stderr is merged into stdout, and the whole output is read before the assertion. It
			// must report the jar as verified and show the common name typed in the wizard, which
			// shows the APK was signed with the new key.
			Process verify = new ProcessBuilder("jarsigner", "-verify", "-verbose", "-certs", apk.getPath()).redirectErrorStream(true).start();
			String verified = new String(verify.getInputStream().readAllBytes());
			assertTrue(verified, verified.contains("jar verified.") && verified.contains("CN=Game Maker"));
			try (ZipFile zip = new ZipFile(apk)) {
				// The project's Lua source must have been packed under assets/.
				assertNotNull(zip.getEntry("assets/src/main.lua"));
			}

			// Install to Device on the APK selected in the explorer
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			withSelected(project.getFile("publish/android/SignedGame-release-signed.apk"), () -> PlatformUI.getWorkbench()
					.getService(IHandlerService.class).executeCommand("org.mivinex.common.command.installApk", null));
			// There are three independent signs of the install: device.py's output,
			// CommonAndroid's own query of the first device, and the record file.
			assertTrue(device.printed("installed org.example.game"));
			assertTrue(CommonAndroid.getInstance().isPackageInstalled(CommonAndroid.getInstance().getAndroidDevices()[0],
					"org.example.game"));
			assertTrue(Fixtures.read(record).contains("org.example.game"));

			// the same APK unsigned: the device refuses it, and no install is recorded
			File unsigned = new File(apk.getParentFile(), "SignedGame-unsigned.apk");
			// Every entry except those under META-INF, which hold the signature files, is copied,
			// so the result is unsigned. Fresh ZipEntry objects are used because reusing the read
			// entries would carry their compressed sizes, which ZipOutputStream checks against
			// what it writes.
			try (ZipFile zip = new ZipFile(apk); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(unsigned))) {
				for (ZipEntry entry : Collections.list(zip.entries())) {
					if (!entry.getName().startsWith("META-INF/")) {
						out.putNextEntry(new ZipEntry(entry.getName()));
						zip.getInputStream(entry).transferTo(out);
					}
				}
			}
			// With the record removed, only a new install could recreate it, which the final
			// assertion rules out.
			record.delete();
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			withSelected(project.getFile("publish/android/SignedGame-unsigned.apk"), () -> PlatformUI.getWorkbench()
					.getService(IHandlerService.class).executeCommand("org.mivinex.common.command.installApk", null));
			assertFalse(record.exists());
		}
	}

	@Test
	public void aNewKeystoreTakesThePasswordAndTheNamesAsTyped() throws Exception {
		// A plain Lua project is enough here, since only the keystore wizard is exercised.
		project = Fixtures.project("KeyGame", Fixtures.LUA);
		File keystore = new File(Fixtures.tempDir("keys"), "game.keystore");
		// With setBlockOnOpen(false), open returns at once, so the fields can be filled during the
		// same UI-thread run.
		Shell keys = Fixtures.ui(() -> {
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					new KeyStoreCreationWizard(project));
			dialog.setBlockOnOpen(false);
			dialog.open();
			// a store password of six characters with its last space, and a name with a comma
			String[] values = { keystore.getPath(), "abcde ", "abcde ", "game", "keypass", "keypass", "30", "Game Maker, Inc." };
			for (int i = 0; i < values.length; i++) {
				UI.type(dialog.getShell(), i, values[i]);
			}
			return dialog.getShell();
		});
		// Finish is posted, and the test thread then waits up to 30 seconds for the dialog to
		// close and the keystore file to exist.
		Display.getDefault().asyncExec(() -> UI.press(keys, "Finish"));
		try {
			Fixtures.waitFor("the keystore", 30000, () -> keys.isDisposed() && keystore.isFile());
		} finally {
			// Runs even on timeout, so a wizard left open can't sit over later tests.
			closeDialogs();
		}
		// The password is passed to keytool with its trailing space, so a successful listing shows
		// it was stored untrimmed. The name must come out quoted, since an unquoted comma would
		// split the distinguished name into further parts.
		Process list = new ProcessBuilder("keytool", "-list", "-v", "-keystore", keystore.getPath(), "-storepass", "abcde ")
				.redirectErrorStream(true).start();
		String listed = new String(list.getInputStream().readAllBytes());
		assertTrue(listed, listed.contains("Owner: CN=\"Game Maker, Inc.\""));
	}

	@Test
	public void anNdkSetInThePreferencesItAsksForKeepsTheNativeCompileChecked() throws Exception {
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", RuntimeActionsTest.sdk());
		CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.ANT_PATH, "/usr/share/ant");
		// With the NDK path emptied, checking the native compile box has to prompt for one.
		CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.NDK_PATH, "");
		File ndk = Fixtures.tempDir("ndk");
		// An empty ndk-build file and a toolchains/arm folder give the temp directory the layout
		// this test supplies as the NDK.
		assertTrue(new File(ndk, "ndk-build").createNewFile() && new File(ndk, "toolchains/arm").mkdirs());
		nativeProject("NdkGame");
		try {
			Display.getDefault().asyncExec(() -> RuntimeBuilderManager.runAction(project, RuntimeBuilderManager.ACTION_PACKAGE_ANDROID));
			Shell publish = shell("Publish Android Package Wizard");
			Button compile = Fixtures.ui(() -> UI.button(publish, Messages.publish_android_config_ndk_compile));
			Display.getDefault().asyncExec(() -> {
				// setSelection sends no Selection event in SWT, so the listeners are notified by
				// hand. Both steps are posted because the listener opens a modal warning.
				compile.setSelection(true);
				compile.notifyListeners(SWT.Selection, new Event());
			});
			// the warning, then the preferences, where the NDK is set
			Shell warning = shell(Messages.cocos_messagebox_title);
			Fixtures.ui(() -> UI.press(warning, "OK"));
			Shell[] preferences = new Shell[1];
			Fixtures.waitFor("the preferences", 10000, () -> {
				try {
					// The preference dialog is found by its JFace window type rather than by
					// title.
					preferences[0] = Fixtures.ui(() -> Arrays.stream(Display.getCurrent().getShells())
							.filter(s -> s.isVisible() && s.getData() instanceof PreferenceDialog).findFirst().orElse(null));
					return preferences[0] != null;
				} catch (Exception e) {
					return false;
				}
			});
			Fixtures.ui(() -> {
				UI.type(preferences[0], "Android NDK:", ndk.getPath());
				return UI.press(preferences[0], "Apply and Close");
			});
			Fixtures.waitFor("the preferences to close", 10000, () -> preferences[0].isDisposed());
			// This is the point of the test: once the NDK is set, the box stays checked.
			assertTrue(Fixtures.ui(compile::getSelection));
		} finally {
			closeDialogs();
			// The NDK path is reset so later tests start without one.
			CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.NDK_PATH, "");
		}
	}

	/** Closes the dialogs left open, the topmost first. */
	private static void closeDialogs() throws Exception {
		Fixtures.ui(() -> {
			Shell[] shells = Display.getCurrent().getShells();
			for (int i = shells.length - 1; i >= 0; i--) {
				// Only child shells backed by a JFace Window are closed, so the workbench window
				// itself is never closed. The isDisposed check skips shells already disposed when
				// an earlier close took them down with their parent. Window.close runs the
				// dialog's own close handling.
				if (!shells[i].isDisposed() && shells[i].getParent() != null && shells[i].getData() instanceof Window) {
					((Window) shells[i].getData()).close();
				}
			}
			return null;
		});
	}


	@Test
	public void runOnTheAndroidTargetInstallsTheBuiltRuntimeAndSyncsTheProject() throws Exception {
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", RuntimeActionsTest.sdk());
		nativeProject("DroidGame");
		// Dialogs stops once runAction returns; the runtime build continues as a job.
		try (Fixtures.Dialogs dialogs = new Fixtures.Dialogs(Messages.build_android_runtime)) {
			Fixtures.ui(() -> {
				RuntimeBuilderManager.runAction(project, RuntimeBuilderManager.ACTION_BUILD_RUNTIME);
				return null;
			});
		}
		// find(null) returns every job, and only those with the build-runtime title are joined, so
		// the runtime exists before the launch.
		for (Job job : Job.getJobManager().find(null)) {
			if (Messages.build_runtime_title.equals(job.getName())) {
				job.join();
			}
		}
		// This is a saved configuration that names the project and the Android platform; the
		// finally clause deletes it.
		ILaunchConfigurationWorkingCopy copy = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(CocosLaunchManager.LAUNCH_CONFIG_TYPE).newInstance(null, "DroidGame");
		copy.setAttribute(CocosLaunchManager.ATTR_PROJECT, "DroidGame");
		copy.setAttribute(CocosLaunchManager.ATTR_PLATFORM, CocosLaunchManager.PLATFORM_ANDROID);
		ILaunchConfiguration config = copy.doSave();
		File dir = Fixtures.tempDir("droid");
		// runtime.py is started as a Lua runtime for Android that writes into dir, where the
		// synced project files are checked afterwards.
		try (Fixtures.StandIn device = new Fixtures.StandIn("stubs/android/device.py");
				Fixtures.StandIn runtime = new Fixtures.StandIn("stubs/runtime/runtime.py", "--lang", "lua", "--dir", dir.getPath(),
						"--platform", "Android")) {
			// Selecting the project in the explorer makes it the current project for
			// launchCurrentProject.
			withSelected(project, () -> {
				CocosLaunchManager.launchCurrentProject("run");
				return null;
			});
			// The runtime prints start-logic last, so once it appears the install, start and sync
			// are expected to be done.
			Fixtures.waitFor("the logic to start", 30000, () -> runtime.printed("start-logic"));
			assertTrue(device.printed("installed org.example.game"));
			assertTrue(device.printed("started org.example.game/"));
			assertTrue(new File(dir, "src/main.lua").isFile());
		} finally {
			config.delete();
		}
	}
}
