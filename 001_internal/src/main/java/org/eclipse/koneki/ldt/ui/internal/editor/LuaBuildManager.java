/*
 * Computes the global variable definitions of a Lua source module in a background job, with at
 * most one job scheduled per project name at a time. A synchronized map holds the pending job for
 * each project name until its run ends. While a job runs, the static fields record that a build is
 * under way and which project it is for, and isBuild reads them.
 */
package org.eclipse.koneki.ldt.ui.internal.editor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.koneki.ldt.core.internal.ast.models.LuaASTUtils;
import org.eclipse.koneki.ldt.metalua.Activator;

public class LuaBuildManager {

	/**
	 * Set when a job's run starts and cleared in its finally block, so it reads false when no job
	 * is running.
	 */
	public static boolean isBuilding;
	public static IProject buildProject;

	private static final String BUILD_START = "build start..."; //$NON-NLS-1$

	private static final String BUILD_LUA_PROJECT = "build lua project:"; //$NON-NLS-1$
	/**
	 * Keyed by script project name; an entry is added before scheduling and removed when run ends,
	 * which lets the next call for that project schedule again.
	 */
	private static Map<String, Job> currentBuildProjects = Collections.synchronizedMap(new HashMap<String, Job>());

	public static void buildProject(final ISourceModule sourceModule) {

		final IScriptProject scriptProject = sourceModule.getScriptProject();
		final IProject project = scriptProject.getProject();
		final String projectName = scriptProject.getElementName();

		// skip if a build of this project is already scheduled or running
		if (currentBuildProjects.containsKey(projectName))
			return;

		Job job = new Job(BUILD_LUA_PROJECT + projectName) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask(BUILD_START, IProgressMonitor.UNKNOWN);
				isBuilding = true;
				buildProject = project;
				try {
					LuaASTUtils.getAllGlobalVarsDefinition(sourceModule, sourceModule.getElementName());
				} catch (Exception e) {
					// A failure is logged through the metalua plugin, and the job ends with a
					// cancel status instead of OK.
					Activator.logError(e.getMessage(), e);
					return Status.CANCEL_STATUS;
				} finally {
					// The finally block runs on both success and exception, so a failed build
					// never leaves the project blocked in the map.
					currentBuildProjects.remove(projectName);
					isBuilding = false;
					buildProject = null;
				}
				return Status.OK_STATUS;
			}
		};

		currentBuildProjects.put(projectName, job);
		// A non-user job shows no progress dialog to the user.
		job.setUser(false);
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
	}

	/**
	 * Retrieve the build process for project.
	 * 
	 * @param project : target project
	 * @return if the project is currently build or not
	 */
	public static boolean isBuild(IProject project) {
		// Compares IProject references with ==, so it returns true only for the same instance held
		// in buildProject while a job is running.
		if (isBuilding && buildProject == project)
			return true;
		return false;
	}
}
