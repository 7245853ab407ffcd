package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.mivinex.common.manager.CocosLaunchManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.resource.UploadManager;

/** Run and Debug of a project on the Remote target, against the runtime stand-in. */
public class LaunchTest {

	/**
	 * Set by remoteProject; cleanUp uses its name to find the launch configuration and then
	 * deletes both.
	 */
	private IProject project;

	@After
	public void cleanUp() throws Exception {
		UploadManager.destruct();
		// Looked up by the project's name, because remoteProject saves the configuration under
		// that same name.
		if (CocosLaunchManager.getLaunchConfig(project.getName()) != null) {
			CocosLaunchManager.getLaunchConfig(project.getName()).delete();
		}
		project.delete(true, true, null);
	}

	/** A project set to Remote 127.0.0.1, selected in the Project Explorer. */
	private void remoteProject(String name) throws Exception {
		project = Fixtures.project(name, Fixtures.JS, "main.js", "cc.game.run();", "src/app.js", "var a = 1;");
		ILaunchConfigurationWorkingCopy copy = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(CocosLaunchManager.LAUNCH_CONFIG_TYPE).newInstance(null, name);
		copy.setAttribute(CocosLaunchManager.ATTR_PROJECT, name);
		copy.setAttribute(CocosLaunchManager.ATTR_PLATFORM, CocosLaunchManager.PLATFORM_REMOTE);
		copy.setAttribute(CocosLaunchManager.ATTR_IP, "127.0.0.1");
		// doSave persists the working copy; without it there is no configuration for the launch or
		// for cleanUp to find.
		copy.doSave();
		// The launch is given only a mode, so the project must be selected before it runs.
		Fixtures.select(project);
	}

	private void launch(String mode) throws Exception {
		Fixtures.ui(() -> {
			CocosLaunchManager.launchCurrentProject(mode);
			return null;
		});
	}

	@Test
	public void runSyncsTheProjectStartsItAndReloadsEdits() throws Exception {
		File dir = Fixtures.tempDir("run");
		remoteProject("RunGame");
		try (Fixtures.StandIn runtime = new Fixtures.StandIn("stubs/runtime/runtime.py", "--lang", "js", "--dir", dir.getPath())) {
			launch("run");
			// The synced files are read only after start-logic has appeared.
			Fixtures.waitFor("the logic to start", 20000, () -> runtime.printed("start-logic"));
			assertEquals("var a = 1;", Fixtures.read(new File(dir, "src/app.js")));
			// A run launch appends nothing after the trailing space, while the debug test expects
			// debugcfg in that place.
			assertEquals("start-logic ", runtime.lines.stream().filter(l -> l.startsWith("start-logic")).findFirst().get());

			// Editing the workspace file during the launch must push just that file, seen as a
			// reload line naming src/app.js, and the new text must reach the folder.
			Fixtures.write(project, "src/app.js", "var a = 2;");
			Fixtures.waitFor("the reload", 10000, () -> runtime.printed("reload [\"src/app.js\"]"));
			assertEquals("var a = 2;", Fixtures.read(new File(dir, "src/app.js")));

			// the toolbar shows the target project and the configured platform
			Fixtures.waitFor("Target: RunGame, Run Remote", 5000, () -> {
				// A failure while reaching the workbench shell counts as not found yet, so the
				// wait goes on.
				try {
					return Fixtures.ui(() -> {
						Control[] trim = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getChildren();
						return find(trim, "RunGame") && find(trim, "Run Remote");
					});
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	/** A label with the text, or a tool item with the tooltip, somewhere under the controls. */
	private static boolean find(Control[] controls, String text) {
		// Depth-first: a Label matches by its text and a ToolItem by its tooltip, then any
		// Composite is searched; ToolBar is a Composite, so its child controls are searched after
		// its items.
		for (Control c : controls) {
			if (c instanceof Label && text.equals(((Label) c).getText())) {
				return true;
			}
			if (c instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) c).getItems()) {
					if (text.equals(item.getToolTipText())) {
						return true;
					}
				}
			}
			if (c instanceof org.eclipse.swt.widgets.Composite && find(((org.eclipse.swt.widgets.Composite) c).getChildren(), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void debugStartsTheLogicWithTheDebugConfiguration() throws Exception {
		File dir = Fixtures.tempDir("debug");
		remoteProject("DebugGame");
		try (Fixtures.StandIn runtime = new Fixtures.StandIn("stubs/runtime/runtime.py", "--lang", "js", "--dir", dir.getPath())) {
			launch("debug");
			Fixtures.waitFor("the logic to start", 20000, () -> runtime.printed("start-logic"));
			// Debug differs from run only by the debugcfg with port 5086 after start-logic.
			assertTrue(runtime.printed("start-logic debugcfg={\"port\":5086}"));
			// main.js sits at the project root, so this shows that files outside src are synced
			// too.
			assertEquals("cc.game.run();", Fixtures.read(new File(dir, "main.js")));
		}
	}

	@Test
	public void withNoRuntimeTheLaunchFailsWithAMessage() throws Exception {
		remoteProject("LostGame");
		try (Fixtures.Dialogs dialogs = new Fixtures.Dialogs("OK")) {
			launch("run");
			// Only the first 20 characters are matched; a message shorter than 20 characters would
			// make substring throw.
			String message = Messages.remote_runtime_connect_err_msg.substring(0, 20);
			Fixtures.waitFor("the error", 30000, () -> dialogs.saw(message));
		}
	}
}
