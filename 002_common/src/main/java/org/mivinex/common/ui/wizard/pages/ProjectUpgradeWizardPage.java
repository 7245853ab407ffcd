/*
 * Shows the wizard's current project and its top-level files in a tree, lets the user pick and
 * check the game's entry file, and runs the upgrade. createControl first takes the project from
 * the wizard; the tree, the entry editor and the upgrade all read that shared project field, so it
 * must be set first. Each edit to the entry field re-runs updateUpgradeGroup, which sets the page
 * message and whether the page is complete. performUpgrade runs in a forked workspace operation:
 * it upgrades the files on disk, writes the entry file, runs any type-specific post action, and
 * always refreshes the project.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.mivinex.common.CommonConstants;
import org.mivinex.common.manager.DecoupleManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.manager.ProjectManager;
import org.mivinex.common.manager.ResourceManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.model.RuntimeConfig;
import org.mivinex.common.ui.dialogs.EntryFileSelectionDialog;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardDataTransferPage;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class ProjectUpgradeWizardPage extends WizardDataTransferPage {
	
    private TreeViewer projectsList;
    
    private Group entryGroup;
    EntryFileEditor entryEditor;
    
    private Label title;
    /**
     * File filter for the entry-file dialog. It starts as "**" and is replaced in chooseEntryFile
     * once the project type is known; the new value stays for later openings.
     */
    private String initialPattern = "**";
    
    /**
     * Set in createControl. Almost every method dereferences it, so none of them may run before
     * createControl.
     */
    private IProject project = null;
    /**
     * Entry file read from the project's runtime config; it is only the starting text of the
     * editor.
     */
    private String entryFile = null;

    protected ProjectUpgradeWizardPage(String pageName) {
        super(pageName);
        setTitle("Upgrade Cocos Project");
        setDescription("the page shows the steps that upgrader do.");
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(1, true));
        
        // message explain
        Label messageLbl = new Label(container, SWT.WRAP);
        String text = Messages.project_upgrade_explain_desc;
        messageLbl.setText(text);
        new Label(container, SWT.WRAP); // add a blank label for empty line
        
        // initialized data
        project = getCurrentProject();
        
        // Order matters: the tree needs project, because setInput calls getProjectRecords.
        // initEntryFileEditor writes into the editor that createUpgradeGroup creates.
        createProjectsList(container);
        createUpgradeGroup(container);
        initEntryFileEditor();
    }
    
    private void createProjectsList(Composite workArea) {
        // Starts as a plain caption. Building a ProjectRecord rewrites it to "Project: <name>".
        title = new Label(workArea, SWT.NONE);
        title.setText("Project:");

        Composite listComposite = new Composite(workArea, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.makeColumnsEqualWidth = false;
        listComposite.setLayout(layout);
        listComposite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | 
                GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));

        projectsList = new TreeViewer(listComposite, SWT.BORDER);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The tree asks for about 25 characters of width and 10 rows of height, and grows from
        // there.
        gridData.widthHint = new PixelConverter(projectsList.getControl()).convertWidthInCharsToPixels(25);
        gridData.heightHint = new PixelConverter(projectsList.getControl()).convertHeightInCharsToPixels(10);
        projectsList.getControl().setLayoutData(gridData);
        projectsList.setContentProvider(new ITreeContentProvider() {
            @SuppressWarnings("cast")
            @Override
            public Object[] getChildren(Object parentElement) {
                // Records are rebuilt on every call. The single record's top-level files become
                // the children; hasChildren is true only for records, so resources are never asked
                // for children.
                ProjectRecord[] projRecords = getProjectRecords();
                if (projRecords.length == 1) {
                    return ((ProjectRecord) projRecords[0]).getResources().toArray();
                }
                return null;
            }
            @SuppressWarnings("cast")
            @Override
            public Object[] getElements(Object inputElement) {
                // The input object is ignored. Each call builds a fresh record from the .project
                // file, which also refreshes the title label.
                return getProjectRecords();
            }
            @Override
            public boolean hasChildren(Object element) {
                if (element instanceof ProjectRecord)
                    return true;
                return false;
            }
            @Override
            public Object getParent(Object element) {
                return null;
            }
            @Override
            public void dispose() {}
            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
        });
        
        projectsList.setLabelProvider(new ProjectLabelProvider());
        // The page itself serves as the input only to start content loading; the provider never
        // reads it.
        projectsList.setInput(this);

        projectsList.setComparator(new ViewerComparator() {
            @Override
            public int category(Object element) {
                // Folders get category 1 and files 0, so files sort above folders. Within each
                // group the default comparator orders by label text.
                if (element instanceof ResourceRecord) {
                    if (((ResourceRecord) element).isFolder) {
                        return 1;
                    }
                    return 0;
                }
                return 0;
            }
        });
    }
    
    private void createUpgradeGroup(Composite parent) {
        entryGroup = new Group(parent, SWT.NONE);
        entryGroup.setFont(parent.getFont());
        entryGroup.setLayout(new GridLayout(3, false));
        entryGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 3, 1));
        entryGroup.setText("Entry setting");
        
        // Game entry file
        entryEditor = new EntryFileEditor("", "Entry file:", entryGroup);
    }
    
    private void initEntryFileEditor() {
        // The entry file comes from the project's config file, found through PathManager.
        String configJsonPath = PathManager.instance.getProjectConfigPath(project);
        RuntimeConfig runtimeConfig = new RuntimeConfig(configJsonPath);
        if (runtimeConfig != null) {
            entryFile = runtimeConfig.getEntryFile();
        }
        entryEditor.setStringValue(entryFile);
        // Checks the loaded value once so the page opens with the right message and completion
        // state.
        updateUpgradeGroup();
    }
    
    // Validates the entry file and updates the page message and completion state
	private void updateUpgradeGroup() {
	    // check if use specified a game entry file
        String value = entryEditor.getStringValue();
        // No entry file: show an error and block the wizard from finishing.
        if (value == null || "".equals(value)) {
        	String message = "Please specify a entry file for the game.";
            setMessage(message, ERROR);
            setPageComplete(false);
            return;
        } else {
	        // check if the entry file is existed in current project
	        IFile file = this.project.getFile(value);
	        if (!file.exists()) {
	            String message = "The entry file does not exist in current project, please reselect one.";
	            setMessage(message, ERROR);
	            setPageComplete(false);
	            return;
	        }
        }
        // Both checks passed, so clear any earlier error and let the wizard finish.
        setMessage(null);
        setPageComplete(true);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
        	// Expands the tree and checks the entry again each time the page is shown, since files
        	// may have changed since it was built.
        	projectsList.expandAll();
        	updateUpgradeGroup();
        }
    }

    @Override
    protected boolean allowNewContainerName() {
        return true;
    }

    @Override
    public Image getImage() {
        // With a project, the banner follows its type: Lua projects get the lua image and all
        // others the js image. Without a project, the superclass image is used.
        if (project != null) {
        	Image titleBar = null;
        	if (ProjectManager.isCocosLuaProject(project.getLocation().toFile())) {
        		titleBar = ResourceManager.IMAGE.get("icons/upgrade/upgrade_proj_wizard_titlebar-lua.png");
        	}
        	else {
        		titleBar = ResourceManager.IMAGE.get("icons/upgrade/upgrade_proj_wizard_titlebar-js.png");
        	}
        	return titleBar;
        }
        return super.getImage();
    }
    
    /**
     * Returns a single record for the current project, built from its
     * <code>.project</code> file.
     *
     * @return an array holding the current project's record
     */
    @SuppressWarnings("cast")
    ProjectRecord[] getProjectRecords() {
        ProjectRecord[] records = new ProjectRecord[1];
    	// The record is always the .project file directly under the project's location on disk.
    	File dotProjectFile = new File(project.getLocation().toFile().getAbsolutePath() + File.separator + ".project");
        // Building the record also sets the page's title label as a side effect.
        records[0] = new ProjectRecord(dotProjectFile);
        return (ProjectRecord[]) records;
    }
    
    void updateEntryFile() {
        // Runs on the operation's worker thread. The text widget can only be read on the UI
        // thread, so syncExec reads it there and hands the trimmed value out through the list.
        final File projRoot = project.getLocation().toFile();
        final List<String> result = new ArrayList<>(1);
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                result.add(entryEditor.getStringValue().trim());
            }
        });
        ProjectManager.updateEntryFile(projRoot, result.get(0));
    }
    
    public void performUpgrade() {
        // execute runs in the wizard container's thread, not on the UI thread.
        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            protected void execute(IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException {
                try {
                    // Of 10 work units, 5 are reported right away; the rest close only with
                    // monitor.done().
                    monitor.beginTask("Upgrading project...", 10);
                    monitor.worked(5);
                    // False means upgradeCocosProject has already shown its error dialog.
                    // Returning skips the entry-file update and post action, but the finally block
                    // still refreshes the project.
                    boolean upgraded = upgradeCocosProject(project, monitor);
                    if (!upgraded) {
                        // error happened
                        return;
                    }
                    // update entry file of game
                    updateEntryFile();
                    
                    DecoupleManager manager = null;
                    // The project type picks the DecoupleManager. With no type there is no manager
                    // and no post action.
                    String projType = ProjectManager.getProjectType(project.getLocation().toFile());
                    if (projType != null) {
                        manager = DecoupleManager.getInstance(projType);
                    }
                    if (manager != null) {
                        // upgraded is always true at this point, since a false result returned
                        // earlier.
                        manager.postActionForCocosProject(project, upgraded, null);
                    }
                } catch (Exception e) {
                	// Any failure in the steps above is printed; the refresh in finally still
                	// runs.
                	e.printStackTrace();
                } finally {
                    try {
                        // The files were changed through java.io, so the workspace must be
                        // refreshed, to full depth, to see them.
                        project.refreshLocal(IProject.DEPTH_INFINITE, monitor);
                    } catch (CoreException e2) {
                    }
                    monitor.done();
                }
            }
        };

        try {
        	// fork = true runs the operation off the UI thread; the second true lets the user
        	// cancel it.
        	getContainer().run(true, true, op);
        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
        }
    }
    
    /**
     * Returns ProjectManager's result. An IOException shows a dialog and then reverts the project;
     * a CoreException shows a dialog without reverting. Both return false.
     */
    private boolean upgradeCocosProject(IProject project, IProgressMonitor monitor) {
        boolean result = false;
        final File projRoot = project.getLocation().toFile();
        try {
            monitor.subTask("Upgrading runtime/frameworks...");
            result = ProjectManager.upgradeCocosProject(projRoot);
        } catch (IOException e) {
            Throwable t = e.getCause();
            final String title = "Upgrade Error";
            final String message = "There were errors during the upgrade process, we will revert to the previous version of the project.";
            // The status carries the IDE workbench plug-in id and code 1.
            final IStatus status = new Status(IStatus.ERROR, IDEWorkbenchPlugin.IDE_WORKBENCH, 1, message, t);
            // The operation runs in a forked thread, so the dialog is opened on the UI thread. The
            // status carries the IOException's cause, not the exception itself.
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    ErrorDialog.openError(getShell(), title, message, status);
                }
            });
            
            monitor.subTask("Reverting...");
            // syncExec blocks until the dialog is closed, so the revert starts only after the user
            // has seen the error.
            ProjectManager.revertCocosProject(projRoot);
            return false;
        } catch (CoreException e) {
            final String message = "Upgrade Problems";
            // Here the status wraps the CoreException itself, and the dialog is given no separate
            // message.
            final IStatus status = new Status(IStatus.ERROR, "org.mivinex.common", message, e);
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    ErrorDialog.openError(getShell(), message, null, status);
                }
            });
            return false;
        }
        return result;
    }
    
    /**
     * Returns the current project if there is one. Otherwise return
     * <code>null</code>.
     * @return the current project
     */
    public IProject getCurrentProject() {
        IProject project = null;
        // A project is found only when this page sits in a CocosProjectUpgradeWizard; any other
        // wizard gives null.
        if (getWizard() instanceof CocosProjectUpgradeWizard) {
        	CocosProjectUpgradeWizard wizard = (CocosProjectUpgradeWizard) getWizard();
            project = wizard.getCurrentProject();
        }
        return project;
    }

    @Override
	public void handleEvent(Event event) {}
	
    /**
     * One top-level file or folder of the project, shown as a child of the project node.
     */
    class ResourceRecord {
        boolean isFolder;
        String name;

        public ResourceRecord(boolean isFolder, String name) {
            this.isFolder = isFolder;
            this.name = name;
        }

        public String getLabel() {
            return name;
        }
    }
    
    //A holder for a project file that reads project
    //information without opening the project
    private class ProjectRecord {
		/**
		 * The .project file the record was built from; its parent is the project root.
		 */
		File projectSystemFile;
        File projectRoot;
		String projectName;
        /**
         * Left null if reading the description fails, which changes how the label is built.
         */
        IProjectDescription description;

        ProjectRecord(File file) {
            projectSystemFile = file;
            projectRoot = file.getParentFile();
            setProjectName();
        }

        /**
         * Set the name of the project based on the projectFile.
         */
        private void setProjectName() {
            try {
                // The name is worked out only once per record.
                if (projectName == null) {
                    //If we don't have the project name try again
                    IPath path = new Path(projectSystemFile.getPath());
                    // if the file is in the default location, use the directory
                    // name as the project name
					if (isDefaultLocation(path)) {
						// Example: /ws/game/.project has 3 segments, so segment(1) gives "game". A
						// fresh description is made rather than read from disk.
						projectName = path.segment(path.segmentCount() - 2);
						description = IDEWorkbenchPlugin.getPluginWorkspace().newProjectDescription(projectName);
					} else {
						// Outside the default location, the name comes from the .project file
						// itself.
						description = IDEWorkbenchPlugin.getPluginWorkspace().loadProjectDescription(path);
						projectName = description.getName();
					}
					// set project label
					title.setText("Project: " + projectName);
                }
            } catch (CoreException e) {
            	
            }
        }
        
		/**
		 * Returns true if the directory containing the project description file
		 * is in the default location
		 * <p>
		 * The leaf segment of the path is project file name, the second to last is
		 * the project directory. We need to obtain the parent of the project
		 * directory and compare it with the content area location. If the parent
		 * directory is the same location as the default (shared) location, the
		 * project is using the default location
		 * 
		 * @param path
		 *            a file path to a project description file
		 * @return boolean true if the path is in the default location
		 */
		private boolean isDefaultLocation(IPath path) {
			// The path needs to be absolute
			if (path.segmentCount() < 2) {
				// With fewer than two segments there is no project directory to compare.
				return false;
			}
			// return true if the file's parent directory (project directory) and
			// the location the plugin's workspace is the same
			// so we compare the file's location's parent with plugin workspace
			IPath parentPath = path.removeLastSegments(2);
			File filesParentFile = parentPath.toFile();
			return filesParentFile.equals(Platform.getLocation().toFile());
		}

       /**
         * Get the label for the project.
         *
         * @return String.
         */
        public String getProjectLabel() {
            // With no description (reading it failed), only the bare name is shown, and that name
            // may be null.
            if (description == null) {
            	return projectName;
            }
            String path = null;
            if(projectSystemFile == null) {
                path = "NotSupportedProject";
            } else {
                path = projectSystemFile.getParent();
            }
            
            String projType = "js";
            if (ProjectManager.isCocosLuaProject(projectRoot)) {
            	projType = "lua";
            }
			// Example: "game [js] (/ws/game)", with the type set to lua only when the Lua check
			// passes.
			String label = NLS.bind("{0} [{1}] ({2})", new String[] {projectName, projType, path,});
			return label;
        }

        public List<ResourceRecord> getResources() {
            List<ResourceRecord> resources = new ArrayList<ResourceRecord>();
            File projRoot = projectSystemFile.getParentFile();
            // A missing or non-directory root gives an empty list, not an error.
            if (!(projRoot != null && projRoot.exists() && projRoot.isDirectory())) {
                return resources;
            }
            
            File[] files = projRoot.listFiles();
            for (File f : files) {
                // Only direct children are listed, with no recursion. Names starting with "." and
                // names in IGNORED_FILE_OR_DIR are skipped; the tree's comparator sorts the rest.
                if (!f.getName().startsWith(".") && !CommonConstants.IGNORED_FILE_OR_DIR.contains(f.getName())) {
                    ResourceRecord record = new ResourceRecord((f.isDirectory()), f.getName());
                    resources.add(record);
                }
            }
            return resources;
        }
    }
    
	// label provider
	private final class ProjectLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof ProjectRecord) {
				return ((ProjectRecord) element).getProjectLabel();
			} else if (element instanceof ResourceRecord) {
				return ((ResourceRecord) element).getLabel();
			}
			// Fallback text for any element that is neither record type.
			return "unknown";
		}
		@Override
		public Image getImage(Object element) {
			if (element instanceof ProjectRecord) {
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			} else if (element instanceof ResourceRecord) {
				if (((ResourceRecord) element).isFolder) {
					return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
				} else {
					return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
				}
			}
			return null;
		}
	}
	
	/**
	 * A labelled text field with a "Select..." button. It uses three grid columns, which is why
	 * the group's GridLayout has 3 columns.
	 */
	class EntryFileEditor extends StringButtonFieldEditor {
        public EntryFileEditor(String name, String labelText, Composite parent) {
            super();
            init(name, labelText);
            setChangeButtonText("Select...");
            createControl(parent);
            // Both listeners re-check the page. The modify listener also catches pasted text and
            // values set from code or by the button.
            getTextControl().addKeyListener(new KeyListener() {
                @Override
                public void keyReleased(KeyEvent e) {
                    updateUpgradeGroup();
                }
                @Override
                public void keyPressed(KeyEvent e) {
                }
            });
            getTextControl().addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    updateUpgradeGroup();
                }
            });
        }

        @Override
        protected String changePressed() {
            // The returned path becomes the editor's new text; a null return (cancel) leaves the
            // text as it was.
            return chooseEntryFile();
        }
        
        String chooseEntryFile() {            
            File projRoot = project.getLocation().toFile();
            EntryFileSelectionDialog dialog = new EntryFileSelectionDialog(getShell(), projRoot);
            // JS is checked before Lua. If neither matches, the previous pattern stays, and that
            // is "**" on first use.
            if (ProjectManager.isCocosJSProject(projRoot)) {
            	initialPattern = "*.js";
            } else if (ProjectManager.isCocosLuaProject(projRoot)) {
            	initialPattern = "*.lua";
            }
            dialog.setInitialPattern(initialPattern);
            if (dialog.open() == Window.OK) {
                // Only the first selected result is used, cast to a String.
                String result = (String) dialog.getFirstResult();
                return result;
            } else {
                return null;
            }
        }
	}
}
