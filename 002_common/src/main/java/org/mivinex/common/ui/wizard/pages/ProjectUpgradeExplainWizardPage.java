/*
 * Wizard page in the project import flow that lets the user confirm or pick the game's entry file
 * before an upgrade. When shown, it reads the original project root from
 * CocosProjectImportWizard's import page, prefills the entry file from config.json there and
 * validates it. updateUpgradeGroup checks that the chosen file exists under the project root and
 * sets the page's message, completion flag and isNeedUpdateEntryFile. updateEntryFile later writes
 * that choice into the real project and refreshes it. The title image switches between Lua and JS
 * variants once a root is known.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;

import org.mivinex.common.manager.ProjectManager;
import org.mivinex.common.manager.ResourceManager;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.model.RuntimeConfig;
import org.mivinex.common.ui.dialogs.EntryFileSelectionDialog;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ProjectUpgradeExplainWizardPage extends WizardPage {

	private Group entryGroup;
	
	EntryFileEditor entryEditor;
	/**
	 * Glob handed to the selection dialog; it is replaced by a JS or Lua pattern when the project
	 * type is recognised, and kept for later openings.
	 */
	private String initialPattern = "**";
	private File originalProjRoot = null;
	private String entryFile = null;
	/**
	 * Set only while the current entry names an existing file; it gates updateEntryFile.
	 */
	private boolean isNeedUpdateEntryFile = false;

	protected ProjectUpgradeExplainWizardPage(String pageName) {
		super(pageName);
		setTitle("Upgrade Cocos Project");
		setDescription("the page shows the steps that upgrader do.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		container.setLayout(new GridLayout(1, true));
		// message label
		Label messageLbl = new Label(container, SWT.WRAP);
		String text = Messages.project_upgrade_explain_desc;
		messageLbl.setText(text);

		// the explain that upgrade group will do
		createUpgradeGroup(container);
	}

	private void createUpgradeGroup(Composite parent) {
		entryGroup = new Group(parent, SWT.NONE);
		entryGroup.setFont(parent.getFont());
		entryGroup.setLayout(new GridLayout(3, false));
		entryGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 3,
				1));
		entryGroup.setText("Entry setting");

		entryEditor = new EntryFileEditor("", "Entry file:", entryGroup);

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {

			// Captured on each showing so that fillUpdateEntryFile and getImage work from the
			// current import choice; before the first showing it is null.
			originalProjRoot = getProjectRoot();
			// need update the entry file in current page, so fillup
			fillUpdateEntryFile();
		}
	}
	
	File getProjectRoot() {
		CocosProjectImportWizard importWizard = (CocosProjectImportWizard) getWizard();
		return importWizard.getImprtWizardPage().getOriginalProjectRoot();
	}

	void fillUpdateEntryFile() {

		String configJsonPath = originalProjRoot.getAbsolutePath()
				+ File.separator + "config.json";
		// Without config.json the editor is emptied, which makes updateUpgradeGroup report a
		// missing entry file.
		if (!new File(configJsonPath).exists()) {
			entryEditor.setStringValue("");
		} else {
			RuntimeConfig runtimeConfig = new RuntimeConfig(configJsonPath);
			if (runtimeConfig != null) {
				entryFile = runtimeConfig.getEntryFile();
			}
			entryEditor.setStringValue(entryFile);
		}
		updateUpgradeGroup();
	}

	public boolean isNeedUpdateEntryFile() {
		return isNeedUpdateEntryFile;
	}

	public void updateEntryFile(File realProjRoot) {
		if (isNeedUpdateEntryFile) {
			ProjectManager.updateEntryFile(realProjRoot, entryFile);
			// refresh project
			CocosProjectImportWizard importWizard = (CocosProjectImportWizard) getWizard();
			IProject project = importWizard.getImprtWizardPage().getRealProject();
			if (project != null) {
				// Refreshing the whole tree brings the workspace in line with the disk after
				// ProjectManager.updateEntryFile. A failure is only printed, and the method
				// carries on.
				try {
					project.refreshLocal(IResource.DEPTH_INFINITE,
							new NullProgressMonitor());
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public Image getImage() {
		if (originalProjRoot != null) {
			Image titleBar = null;
			// Lua projects get the Lua title image; anything else, JS included, gets the JS one.
			if (ProjectManager.isCocosLuaProject(originalProjRoot)) {
				titleBar = ResourceManager.IMAGE
						.get("icons/import/import_proj_wizard_titlebar-lua.png");
			} else {
				titleBar = ResourceManager.IMAGE
						.get("icons/import/import_proj_wizard_titlebar-js.png");
			}
			return titleBar;
		}

		return super.getImage();
	}

	private void updateUpgradeGroup() {
		String value = entryEditor.getStringValue();
		// Empty or null text fails first, before the project root is even needed.
		if (value == null || "".equals(value)) {
			setMessage("Please specify a entry file for the game.",
					IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}

		File projRoot = getProjectRoot();
		// Without a root, the page state is left as it was.
		if (projRoot == null) {
			return;
		}

		// The entry text is taken relative to the root: root /p and value src/main.lua checks
		// /p/src/main.lua. entryFile is updated only when that file exists.
		File entry = new File(projRoot + File.separator + value);
		if (entry.exists()) {
			setMessage(null);
			setPageComplete(true);
			isNeedUpdateEntryFile = true;
			entryFile = value;
		} else {
			setMessage(
					"The entry file does not exist in current project, please reselect one.",
					IMessageProvider.ERROR);
			setPageComplete(false);
			isNeedUpdateEntryFile = false;
		}

	}

	class EntryFileEditor extends StringButtonFieldEditor {

		public EntryFileEditor(String name, String labelText, Composite parent) {

			init(name, labelText);
			setChangeButtonText("Select...");
			createControl(parent);
			// Both key release and text modification revalidate, so typed changes and programmatic
			// changes are both checked.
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
			// A non-null return becomes the field text, which fires the modify listener and
			// revalidates.
			return chooseEntryFile();
		}

		String chooseEntryFile() {
			File projRoot = getProjectRoot();
			EntryFileSelectionDialog dialog = new EntryFileSelectionDialog(
					getShell(), projRoot);
			// A project that is neither JS nor Lua keeps the previous pattern, which starts as
			// "**".
			if (ProjectManager.isCocosJSProject(projRoot)) {
				initialPattern = "*.js";
			} else if (ProjectManager.isCocosLuaProject(projRoot)) {
				initialPattern = "*.lua";
			}

			dialog.setInitialPattern(initialPattern);

			int ret = dialog.open();
			// On OK the first selection becomes entryFile; cancel returns null, leaving the field
			// and entryFile as they were.
			if (ret == Window.OK) {
				String result = (String) dialog.getFirstResult();
				entryFile = result;
				setPageComplete(entryFile != null);
				return result;
			}

			return null;
		}
	}
}
