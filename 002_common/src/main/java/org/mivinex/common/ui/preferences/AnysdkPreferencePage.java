/*
 * Preference page for choosing the AnySDK directory, stored in the common plugin's preference
 * store. It offers a combo of directories found next to the IDE installation and in the usual
 * system location, and it lets the user enter a custom path. The choice is validated on each combo
 * selection, and the page is blocked while the path is not an existing directory.
 */
package org.mivinex.common.ui.preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.utils.SystemInfo;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AnysdkPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Created in createFieldEditors. onTextChanged reads its current value, so it must exist
	 * before the selection listener fires.
	 */
	CocosEditComboFieldEditor anySDKCombo;
	
	public AnysdkPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		
		setPreferenceStore(CommonPlugin.getDefault().getPreferenceStore());
        setDescription("AnySDK Setting");
	}
	
	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		Composite composite= this.getFieldEditorParent();

		List<String[]> sdks = loadAnysdks();
		// The editor gets two preference keys, one for the chosen path and one for a custom path,
		// plus the detected candidates as its entries.
		anySDKCombo = new CocosEditComboFieldEditor("org.mivinex.common.anysdk_path", "org.mivinex.common.anysdk_custompath", "AnySDK Path:", sdks, composite);
		Combo combo = anySDKCombo.getComboBoxControl(composite);
		// Validation runs only when the user selects an entry; widgetDefaultSelected does nothing.
		combo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				onTextChanged();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		addField(anySDKCombo);
		
		Label tip = new Label(composite, SWT.NONE | SWT.WRAP);
        // The tip spans three grid columns.
        GridData labelData = new GridData(SWT.FILL, SWT.FILL, false, false,  3, 1);
        tip.setLayoutData(labelData);
        tip.setText("Please set AnySDK path.");	
	}

	// candidate AnySDK locations: next to the IDE installation and the system-wide default
	private List<String[]> loadAnysdks() {
		File installDir = new File(Platform.getInstallLocation().getURL().getPath());
		List<String[]> sdks = new ArrayList<String[]>();
		// Candidates are looked up beside the installation directory. Without a parent there is
		// nothing to look beside, so the list is empty.
		File parentDir = installDir.getParentFile();
		if (parentDir == null) {
			return new ArrayList<String[]>();
		}
		File sdkDir = null;
		File installSdkDir = null;
		if (SystemInfo.isMac) {
			sdkDir = new File(parentDir.getPath() + File.separator + "AnySDK.app");		
			installSdkDir = new File(File.separator + "Applications" + File.separator + "AnySDK.app");
		} else if (SystemInfo.isWindows) {
			sdkDir = new File(parentDir.getPath() + File.separator + "AnySDK");
			installSdkDir = new File("c:"+File.separator+"AnySDK");
		}
		// AnySDK exists for Mac and Windows only: elsewhere there are no candidates.
		if (sdkDir == null) {
			return sdks;
		}
		// Each entry is a pair holding the same path twice. On a Mac the stored path is the folder
		// containing AnySDK.app; on Windows it is the AnySDK folder itself.
		if (sdkDir.exists() && sdkDir.isDirectory()) {
			if (SystemInfo.isMac) {
				sdks.add(new String[] {sdkDir.getParent(), sdkDir.getParent()});
			} else if (SystemInfo.isWindows) {
				sdks.add(new String[] {sdkDir.getPath(), sdkDir.getPath()});
			}
		}
		// Example: with the IDE installed at /Applications/IDE, both checks find
		// /Applications/AnySDK.app, so the list holds /Applications twice.
		if (installSdkDir.exists() && installSdkDir.isDirectory()) {
			if (SystemInfo.isMac) {
				sdks.add(new String[] {installSdkDir.getParentFile().getAbsolutePath(), installSdkDir.getParentFile().getAbsolutePath()});
			} else if (SystemInfo.isWindows) {
				sdks.add(new String[] {installSdkDir.getPath(), installSdkDir.getPath()});
			}
		}
		return sdks;
	}

	private boolean onTextChanged() {
		String enginefileName = anySDKCombo.getCurStringVal();
		// An empty value is accepted as unset. Otherwise the trimmed text must name an existing
		// directory, and the return value gives the same verdict passed to setValid.
		if (enginefileName.length() != 0) {
			enginefileName = enginefileName.trim();
			 File file = new File(enginefileName);
			 if (!file.isDirectory()) {
				setErrorMessage("AnySDK must be an existing directory");
				setValid(false);
			 	return false;
			 }
		}
		setValid(true);
		setErrorMessage(null);
        return true;      
	}	
}
