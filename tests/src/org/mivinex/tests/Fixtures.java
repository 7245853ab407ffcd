/*
 * Shared helpers for the in-IDE tests. They make workspace projects and files, run work on the SWT
 * UI thread and return its result or rethrow its exception, poll for conditions, and run Python
 * scripts as child processes whose output lines are kept. They also point the plugin's preferences
 * at the scripted tools and press buttons in dialogs on a timer. Widget access goes through ui(),
 * since SWT allows it only on the display thread. waitFor sleeps on the calling thread, so it is
 * meant for the test thread, where it doesn't stall the event loop that Dialogs and posted work
 * depend on.
 */
package org.mivinex.tests;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Workspace projects, stand-in processes, the UI thread and dialogs, for the in-IDE tests. */
public class Fixtures {

	/**
	 * Nature ids for project(); LUA also sets project_type to "lua", and any other value gives
	 * "js".
	 */
	public static final String JS = "org.mivinex.jsdt.core.jsNature";
	public static final String LUA = "org.eclipse.koneki.ldt.nature";

	/** The project's checkout (-Dmivinex.root, set by run-tests). */
	public static File root() {
		// If the property is unset, new File(null) throws NullPointerException.
		return new File(System.getProperty("mivinex.root"));
	}

	public static File tempDir(String prefix) throws IOException {
		return Files.createTempDirectory(prefix).toFile();
	}

	/** A new open workspace project with the nature, its .cocos-project.json, and files given as path, content pairs. */
	public static IProject project(String name, String nature, String... files) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			// A project of the same name left from an earlier run is deleted, along with its
			// files, before the new one is made.
			project.delete(true, true, null);
		}
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		description.setNatureIds(new String[] { "org.mivinex.cocosproject", nature });
		project.create(description, null);
		project.open(null);
		// For LUA this writes {"has_native": false, "project_type": "lua"}.
		write(project, ".cocos-project.json", "{\"has_native\": false, \"project_type\": \""
				+ (nature.equals(LUA) ? "lua" : "js") + "\"}");
		// files alternates path and content: ("src/main.lua", "print(1)") makes one file; an odd
		// count fails on files[i + 1].
		for (int i = 0; i < files.length; i += 2) {
			write(project, files[i], files[i + 1]);
		}
		return project;
	}

	/** Creates or changes the file, and the folders it needs. */
	public static IFile write(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		// Each pass climbs to the highest missing folder, whose parent exists, and creates it,
		// then rechecks from the file's parent; for a/b/c.txt with neither folder, the first pass
		// makes a, the second makes b, and the third stops. The project is not an IFolder, so the
		// climb ends there.
		for (IResource parent = file.getParent(); parent instanceof IFolder && !parent.exists(); parent = file.getParent()) {
			IFolder folder = (IFolder) parent;
			while (!folder.getParent().exists()) {
				folder = (IFolder) folder.getParent();
			}
			folder.create(true, true, null);
		}
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			// The content is forced in, and no local history is kept for the old content.
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	public static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the first sleep, so one that is already true returns at
		// once. Polls run every 100 ms by wall-clock time: 10000 ms gives about 100 tries, and the
		// last failed check throws.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	/** Selects the element in the Project Explorer, once the explorer shows it. */
	public static void select(Object element) throws Exception {
		// Every try reruns showView and selectReveal, since the explorer may not contain the
		// element yet; the try succeeds only when the explorer's first selected element equals it.
		waitFor("the selection of " + element, 10000, () -> {
			try {
				return ui(() -> {
					org.eclipse.ui.IWorkbenchPage page = org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					org.eclipse.ui.IViewPart explorer = page.showView(org.eclipse.ui.IPageLayout.ID_PROJECT_EXPLORER);
					((org.eclipse.ui.part.ISetSelectionTarget) explorer).selectReveal(new org.eclipse.jface.viewers.StructuredSelection(element));
					org.eclipse.jface.viewers.ISelection selection = explorer.getSite().getSelectionProvider().getSelection();
					return selection instanceof org.eclipse.jface.viewers.IStructuredSelection
							&& element.equals(((org.eclipse.jface.viewers.IStructuredSelection) selection).getFirstElement());
				});
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** Runs on the UI thread and returns its result, or throws what it threw. */
	public static <T> T ui(Callable<T> call) throws Exception {
		List<Object> result = new ArrayList<>();
		// syncExec blocks until the runnable ends, and runs it at once if the caller is already on
		// the UI thread. The list carries either the value or the thrown exception back to this
		// thread.
		Display.getDefault().syncExec(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				result.add(e);
			}
		});
		if (result.get(0) instanceof Exception) {
			throw (Exception) result.get(0);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result.get(0);
		return value;
	}

	/** A stand-in program of stubs/, with the lines it printed. */
	public static class StandIn implements AutoCloseable {
		private final Process process;
		/**
		 * The reader thread appends while test threads read, hence the synchronized list.
		 */
		public final List<String> lines = Collections.synchronizedList(new ArrayList<>());

		public StandIn(String script, String... args) throws Exception {
			List<String> cmd = new ArrayList<>();
			cmd.add("python3");
			cmd.add(new File(root(), script).getPath());
			Collections.addAll(cmd, args);
			// stderr is merged so error output also lands in lines.
			process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			Thread reader = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String line; (line = r.readLine()) != null;) {
						// Each line is echoed with the script's file name as a prefix, so the test
						// log shows which process printed it.
						System.out.println("[" + new File(script).getName() + "] " + line);
						lines.add(line);
					}
				} catch (IOException e) {
					// the process ended
				}
			});
			// A daemon thread can't keep the JVM alive if a process never closes its output.
			reader.setDaemon(true);
			reader.start();
			// Scripts must print something at start; otherwise the constructor times out after 10
			// seconds.
			waitFor(script + " to start", 10000, () -> !lines.isEmpty());
		}

		public boolean printed(String start) {
			// Streaming a synchronized list requires holding its lock by hand, so a concurrent
			// append can't break the iteration.
			synchronized (lines) {
				return lines.stream().anyMatch(l -> l.startsWith(start));
			}
		}

		public long count(String start) {
			synchronized (lines) {
				return lines.stream().filter(l -> l.startsWith(start)).count();
			}
		}

		@Override
		public void close() throws InterruptedException {
			// Waiting for the process to end means the next test can't meet a leftover process;
			// the reader thread then reaches end of stream.
			process.destroy();
			process.waitFor();
		}
	}

	/** Points the engine, Python and Android SDK preferences at the stand-ins of stubs/ (or at nothing). */
	public static void preferences(String engine, String python, String sdk) {
		org.eclipse.jface.preference.IPreferenceStore store = org.mivinex.common.CommonPlugin.getDefault().getPreferenceStore();
		// The same engine directory serves both the JS and Lua engine paths.
		store.setValue(org.mivinex.common.CommonConstants.JS_ENGINE_PATH, engine);
		store.setValue(org.mivinex.common.CommonConstants.LUA_ENGINE_PATH, engine);
		store.setValue(org.mivinex.common.CommonConstants.PYTHON_PATH, python);
		store.setValue(org.mivinex.common.CommonConstants.SDK_PATH, sdk);
	}

	public static String engine() {
		return new File(root(), "stubs/engine").getPath();
	}

	/**
	 * Presses the first of the given buttons in the topmost dialog while it runs, and records
	 * "title: texts" of each dialog it pressed a button in.
	 */
	public static class Dialogs implements AutoCloseable {
		public final List<String> seen = Collections.synchronizedList(new ArrayList<>());
		/**
		 * volatile, because close runs on the test thread while check runs on the UI thread.
		 */
		private volatile boolean running = true;
		private final String[] buttons;

		public Dialogs(String... buttons) {
			this.buttons = buttons;
			Display display = Display.getDefault();
			// The first check is posted, and each check reschedules itself every 200 ms until
			// close.
			display.asyncExec(this::check);
		}

		private void check() {
			if (!running) {
				return;
			}
			Display display = Display.getDefault();
			// The check reschedules before scanning, so returning after a press still keeps the
			// polling going.
			display.timerExec(200, this::check);
			for (Shell shell : display.getShells()) {
				if (shell.isDisposed() || shell.getParent() != null) {
					continue;
				}
				Shell top = shell;
				// The scan walks down through visible child shells to the deepest one; when
				// several are visible, the last in getShells order wins.
				for (Shell child = top; child != null;) {
					top = child;
					child = null;
					for (Shell s : top.getShells()) {
						if (s.isVisible()) {
							child = s;
						}
					}
				}
				// Only a dialog over a top-level shell counts, never the top-level shell itself.
				if (top != shell && top.getData() instanceof org.eclipse.jface.window.Window) {
					String text = top.getText() + ": " + texts(top);
					// Buttons are tried in the given order, and at most one button is pressed per
					// tick across all shells.
					for (String button : buttons) {
						if (press(top, button)) {
							seen.add(text);
							return;
						}
					}
				}
			}
		}

		private static String texts(org.eclipse.swt.widgets.Composite c) {
			// Label texts are collected depth-first, each followed by a space.
			StringBuilder b = new StringBuilder();
			for (org.eclipse.swt.widgets.Control child : c.getChildren()) {
				if (child instanceof org.eclipse.swt.widgets.Label) {
					b.append(((org.eclipse.swt.widgets.Label) child).getText()).append(' ');
				} else if (child instanceof org.eclipse.swt.widgets.Composite) {
					b.append(texts((org.eclipse.swt.widgets.Composite) child));
				}
			}
			return b.toString();
		}

		private static boolean press(org.eclipse.swt.widgets.Composite c, String button) {
			for (org.eclipse.swt.widgets.Control child : c.getChildren()) {
				// Only visible, enabled buttons count, and mnemonic ampersands are stripped, so
				// "&Close" matches "Close". Selection is sent straight to the listeners without
				// changing focus or the button's state.
				if (child instanceof org.eclipse.swt.widgets.Button && child.isVisible() && child.isEnabled()
						&& button.equals(((org.eclipse.swt.widgets.Button) child).getText().replace("&", ""))) {
					((org.eclipse.swt.widgets.Button) child).notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					return true;
				} else if (child instanceof org.eclipse.swt.widgets.Composite && press((org.eclipse.swt.widgets.Composite) child, button)) {
					return true;
				}
			}
			return false;
		}

		public boolean saw(String text) {
			synchronized (seen) {
				// Matches any substring of a recorded "title: texts" entry.
				return seen.stream().anyMatch(s -> s.contains(text));
			}
		}

		@Override
		public void close() {
			// A check already scheduled then returns without rescheduling, so the polling stops at
			// the next tick.
			running = false;
		}
	}
}
