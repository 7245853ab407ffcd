/*
 * Wizard page shown when python cannot be found. It explains the problem and reports whether no
 * python path is set or the set path holds no python. Its button leads to the preference page
 * where the path is configured. The page is never complete, so the wizard cannot move past it; the
 * button instead closes the wizard's shell and opens the preference dialog.
 */
package org.mivinex.common.ui.wizard.pages;

import java.io.File;

import org.mivinex.common.CommonPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class CocosWizardPythonWarningPage extends WizardPage {
	public CocosWizardPythonWarningPage() {
		super("wizardPage");
		setTitle("Create Cocos Application");
		setDescription("Wizard Page description");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));

		Label warningLabel = new Label(container, SWT.WRAP);
		warningLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));

		String text = "Unable to find python.\n\n"
				+ "Please, click the setting button to set the python path, \n\n"
				+ "then python 3.0 or later is not supported.";
		warningLabel.setText(text);

		new Label(container, SWT.NONE);
		Button setting = new Button(container, SWT.PUSH);
		setting.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1));
		setting.setText("Setting Python");
		setting.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The wizard's shell is disposed first, so the preference dialog is parented to
				// the workbench window rather than to the closing wizard.
				CocosWizardPythonWarningPage.this.getShell()
						.dispose();
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();

				String pageId = "org.mivinex.common.ui.prefs.cocos";
				// Passing the same id as the only displayed page limits the dialog to that one
				// preference page.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
						window.getShell(), pageId,
						new String[] { pageId }, null);
				dialog.open();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		updateStatus();
		setPageComplete(false);
	}

	/**
	 * Reads the python path preference: an empty value and a missing python entry set different
	 * error messages, and a valid path leaves the message unchanged.
	 */
	private void updateStatus() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		String pythonPath = store.getString("org.mivinex.common.python_path");

		if (pythonPath.length() == 0) {
			setErrorMessage("The wizard need to set the Python Path.");
			return;
		}

		// Example: a python path of /opt/py is checked as /opt/py/python.
		File file = new File(pythonPath + File.separator + "python");

		if (!file.exists()) {
			setErrorMessage("Please, check and ensure that python was already installed");
			return;
		}
	}

}
