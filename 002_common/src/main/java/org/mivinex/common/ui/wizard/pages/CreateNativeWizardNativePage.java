/*
 * Collects the Android package name and the iOS bundle identifier that the log page passes to the
 * console. Both fields start as org.cocos2dx. plus the project name and are checked again on every
 * edit. onDialogChanged copies the texts into the fields the getters return and marks the page
 * complete only when both pass. The iOS group shows only for console versions from 0.7, and each
 * tip link opens a guide with the system's default program. While the page is visible, it relabels
 * the dialog's Next button as Generate.
 */
package org.mivinex.common.ui.wizard.pages;

import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.dialogs.WizardDialogWithCloseButton;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class CreateNativeWizardNativePage extends WizardPage {

	private Text bundleIdentifierText;
	private Text packageNameText;
	/**
	 * Snapshots of the two texts, updated by onDialogChanged. They are null until createControl
	 * has run, and the getters map null to an empty string.
	 */
	private String packageName, bundleIdentifier;

	public CreateNativeWizardNativePage() {
		super("CreateNativeWizardNativePage");
		setTitle(Messages.create_native_config_configure_title);
		setDescription(Messages.create_native_config_configure_description);
	}

	public IWizardPage getPreviousPage() {
		return null;
	}

	@Override
	public void setVisible(boolean visible) {
		// Only a WizardDialogWithCloseButton container exposes its Next button. For any other
		// container the label is left as it is.
		IWizardContainer container = getWizard().getContainer();
		if(container instanceof WizardDialogWithCloseButton){
			if(visible){
				((WizardDialogWithCloseButton)container).getWizardNextButton().setText("Generate >");
			}else{
				((WizardDialogWithCloseButton)container).getWizardNextButton().setText("Next >");
			}
		}
		super.setVisible(visible);
	}
	
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		container.setLayoutData(containerData);

		// Spans both columns of the group's two-column grid, so the tip sits on its own row.
		GridData tipData = new GridData(SWT.FILL, SWT.FILL, true, true, 2,
				1);

		GridData groupData = new GridData(SWT.FILL, SWT.FILL, true, false,
				3, 2);
		groupData.widthHint = 300;
		groupData.heightHint = 150;

		Group androidGroup = new Group(container, SWT.NULL);
		androidGroup.setText(Messages.create_native_config_android);
		androidGroup.setLayout(new GridLayout(2, false));
		androidGroup.setLayoutData(groupData);

		Label packageNameLab = new Label(androidGroup, SWT.NULL);
		packageNameLab.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false, 1, 1));
		packageNameLab.setText(Messages.create_native_config_package_name);

		packageNameText = new Text(androidGroup, SWT.BORDER);
		packageNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		// The default is set before the listener is added, so no validation runs while
		// bundleIdentifierText is still unset.
		packageNameText.setText("org.cocos2dx."
				+ ((CreateNativeWizard) getWizard()).getProjectName());
		// Two empty labels fill out the row, which pushes the tip link below the label and the
		// field.
		new Label(androidGroup, SWT.NULL);
		new Label(androidGroup, SWT.NULL);
		packageNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				onDialogChanged();
			}
		});

		Link packageNameTip = new Link(androidGroup, SWT.NULL);
		packageNameTip.setText(Messages.create_native_config_android_tip
				+ " " + "<a>"
				+ Messages.create_native_config_moreinfo + "</a>");
		packageNameTip.setLayoutData(tipData);
		packageNameTip.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				launchingPackageNameGuide();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		Group iosGroup = new Group(container, SWT.NULL);
		iosGroup.setText(Messages.create_native_config_ios);
		iosGroup.setLayout(new GridLayout(2, false));
		iosGroup.setLayoutData(groupData);

		Label bundleIdentifierLab = new Label(iosGroup, SWT.NULL);
		bundleIdentifierLab.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false, 1, 1));
		bundleIdentifierLab.setText(Messages.create_native_config_bid);

		bundleIdentifierText = new Text(iosGroup, SWT.BORDER);
		bundleIdentifierText.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		bundleIdentifierText.setText("org.cocos2dx."
				+ ((CreateNativeWizard) getWizard()).getProjectName());
		new Label(iosGroup, SWT.NULL);
		new Label(iosGroup, SWT.NULL);
		bundleIdentifierText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				onDialogChanged();
			}
		});

		Link bundleIdentifierTip = new Link(iosGroup, SWT.NULL);
		bundleIdentifierTip.setText(new StringBuilder(
				Messages.create_native_config_ios_tip).append(" ").append("<a>")
				.append(Messages.create_native_config_moreinfo).append("</a>")
				.toString());
		bundleIdentifierTip.setLayoutData(tipData);
		bundleIdentifierTip.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				launchingBundleIdentifierGuide();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		CreateNativeWizard wizard = (CreateNativeWizard) getWizard();
		// Below 0.7 the group is hidden, but its default text still goes through the validation.
		iosGroup.setVisible(wizard.getConsoleVersion() >= 0.7f);

		// Runs once so the initial defaults set the page's completeness and the fields that the
		// getters return.
		onDialogChanged();
	}

	private void onDialogChanged() {
		packageName = packageNameText.getText();
		bundleIdentifier = bundleIdentifierText.getText();

		// Fewer than three dot-separated parts is rejected. split drops trailing empty parts, so
		// 'com.foo.' gives two parts and fails here.
		String[] packageNameParts = packageName.split("\\.");
		if (packageNameParts.length < 3) {
			updateStatus(Messages.runtime_config_validate_package);
			return;
		} else {
			int packageNamePos = packageName.lastIndexOf(".") + 1;

			// Catches a trailing dot that split hid. 'a.b.c.' still gives three parts, but
			// lastIndexOf plus 1 is 6, the full length, so it is rejected.
			if (packageName.length() == packageNamePos) {
				updateStatus(Messages.runtime_config_validate_package);
				return;
			} else {
				for (String p : packageNameParts) {
					// Catches inner parts that are empty or a single space. For example, 'a..b.c'
					// has an empty second part.
					if (p.length() == 0 || p.equals(" ") || p == null) {
						updateStatus(Messages.runtime_config_validate_package);
						return;
					}
				}
			}
		}

		// The same three rules as the package name apply. The default 'org.cocos2dx.Game' passes
		// all of them.
		String[] bundleIdentifierNames = bundleIdentifier.split("\\.");
		if (bundleIdentifierNames.length < 3) {
			updateStatus(Messages.runtime_config_validate_bundle);
			return;
		} else {
			int bundleIdentifierPos = bundleIdentifier.lastIndexOf(".") + 1;

			if (bundleIdentifier.length() == bundleIdentifierPos) {
				updateStatus(Messages.runtime_config_validate_bundle);
				return;
			} else {
				for (String b : bundleIdentifierNames) {
					if (b.length() == 0 || b.equals(" ") || b == null) {
						updateStatus(Messages.runtime_config_validate_bundle);
						return;
					}
				}
			}
		}

		// A null message clears the error and completes the page, which enables Generate.
		updateStatus(null);
	}

	private void launchingBundleIdentifierGuide() {
		// Program.launch opens the message text with the system's default handler.
		Program.launch(Messages.create_native_config_ios_link);
	}

	private void launchingPackageNameGuide() {
		Program.launch(Messages.create_native_config_android_link);
	}

	private void updateStatus(final String message) {
		setErrorMessage(message);
		// Any error message keeps the page incomplete, which blocks moving on to the log page.
		setPageComplete(message == null);
	}

	public String getPackageName() {
		if (packageName == null)
			return "";
		return packageName;
	}

	public String getBundleIdentifier() {
		if (bundleIdentifier == null)
			return "";
		return bundleIdentifier;
	}

}
