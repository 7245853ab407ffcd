/*
 * Imports and opens a project named in the launch arguments. init parses the "eclipse.commands"
 * system property and checks that the -project value is a directory holding a .project file. It
 * wraps that file in a project record and hands it to loadProject. loadProject runs
 * createExistingProject inside a workspace operation through the workbench progress service. That
 * step creates the project if it is missing, opens it, and schedules selectionProject to reveal it
 * in the perspective that matches its nature.
 */
package org.mivinex.common.command;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.ui.handlers.WorkbenchHandler;
import org.mivinex.common.ui.wizard.pages.ProjectImportWizardPage;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public enum CommandInitializer {
	instance;

	/**
	 * Each constant's name is the key looked up in the parsed map, so an argument line "-project"
	 * pairs with the project constant.
	 */
	public enum COMMAND {
		project,
		;
	};

	public void init() {
		Map<String, String> commands = CommandParser.instance.parse(System
				.getProperty("eclipse.commands"));

		String project = commands.get(COMMAND.project.toString());
		// With no arguments the parser returns an empty map, so this early return is the normal
		// path when nothing is to be imported.
		if (project == null) {
			return;
		}
		File file = new File(project);
		String projectFilePath = project + File.separator + ".project";
		File projectFile = new File(projectFilePath);
		// For example, "-project\n/work/game" passes only if /work/game is a directory and
		// /work/game/.project is a regular file.
		if (!file.exists() || !file.isDirectory() || !projectFile.exists() || !projectFile.isFile()) {
			MessageDialog
					.openError(
							null,
							"tip",
							"the command argument project must be a valid director and contains the .project file. path:"
									+ project);
			return;
		}
		// ProjectRecord is an inner class, so it needs an enclosing ProjectImportWizardPage
		// instance to be created.
		ProjectImportWizardPage.ProjectRecord projectRecord = new ProjectImportWizardPage().new ProjectRecord(projectFile);
		loadProject(projectRecord);
	}
	
	private boolean loadProject(ProjectImportWizardPage.ProjectRecord project) {
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {

			@Override
			protected void execute(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				try {
					// A cancel made before the operation starts stops it before any project is
					// created or opened.
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					createExistingProject(project, new SubProgressMonitor(
							monitor, 1));

				}

				finally {
					monitor.done();
				}
			}
		};

		// run the new project creation operation
		try {
			// fork=true runs the operation off the UI thread, and cancelable=true lets the user
			// cancel it from the progress dialog.
			PlatformUI.getWorkbench().getProgressService()
					.run(true, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			String message = "Creation Problems"; //$NON-NLS-1$
			IStatus status;
			// A CoreException already carries its own status, which is shown unchanged; any other
			// cause is wrapped in an error status with a fixed message.
			if (realException instanceof CoreException) {
				status = ((CoreException) realException).getStatus();
			} else {
				status = new Status(IStatus.ERROR, "org.eclipse.ui.ide", 1, //$NON-NLS-1$
						message, realException);
			}
			ErrorDialog.openError(Display.getDefault().getActiveShell(),
					message, null, status);
			return false;
		}
		return true;
	}
	

	private void selectionProject(final IProject project) {
		if(project == null) {
			return;
		}
		// The job only posts the view work to the display thread through asyncExec, because this
		// is called from inside the workspace operation, which may run on a worker thread.
		Job job = new Job("open selection") {
			
			@Override
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Each of the two natures opens its own perspective and explorer view;
							// a project with neither nature is left unselected.
							if (project.hasNature("org.mivinex.jsdt.core.jsNature")) {
								WorkbenchHandler.instance
										.openPerspective("org.mivinex.js.ui.perspectives.CocosPerspective");
								IViewPart part = WorkbenchHandler.instance.showView("org.mivinex.js.ui.explorer.CocosExplorer");
								if(part instanceof ISelectionInvoker) {
									((ISelectionInvoker)part).selection(project);
								}
							} else if(project.hasNature("org.eclipse.koneki.ldt.nature")) {
								WorkbenchHandler.instance
								.openPerspective("org.mivinex.lua.ui.perspectives.CocosPerspectives");
								IViewPart part = WorkbenchHandler.instance.showView("org.mivinex.lua.ui.explorer.CocosExplorer");
								if(part instanceof ISelectionInvoker) {
									((ISelectionInvoker)part).selection(project);
								}
							}
						} catch(Exception exception) {
							CocosLogger.getLogger(getClass()).error(exception.getMessage());
						}
					}
				});
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	private boolean createExistingProject(final ProjectImportWizardPage.ProjectRecord record,
			IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		String projectName = record.getProjectName();
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProject project = workspace.getRoot().getProject(projectName);
		// A project that is already open is only revealed; it is not recreated or reopened.
		if (project != null && project.isOpen()) {
			selectionProject(project);
			return true;
		}
		if (record.description == null) {
			// need to create the project description
			record.description = workspace.newProjectDescription(projectName);
			IPath locationPath = new Path(
					record.projectSystemFile.getAbsolutePath());

			// If it is under the root use the default location
			if (Platform.getLocation().isPrefixOf(locationPath)) {
				record.description.setLocation(null);
			} else {
				record.description.setLocation(locationPath);
			}
		} else {
			record.description.setName(projectName);
		}

		try {
			// The 100 units are split 30 for creating and 70 for opening; if the project already
			// exists, the creating share is never used.
			monitor.beginTask("loading Project", 100);
			if (!project.exists()) {
				project.create(record.description, new SubProgressMonitor(
						monitor, 30));
			}
			project.open(IResource.BACKGROUND_REFRESH,
					new SubProgressMonitor(monitor, 70));
			selectionProject(project);
		} catch (CoreException e) {
			// Wrapping the CoreException lets the progress service hand it to loadProject's
			// InvocationTargetException handler.
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
		return true;
	}
}
