package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;
import org.mivinex.common.CommonAndroid;
import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.manager.RuntimeBuilderManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.wizard.pages.KeyStoreCreationWizard;

/** Package an APK, make a keystore, install an APK, with the engine and device stand-ins. */
public class AndroidTest {

	private IProject project;

	@After
	public void deleteProject() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
	}

	/** A native Lua project made by the engine stand-in, in the workspace. */
	private void nativeProject(String name) throws Exception {
		File dir = ProjectsTest.newProject(name, "lua");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(new File(dir, ".project").getPath())), null);
		project.open(null);
	}

	@Test
	public void packageApkInDebugModeLeavesTheApkInPublish() throws Exception {
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", RuntimeActionsTest.sdk());
		CommonPlugin.getDefault().getPreferenceStore().setValue(CommonConstants.ANT_PATH, "/usr/share/ant");
		File record = File.createTempFile("monitor", ".txt");
		System.setProperty("eqatec.monitor.record", record.getPath());
		nativeProject("ApkGame");
		try (Fixtures.StandIn device = new Fixtures.StandIn("stubs/android/device.py");
				Fixtures.Dialogs dialogs = new Fixtures.Dialogs("Generate >", "Close")) {
			Fixtures.ui(() -> {
				RuntimeBuilderManager.runAction(project, RuntimeBuilderManager.ACTION_PACKAGE_ANDROID);
				return null;
			});
			assertTrue(dialogs.seen.toString(), new File(project.getLocation().toFile(), "publish/android/ApkGame-debug.apk").isFile());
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

	@Test
	public void installingASelectedApkPutsItOnTheDevice() throws Exception {
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", RuntimeActionsTest.sdk());
		nativeProject("InstallGame");
		File root = project.getLocation().toFile();
		Process build = new ProcessBuilder("aapt", "package", "-f", "-M",
				new File(root, "frameworks/runtime-src/proj.android/AndroidManifest.xml").getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", new File(root, "game.apk").getPath()).inheritIO().start();
		assertEquals(0, build.waitFor());
		project.refreshLocal(2, null);
		File record = new File(Platform.getInstanceLocation().getURL().getPath(), "emulator-5554.json");
		record.delete();
		try (Fixtures.StandIn device = new Fixtures.StandIn("stubs/android/device.py")) {
			Fixtures.select(project.getFile("game.apk"));
			Fixtures.ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("org.mivinex.common.command.installApk", null));
			assertTrue(device.printed("installed org.example.game"));
			assertTrue(CommonAndroid.getInstance().isPackageInstalled(CommonAndroid.getInstance().getAndroidDevices()[0],
					"org.example.game"));
			assertTrue(Fixtures.read(record).contains("org.example.game"));
		}
	}

	@Test
	public void newKeystoreIsOpenedByKeytoolAndAShortPasswordIsRefused() throws Exception {
		File keystore = new File(Fixtures.tempDir("keys"), "game.keystore");
		Fixtures.ui(() -> {
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					new KeyStoreCreationWizard());
			dialog.setBlockOnOpen(false);
			dialog.open();
			String[] values = { keystore.getPath(), "secret", "secret", "game", "keypass", "keypass", "30", "Game Maker" };
			for (int i = 0; i < values.length; i++) {
				UI.type(dialog.getShell(), i, values[i]);
			}
			UI.type(dialog.getShell(), 1, "short");
			assertEquals(Messages.keystore_create_keystore_keystore_password_too_short_msg, dialog.getCurrentPage().getErrorMessage());
			assertFalse(UI.press(dialog.getShell(), "Finish"));
			UI.type(dialog.getShell(), 1, "secret");
			assertTrue(UI.press(dialog.getShell(), "Finish"));
			return null;
		});
		Process list = new ProcessBuilder("keytool", "-list", "-keystore", keystore.getPath(), "-storepass", "secret")
				.inheritIO().start();
		assertEquals(0, list.waitFor());
	}
}
