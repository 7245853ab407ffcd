/*
 * Builds real project folders with newProject, which runs the cocos.py new command from the
 * Fixtures.engine() folder into a temporary folder. On those folders it checks the import wizard,
 * the entry-file dialog, ProjectManager.updateEntryFile, and the upgrade handler with its backup
 * and its error path. It also checks CommandInitializer opening a project named in the
 * eclipse.commands system property. Results are read back from the workspace and from config.json
 * and the settings files, through flat, so the JSON checks do not depend on formatting.
 * deleteProject removes any workspace project a test left in the project field.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.mivinex.common.command.CommandInitializer;
import org.mivinex.common.manager.ProjectManager;
import org.mivinex.common.ui.dialogs.EntryFileSelectionDialog;
import org.mivinex.common.ui.handlers.UpgradeCocosProjectHandler;
import org.mivinex.common.ui.wizard.pages.CocosProjectImportWizard;

/** Import, upgrade, and a project named on the command line, with the engine stand-in. */
public class ProjectsTest {

	/**
	 * Left null by tests that add no workspace project; deleteProject skips it then.
	 */
	private IProject project;

	@After
	public void deleteProject() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
	}

	/** A project folder made by the engine stand-in's console, outside the workspace. */
	static File newProject(String name, String lang) throws Exception {
		File parent = Fixtures.tempDir("projects");
		// inheritIO sends the script's output to the test's console, and a non-zero exit fails the
		// test before the folder is used.
		Process p = new ProcessBuilder("python3", new File(Fixtures.engine(), "tools/cocos2d-console/bin/cocos.py").getPath(),
				"new", name, "-p", "org.example.game", "-l", lang, "-d", parent.getPath(), "-t", "runtime").inheritIO().start();
		assertEquals(0, p.waitFor());
		return new File(parent, name);
	}

	/** The file's text without white space. */
	static String flat(File file) throws Exception {
		// \s removes spaces, tabs and line breaks everywhere, so the checks below only look for
		// values without spaces.
		return Fixtures.read(file).replaceAll("\\s", "");
	}

	@Test
	public void importCreatesTheProjectWithTheChosenEntry() throws Exception {
		File dir = newProject("ImportedGame", "lua");
		// boot.lua is created so the entry file typed in the wizard exists.
		new File(dir, "src/boot.lua").createNewFile();
		Fixtures.ui(() -> {
			CocosProjectImportWizard wizard = new CocosProjectImportWizard();
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			UI.type(dialog.getShell(), "Project directory:", dir.getPath());
			assertTrue(UI.press(dialog.getShell(), "Next >"));
			UI.type(dialog.getShell(), "Entry file:", "src/boot.lua");
			assertTrue(UI.press(dialog.getShell(), "Finish"));
			return null;
		});
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("ImportedGame");
		assertTrue(project.isOpen());
		// Canonical files are compared, so different spellings of the same folder are equal.
		assertEquals(dir.getCanonicalFile(), project.getLocation().toFile().getCanonicalFile());
		String config = flat(new File(dir, "config.json"));
		// An imported Lua project gets a console port and an upload port but no debug port, unlike
		// the JS project below.
		assertTrue(config, config.contains("\"entry\":\"src/boot.lua\""));
		assertTrue(config, config.contains("\"forwardConsolePort\":10089"));
		assertTrue(config, config.contains("\"forwardUploadPort\":10091"));
		assertFalse(config, config.contains("forwardDebugPort"));
	}

	@Test
	public void theEntryFileListHoldsOnlyThisProjectsScripts() throws Exception {
		File first = newProject("FirstGame", "js");
		new File(first, "first.js").createNewFile();
		// The second folder's list must lack the first folder's extra script, so the dialog lists
		// only the folder it is given.
		assertTrue(entryFiles(first).contains("first.js"));
		List<String> listed = entryFiles(newProject("SecondGame", "js"));
		assertTrue(listed.toString(), listed.contains("main.js") && !listed.contains("first.js"));
	}

	/** The scripts that the entry-file dialog (the import wizard's Select...) lists for the project folder. */
	private static List<String> entryFiles(File dir) throws Exception {
		EntryFileSelectionDialog dialog = Fixtures.ui(() -> {
			EntryFileSelectionDialog d = new EntryFileSelectionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), dir);
			d.setInitialPattern("**");
			d.setBlockOnOpen(false);
			d.open();
			return d;
		});
		List<String> listed = new ArrayList<>();
		try {
			// Polled until the table has items; a missing table throws inside the lambda and
			// counts as not yet, and listed is filled only once, on the first non-empty read.
			Fixtures.waitFor("the scripts", 10000, () -> {
				try {
					return Fixtures.ui(() -> {
						Table table = find(dialog.getShell().getChildren());
						for (TableItem item : table.getItems()) {
							listed.add(item.getText());
						}
						return !listed.isEmpty();
					});
				} catch (Exception e) {
					return false;
				}
			});
		} finally {
			// The dialog is closed even when the wait fails.
			Fixtures.ui(dialog::close);
		}
		return listed;
	}

	private static Table find(Control[] controls) {
		for (Control c : controls) {
			// Depth-first; returns the first Table found, or null.
			Table table = c instanceof Table ? (Table) c : c instanceof Composite ? find(((Composite) c).getChildren()) : null;
			if (table != null) {
				return table;
			}
		}
		return null;
	}

	@Test
	public void entryFileOfAJsProjectGetsTheJsPorts() throws Exception {
		File dir = newProject("EntryGame", "js");
		// For a JS folder all three ports are written with the entry, including the debug port
		// that the Lua import leaves out.
		ProjectManager.updateEntryFile(dir, "boot.js");
		String config = flat(new File(dir, "config.json"));
		assertTrue(config, config.contains("\"entry\":\"boot.js\""));
		assertTrue(config, config.contains("\"forwardConsolePort\":10088"));
		assertTrue(config, config.contains("\"forwardDebugPort\":10086"));
		assertTrue(config, config.contains("\"forwardUploadPort\":10090"));
	}

	@Test
	public void upgradeReplacesTheRuntimeAndKeepsABackup() throws Exception {
		File dir = newProject("OldGame", "js");
		// An older templateVersion makes the folder upgradable, which canUpgrade must confirm
		// before the handler runs.
		Fixtures.write(new File(dir, ".settings/version.json"), "{\"templateVersion\": \"1.2\"}");
		Fixtures.write(new File(dir, "runtime/old.txt"), "old runtime");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("OldGame");
		// The folder lies outside the workspace, so the project is created from its own .project
		// description and keeps that location.
		project.create(ResourcesPlugin.getWorkspace().loadProjectDescription(
				new org.eclipse.core.runtime.Path(new File(dir, ".project").getPath())), null);
		project.open(null);
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", "");
		assertTrue(ProjectManager.canUpgrade(dir));
		Fixtures.select(project);
		try (Fixtures.Dialogs dialogs = new Fixtures.Dialogs("Finish")) {
			Fixtures.ui(() -> {
				new UpgradeCocosProjectHandler().execute(null);
				return null;
			});
		}
		// The old runtime must move to upgrade_bak and a new one with a README take its place;
		// frameworks is backed up too, and the version and has_native are rewritten.
		assertEquals("old runtime", Fixtures.read(new File(dir, "upgrade_bak/runtime/old.txt")));
		assertFalse(new File(dir, "runtime/old.txt").exists());
		assertTrue(new File(dir, "runtime/README").isFile());
		assertTrue(new File(dir, "upgrade_bak/frameworks").isDirectory());
		assertTrue(flat(new File(dir, ".settings/version.json")).contains("\"templateVersion\":\"1.5\""));
		assertTrue(flat(new File(dir, ".cocos-project.json")).contains("\"has_native\":false"));
	}

	@Test
	public void anUpgradeWhoseBackupFailsShowsTheErrorAndReverts() throws Exception {
		File dir = newProject("DeepGame", "js");
		Fixtures.write(new File(dir, ".settings/version.json"), "{\"templateVersion\": \"1.2\"}");
		// a runtime file whose path in upgrade_bak is longer than the file system takes
		String path = new File(dir, "runtime").getPath();
		// Segments of 200 d's are added while one more keeps the length under 4080, so the path
		// ends between 3879 and 4079 characters; the file name then brings the full path to
		// exactly 4090 characters, and its copy under upgrade_bak is longer still.
		while (path.length() + 201 < 4080) {
			path += "/" + "d".repeat(200);
		}
		File deep = new File(path, "f".repeat(4090 - path.length() - 1));
		Fixtures.write(deep, "deep");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("DeepGame");
		project.create(ResourcesPlugin.getWorkspace().loadProjectDescription(
				new org.eclipse.core.runtime.Path(new File(dir, ".project").getPath())), null);
		project.open(null);
		Fixtures.preferences(Fixtures.engine(), "/usr/bin/python3", "");
		Fixtures.select(project);
		try (Fixtures.Dialogs dialogs = new Fixtures.Dialogs("Finish", "OK")) {
			Fixtures.ui(() -> {
				new UpgradeCocosProjectHandler().execute(null);
				return null;
			});
			// The error dialog must appear, and the deep file must still hold its text, so the
			// failed backup leaves the runtime as it was.
			assertTrue(dialogs.seen.toString(), dialogs.saw("Upgrade Error"));
		}
		assertEquals("deep", Fixtures.read(deep));
	}

	@Test
	public void projectNamedOnTheCommandLineIsOpened() throws Exception {
		File dir = newProject("CommandGame", "js");
		// One argument per line; the -data pair comes before -project and the project folder.
		System.setProperty("eclipse.commands", "-data\n/tmp/ws\n-project\n" + dir.getPath() + "\n");
		Fixtures.ui(() -> {
			CommandInitializer.instance.init();
			return null;
		});
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("CommandGame");
		assertTrue(project.isOpen());
		assertEquals(dir.getCanonicalFile(), project.getLocation().toFile().getCanonicalFile());
		// the JavaScript perspective, with the project selected in its explorer
		IWorkbenchPage page = Fixtures.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
		// The perspective in force now is saved and set back in finally, so the following tests do
		// not run in the one the command opens.
		IPerspectiveDescriptor before = Fixtures.ui(page::getPerspective);
		try {
			Fixtures.waitFor("the project in the explorer", 10000, () -> {
				try {
					// The perspective id, the class of the active part and ProjectManager's
					// current project must all match at the same time.
					return Fixtures.ui(() -> "org.mivinex.js.ui.perspectives.CocosPerspective".equals(page.getPerspective().getId())
							&& "org.mivinex.js.ui.explorer.CocosExplorer".equals(page.getActivePart().getClass().getName())
							&& project.equals(ProjectManager.getCurrentProject()));
				} catch (Exception e) {
					return false;
				}
			});
		} finally {
			Fixtures.ui(() -> {
				page.setPerspective(before);
				return null;
			});
		}
	}

	@Test
	public void aFolderWithoutAProjectIsRefused() throws Exception {
		File dir = Fixtures.tempDir("NotAProject");
		// An empty temporary folder with no project files in it.
		System.setProperty("eclipse.commands", "-project\n" + dir.getPath() + "\n");
		try (Fixtures.Dialogs dialogs = new Fixtures.Dialogs("OK")) {
			Fixtures.ui(() -> {
				CommandInitializer.instance.init();
				return null;
			});
			assertTrue(dialogs.seen.toString(), dialogs.saw("must be a valid director"));
		}
		// No workspace project is created under the folder's name.
		assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject(dir.getName()).exists());
	}
}
