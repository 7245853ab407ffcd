/*
 * Starts the runtime script from stubs/runtime as a separate process and talks to it on ports 6050
 * and 6060. It checks the runtime version and platform the console reports, the first full upload
 * of the project, and how later edits, deletions and failed writes reach the runtime's directory.
 * The reload callback collects every path the manager reports back.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.Test;
import org.mivinex.common.ccconsole.CCConsole;
import org.mivinex.common.resource.UploadManager;

/** The console and the live file sync, against the runtime stand-in. */
public class RuntimeLinkTest {

	@Test
	public void consoleAnswersAndFilesStayInSync() throws Exception {
		File dir = Fixtures.tempDir("runtime");
		IProject project = Fixtures.project("LinkGame", Fixtures.JS, "main.js", "cc.game.run();",
				"src/app.js", "var app = 1;", "res/data.json", "{\"level\": 3}");
		try (Fixtures.StandIn runtime = new Fixtures.StandIn("stubs/runtime/runtime.py", "--lang", "js", "--dir", dir.getPath())) {
			CCConsole console = CCConsole.getCCConsole("127.0.0.1", 6050, "UTF-8", 5000);
			assertEquals(2.0f, console.getRuntimeVersion(), 0f);
			assertEquals("Android", console.getPlatform());

			// Synchronized because the callback fills this list while waitFor polls it.
			List<String> reloaded = Collections.synchronizedList(new ArrayList<>());
			UploadManager manager = UploadManager.getInstance(project.getName(), console, "127.0.0.1", 6060, console.getPlatform());
			manager.setReloadCallback(files -> reloaded.addAll(files));
			manager.initResourceToRuntime();
			for (String path : new String[] { "main.js", "src/app.js", "res/data.json" }) {
				assertEquals(path, Fixtures.read(project.getFile(path).getLocation().toFile()), Fixtures.read(new File(dir, path)));
			}
			// The project's own .cocos-project.json is expected to stay out of the upload.
			assertFalse(new File(dir, ".cocos-project.json").exists());

			// a change is sent again and reloaded
			Fixtures.write(project, "src/app.js", "var app = 2;");
			Fixtures.waitFor("the changed file", 10000, () -> reloaded.contains("src/app.js"));
			assertEquals("var app = 2;", Fixtures.read(new File(dir, "src/app.js")));

			// a deletion removes the file there
			project.getFile("res/data.json").delete(true, null);
			Fixtures.waitFor("the removal", 10000, () -> !new File(dir, "res/data.json").exists());
			// also of a file whose name alone makes the remove request longer than 480 characters
			String deep = "res/" + "d".repeat(200) + "/" + "e".repeat(200) + "/" + "f".repeat(200) + ".json";
			Fixtures.write(project, deep, "{}");
			Fixtures.waitFor("the deep file", 10000, () -> new File(dir, deep).isFile());
			project.getFile(deep).delete(true, null);
			Fixtures.waitFor("the removal of the deep file", 10000, () -> !new File(dir, deep).exists());

			// a file the runtime can not write is answered with an error and sent again
			File blocked = new File(dir, "blocked.txt");
			// A directory under the target name makes the runtime's write fail, and the count of
			// its "write failed" lines shows the file was sent at least twice.
			assertTrue(blocked.mkdirs());
			Fixtures.write(project, "blocked.txt", "at last");
			Fixtures.waitFor("a second attempt", 10000, () -> runtime.count("write failed blocked.txt") >= 2);
			// Removing the directory lets a later resend succeed, which the next wait detects.
			assertTrue(blocked.delete());
			Fixtures.waitFor("the file after the error", 10000, () -> blocked.isFile());
			assertEquals("at last", Fixtures.read(blocked));
		} finally {
			UploadManager.destruct();
			project.delete(true, true, null);
		}
	}
}
