/*
 * Exercises project actions of RuntimeBuilderManager with preferences set through Fixtures. With
 * an engine set, Add Native copies native projects into the project and marks it; without one, it
 * only shows the validation message. A separate check expects a tool that cannot start to yield
 * false. The project field holds whichever project a test made, so the @After method deletes it
 * even when the test fails.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Test;
import org.mivinex.common.CommonConsole;
import org.mivinex.common.manager.RuntimeBuilderManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.utils.ParameterInfo;

/** Add Native, Build Runtime and the engine checks, with the engine stand-in in the preferences. */
public class RuntimeActionsTest {

	private IProject project;

	@After
	public void deleteProject() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
	}

	/** An Android SDK folder made of Debian's parts: the framework resources as android.jar. */
	static String sdk() throws Exception {
		File sdk = Fixtures.tempDir("sdk");
		// Lays out a platforms/android-29 folder and a platform-tools/adb link; both the copy and
		// the link need the system files at those absolute paths to exist.
		File platform = new File(sdk, "platforms/android-29");
		platform.mkdirs();
		Files.copy(new File("/usr/share/android-framework-res/framework-res.apk").toPath(),
				new File(platform, "android.jar").toPath());
		new File(sdk, "platform-tools").mkdirs();
		Files.createSymbolicLink(new File(sdk, "platform-tools/adb").toPath(), new File("/usr/bin/adb").toPath());
		return sdk.getPath();
	}

	@Test
	public void addNativeCopiesTheNativeProjectsIn() throws Exception {
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", "");
		project = Fixtures.project("NativeGame", Fixtures.LUA, "src/main.lua", "print(1)");
		try (Fixtures.Dialogs dialogs = new Fixtures.Dialogs("Yes", "Generate >", "Close")) {
			Fixtures.ui(() -> {
				RuntimeBuilderManager.runAction(project, RuntimeBuilderManager.ACTION_ADD_NATIVE);
				return null;
			});
		}
		File root = project.getLocation().toFile();
		assertTrue(new File(root, "frameworks/runtime-src/proj.android/AndroidManifest.xml").isFile());
		// Spaces are stripped so the check holds however the JSON is formatted.
		assertTrue(Fixtures.read(new File(root, ".cocos-project.json")).replace(" ", "").contains("\"has_native\":true"));
	}

	@Test
	public void aToolThatCanNotBeStartedReportsAFailure() {
		// A path that cannot be run must make the synchronous command return false rather than
		// throw.
		assertFalse(CommonConsole.getInstance().commandInSynchronous("/nonexistent/tool", new ParameterInfo[0], null, null));
	}

	@Test
	public void withoutAnEngineAddNativeOnlyShowsTheMessage() throws Exception {
		Fixtures.preferences("", "/usr/bin/python3", "");
		project = Fixtures.project("NoEngineGame", Fixtures.JS, "main.js", "cc.game.run();");
		try (Fixtures.Dialogs dialogs = new Fixtures.Dialogs("OK")) {
			Fixtures.ui(() -> {
				RuntimeBuilderManager.runAction(project, RuntimeBuilderManager.ACTION_ADD_NATIVE);
				return null;
			});
			// The seen list goes into the failure message so a failing run shows which dialogs did
			// appear.
			assertTrue(dialogs.seen.toString(), dialogs.saw(Messages.create_native_validate_engine));
		}
		assertFalse(new File(project.getLocation().toFile(), "frameworks").exists());
	}
}
