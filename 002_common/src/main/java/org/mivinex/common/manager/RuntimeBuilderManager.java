/*
 * Dispatches a numbered runtime action to every registered builder that accepts the target
 * project, then records it as the last action and refreshes the related command's UI. The project
 * comes from the current selection or, failing that, from the last debug launch. Builders are
 * fetched once, lazily, from the lua and js decoupled managers and kept in a static list shared by
 * all calls.
 */
package org.mivinex.common.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.mivinex.common.ui.dialogs.Dialogs;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.jface.dialogs.MessageDialog;

public class RuntimeBuilderManager {

	public static final int ACTION_ADD_NATIVE = 1;
	public static final int ACTION_BUILD_RUNTIME = 2;
	public static final int ACTION_PACKAGE_ANDROID = 3;
	public static final int ACTION_PACKAGE_IOS = 4;

	/**
	 * Starts as build runtime, so getLastAction has a value before any action runs.
	 */
	private static int lastAction = ACTION_BUILD_RUNTIME;

	private static List<IRuntimeBuilder> builders = new ArrayList<>();

	public static void runActionCurrentProject(int action) {
		IProject project = ProjectManager.getCurrentProject();
		if (project == null) {
			// With no current project, falls back to the project named by the last debug-mode
			// launch; if that yields nothing, runAction shows the warning.
			ILaunchConfiguration config = CocosLaunchManager.getLastLaunch(ILaunchManager.DEBUG_MODE);
			String projectName = CocosLaunchManager.getProjectNameByLaunchConfig(config);
			if (projectName != null) {
				project = ProjectManager.getProjectByName(projectName);
			}
		}
		runAction(project, action);
	}

	public static void runAction(IProject project, int action) {
		if (project == null) {
			Dialogs.showMessageDialog("Please select a project then continue.", MessageDialog.WARNING);
			return;
		}

		// Every builder whose canHandle returns true runs the action, so one project could be
		// handled by both builders, lua first.
		initBuilders();
		Iterator<IRuntimeBuilder> iterator = builders.iterator();
		while (iterator.hasNext()) {
			IRuntimeBuilder builder = iterator.next();

			if (builder.canHandle(project) == false) {
				continue;
			}
			// A number outside 1 to 4 matches no case and does nothing, yet it is still recorded:
			// runAction(p, 7) sets lastAction to 7.
			switch (action) {
			case ACTION_ADD_NATIVE:
				builder.addNativeSource(project);
				break;
			case ACTION_BUILD_RUNTIME:
				builder.buildRuntime(project);
				break;
			case ACTION_PACKAGE_ANDROID:
				builder.packageAndroid(project);
				break;
			case ACTION_PACKAGE_IOS:
				builder.packageIOS(project);
				break;
			}
		}

		updateLastAction(action);
	}

	public static int getLastAction() {
		return lastAction;
	}

	static void initBuilders() {
		// A non-empty list means it is already filled, and this guard keeps the two builders from
		// being added again.
		if (builders.isEmpty() == false) {
			return;
		}

		builders.add(DecoupleManager.getInstance("lua")
				.getRuntimeBuilder());
		builders.add(DecoupleManager.getInstance("js")
				.getRuntimeBuilder());
	}

	static void updateLastAction(int action) {
		// Add native is never stored, so after it getLastAction still returns the previous action.
		if (action == ACTION_ADD_NATIVE) {
			return;
		}
		lastAction = action;
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (workbenchWindow == null) {
			return;
		}
		ICommandService commandService = workbenchWindow
				.getService(ICommandService.class);
		if (commandService != null) {
			// Passing null as the filter refreshes every UI element bound to this command id.
			commandService.refreshElements("org.mivinex.common.ui.command.runtime", null);
		}
	}

	/**
	 * Per-language builder: runAction calls canHandle first and calls the action method only when
	 * it returns true.
	 */
	public interface IRuntimeBuilder {

		boolean canHandle(IProject project);

		void addNativeSource(IProject project);

		void buildRuntime(IProject project);

		void packageAndroid(IProject project);

		void packageIOS(IProject project);
	}

}
