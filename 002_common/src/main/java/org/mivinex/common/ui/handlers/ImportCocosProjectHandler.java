/*
 * Opens the project import wizard in a wizard dialog on the active workbench window's shell. The
 * dialog's return code is discarded, so the command returns null whether the user finishes or
 * cancels.
 */
package org.mivinex.common.ui.handlers;

import org.mivinex.common.ui.wizard.pages.CocosProjectImportWizard;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImportCocosProjectHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();		
		IWizard wizard = new CocosProjectImportWizard();		
        WizardDialog dialog = new WizardDialog(window.getShell(), wizard);        
        dialog.open();
        
        return null;
	}

}
