/*
 * A single wizard page imports an existing project in place, without copying it. Typing or
 * browsing a directory triggers updateProject, which reads the directory's .project through
 * ProjectRecord and completes the page only when the name is readable and unused in the workspace.
 * createProjects then rereads the record from the stored root and runs a workspace operation that
 * creates and opens the project there, keeping realProject for the getters. originalProjectRoot
 * carries the accepted directory from validation to creation.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * Import wizard page: the user picks the folder that holds a project (its .project file), and
 * createProjects adds that project to the workspace in place.
 */
public class ProjectImportWizardPage extends WizardPage {

	private String initialPath;
	private Text directoryText;
	private Label projectLabel;

	/**
	 * Set only by an accepted directory and cleared at the start of every check, so it is non-null
	 * exactly when the page is complete.
	 */
	private File originalProjectRoot = null;
	/**
	 * Stays null until the workspace operation in createProjects returns a project.
	 */
	private IProject realProject = null;

	public ProjectImportWizardPage() {
		this("wizardImportCocosProjectsPage", null, null);
	}

	public ProjectImportWizardPage(String pageName, String initialPath, IStructuredSelection currentSelection) {
		super(pageName);
		this.initialPath = initialPath;
		setTitle("Import Cocos Project");
		setDescription("Select a directory that holds a project to import into the workspace.");
		// The page starts incomplete until updateProject accepts a directory.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Three columns: label, a text field that takes spare width, and the browse button; the
		// project label below spans all three.
		container.setLayout(new GridLayout(3, false));

		new Label(container, SWT.NONE).setText("Project directory:");
		directoryText = new Text(container, SWT.BORDER);
		directoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Every edit, including those from the browse dialog and the initial path, revalidates the
		// directory.
		directoryText.addModifyListener(e -> updateProject());
		Button browse = new Button(container, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> {
			DirectoryDialog dialog = new DirectoryDialog(getShell());
			// The dialog opens at whatever is typed; cancelling returns null and leaves the text
			// unchanged.
			dialog.setFilterPath(directoryText.getText());
			String path = dialog.open();
			if (path != null) {
				directoryText.setText(path);
			}
		});

		projectLabel = new Label(container, SWT.NONE);
		projectLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// Set only after projectLabel exists, because setText fires the modify listener and
		// updateProject writes to projectLabel.
		if (initialPath != null) {
			directoryText.setText(initialPath);
		}
	}

	/**
	 * Validates the chosen directory: it must hold a .project file of a project that is not in the
	 * workspace yet.
	 */
	private void updateProject() {
		// The previous result is cleared first, so any early return leaves no accepted root.
		originalProjectRoot = null;
		projectLabel.setText("");
		File root = new File(directoryText.getText().trim());
		// Only the chosen directory itself is checked; subfolders are not searched.
		File projectFile = new File(root, ".project");
		if (!projectFile.isFile()) {
			setErrorMessage("The directory does not contain a project (.project file).");
			setPageComplete(false);
			return;
		}
		ProjectRecord record = new ProjectRecord(projectFile);
		// ProjectRecord leaves the name null when loading the description throws.
		if (record.getProjectName() == null) {
			setErrorMessage("The .project file can not be read.");
			setPageComplete(false);
			return;
		}
		projectLabel.setText("Project: " + record.getProjectName());
		// Checked by name in the workspace root; a closed project of that name also exists.
		if (ResourcesPlugin.getWorkspace().getRoot().getProject(record.getProjectName()).exists()) {
			setErrorMessage("A project named " + record.getProjectName() + " already exists in the workspace.");
			setPageComplete(false);
			return;
		}
		// Stored absolute so later use does not depend on the working directory.
		originalProjectRoot = root.getAbsoluteFile();
		setErrorMessage(null);
		setPageComplete(true);
	}

	/**
	 * Creates and opens the chosen project. Errors are shown and give false.
	 */
	public boolean createProjects() {
		if (originalProjectRoot == null) {
			return false;
		}
		// A fresh record is built from the accepted root rather than the one used during
		// validation.
		final ProjectRecord record = new ProjectRecord(new File(originalProjectRoot, ".project"));
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws CoreException {
				realProject = createExistingProject(record, monitor);
			}
		};
		try {
			// Runs forked and cancelable; an InterruptedException means the user cancelled, which
			// gives false without a dialog.
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			// A CoreException keeps its own status; any other failure is wrapped in an ERROR
			// status with code 1.
			IStatus status = realException instanceof CoreException ? ((CoreException) realException).getStatus()
					: new Status(IStatus.ERROR, "org.mivinex.common", 1, "Creation Problems", realException);
			ErrorDialog.openError(getShell(), "Creation Problems", null, status);
			return false;
		}
		return true;
	}

	private IProject createExistingProject(ProjectRecord record, IProgressMonitor monitor) throws CoreException {
		// 30 of the 100 work units go to create and 70 to open.
		SubMonitor progress = SubMonitor.convert(monitor, "Importing project", 100);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(record.getProjectName());
		// After a failed load the description is null; a fresh one carrying only the name is made
		// instead.
		if (record.description == null) {
			record.description = workspace.newProjectDescription(record.getProjectName());
		}
		// The project's location is the directory that holds .project.
		IPath locationPath = new Path(record.projectSystemFile.getParentFile().getAbsolutePath());
		// A project directly under the workspace root uses the default location
		if (Platform.getLocation().equals(locationPath.removeLastSegments(1))) {
			record.description.setLocation(null);
		} else {
			record.description.setLocation(locationPath);
		}
		project.create(record.description, progress.split(30));
		// Created before it is opened; BACKGROUND_REFRESH lets the refresh of its files continue
		// in the background.
		project.open(IResource.BACKGROUND_REFRESH, progress.split(70));
		return project;
	}

	/**
	 * Nothing is created before finish, so there is nothing to undo.
	 */
	public void performCancel() {
	}

	/**
	 * The directory the user chose.
	 */
	public File getOriginalProjectRoot() {
		return originalProjectRoot;
	}

	/**
	 * The location of the imported project, or null before createProjects succeeded.
	 */
	public File getRealProjectRoot() {
		// Read from the workspace, which resolves a null location to the project's folder in the
		// workspace.
		return realProject == null ? null : realProject.getLocation().toFile();
	}

	public IProject getRealProject() {
		return realProject;
	}

	/**
	 * A project read from its .project file without opening it.
	 */
	public class ProjectRecord {
		public File projectSystemFile;
		/**
		 * Null after a failed load; createExistingProject then supplies a new one.
		 */
		public IProjectDescription description;
		private String projectName;

		public ProjectRecord(File file) {
			projectSystemFile = file;
			IPath path = new Path(file.getPath());
			try {
				// The path ends in <dir>/.project, so dropping two segments gives the directory's
				// parent; a match means the project sits directly in the workspace.
				if (Platform.getLocation().equals(path.removeLastSegments(2))) {
					// in the default location the directory name is the project name
					projectName = path.segment(path.segmentCount() - 2);
					description = IDEWorkbenchPlugin.getPluginWorkspace().newProjectDescription(projectName);
				} else {
					// Elsewhere the name is read from the .project file, so it can differ from the
					// directory name.
					description = IDEWorkbenchPlugin.getPluginWorkspace().loadProjectDescription(path);
					projectName = description.getName();
				}
			} catch (CoreException e) {
				// projectName stays null if loadProjectDescription failed, which updateProject
				// reports as unreadable.
				description = null;
			}
		}

		public String getProjectName() {
			return projectName;
		}
	}
}
