/*
 * Wizard that owns the single key-creation page and holds the values that page pushes in through
 * its package-private setters. Finishing is allowed only when the page reports itself complete.
 * performFinish then passes the stored path, passwords, alias, name and validity to
 * AndroidUtil.createNewStore with the JKS type, under a busy cursor. A failure is logged or shown
 * and keeps the wizard open.
 */
package org.mivinex.common.ui.wizard.pages;

import java.lang.reflect.InvocationTargetException;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.messages.Messages;
import org.mivinex.common.ui.dialogs.Dialogs;
import org.mivinex.common.utils.AndroidUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.jface.dialogs.MessageDialog;

public final class KeyStoreCreationWizard extends Wizard {

	private static final String PAGE_KEY_CREATION = "Page_KeyCreation";

	private IProject mProject;

	private String mKeystorePath;
	private String mKeystorePassword;
	private String mKeyAlias;
	private String mKeyPassword;
	private int mValidity;
	private String mDName;

	private KeyStoreCreationPage mKeystoreCreationPage;

	private boolean mKeyCreationMode;

	public KeyStoreCreationWizard() {
		setHelpAvailable(false);
		setWindowTitle(Messages.keystore_create_wizard_title);

		setImageDescriptor();
	}
	
	/**
	 * The project supplies the page's default keystore path; with the no-argument form it stays
	 * null, so that path starts empty.
	 */
	public KeyStoreCreationWizard(IProject project) {
		this();
		mProject = project;
	}

	// ---- Wizard Methods ----

	@Override
	public void addPages() {
		// Keeps a reference so that canFinish can query completion; canFinish relies on addPages
		// having run first, since the page is null before then.
		addPage(mKeystoreCreationPage = new KeyStoreCreationPage(this,
				PAGE_KEY_CREATION));
	}

	// ---- IWizard Methods ----

	@Override
	public boolean performFinish() {
		
		IWorkbench workbench = PlatformUI.getWorkbench();

		// A one-element array carries the result out of the anonymous runnable, which can only
		// capture final locals.
		final boolean[] result = new boolean[1];
		try {
			workbench.getProgressService().busyCursorWhile(
					new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							try {
								boolean r = AndroidUtil.createNewStore(
										mKeystorePath, "JKS",
										mKeystorePassword,
										mKeyAlias, mKeyPassword, mDName,
										mValidity);

								result[0] = r;
							} finally {
								// done is called even when createNewStore throws.
								monitor.done();
							}
						}
					});
		} catch (InvocationTargetException ie) {
			// Returning false keeps the wizard open, after the failure is logged and shown.
			CommonPlugin.logError("createNewStore error", ie.getCause()); //$NON-NLS-1$
			Dialogs.showMessageDialog(Messages.keysotre_create_failed_msg, MessageDialog.ERROR);
			return false;
		} catch (InterruptedException e) {
			// An interrupted run keeps the wizard open without showing a message.
			return false;
		}

		
		// A false result from createNewStore gets the same error dialog, and returning false keeps
		// the wizard open.
		if (!result[0]) {
			Dialogs.showMessageDialog(Messages.keysotre_create_failed_msg, MessageDialog.ERROR);
		}
		
		return result[0];
	}

	@Override
	public boolean canFinish() {
		return mKeystoreCreationPage.isPageComplete();
	}

	KeyStoreCreationPage getKeyCreationPage() {
		return mKeystoreCreationPage;
	}


	// ----

	private void setImageDescriptor() {
		// set the image
		ImageDescriptor desc = CommonPlugin
				.getImageDescriptor("icons/package_apk_wizard_titlebar.png"); //$NON-NLS-1$
		setDefaultPageImageDescriptor(desc);
	}

	IProject getProject() {
		return mProject;
	}
	
	void setProject(IProject project) {
		mProject = project;
	}
	
	void setKeystore(String path) {
		mKeystorePath = path;
	}

	String getKeystore() {
		return mKeystorePath;
	}

	void setKeystorePassword(String password) {
		mKeystorePassword = password;
	}

	String getKeystorePassword() {
		return mKeystorePassword;
	}

	void setKeyCreationMode(boolean createKey) {
		mKeyCreationMode = createKey;
	}

	boolean getKeyCreationMode() {
		return mKeyCreationMode;
	}

	void setKeyAlias(String name) {
		mKeyAlias = name;
	}

	String getKeyAlias() {
		return mKeyAlias;
	}

	void setKeyPassword(String password) {
		mKeyPassword = password;
	}

	String getKeyPassword() {
		return mKeyPassword;
	}

	void setValidity(int validity) {
		mValidity = validity;
	}

	int getValidity() {
		return mValidity;
	}

	void setDName(String dName) {
		mDName = dName;
	}

	String getDName() {
		return mDName;
	}

}
