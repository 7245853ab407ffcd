/*
 * Wizard dialog that hides the Finish button, relabels Cancel as Close and makes Next the default
 * button. The button changes run after the superclass creates the bar. On Mac the Close button is
 * moved to the end once bounds are set, and Next is made the default again after each
 * updateButtons call.
 */
package org.mivinex.common.ui.dialogs;

import org.mivinex.common.utils.SystemInfo;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class WizardDialogWithCloseButton extends WizardDialog {

  public WizardDialogWithCloseButton(Shell parentShell, IWizard newWizard) {
    super(parentShell, newWizard);
  }

  /**
   * Returns the Finish button
   */
  Button getFinishButton() {
    return getButton(IDialogConstants.FINISH_ID);
  }

  /**
   * Returns the Close button
   */
  Button getWizardCancelButton() {
    return getButton(IDialogConstants.CANCEL_ID);
  }
  
  public Button getWizardNextButton() {
    return getButton(IDialogConstants.NEXT_ID);
  }
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
  
    super.createButtonsForButtonBar(parent);
    // Hidden rather than removed, so the base class can still look the button up and update it.
    getFinishButton().setVisible(false);
    getWizardCancelButton().setText("Close");
  }
  
  @Override
  protected void initializeBounds() {
   super.initializeBounds();
   
   // on Mac, place the Close button last in the button bar
   if (SystemInfo.isMac) {
     // moveBelow(null) makes the button its parent's last child, and layout(true) reflows the bar
     // so the new order shows.
     getWizardCancelButton().moveBelow(null);
     getWizardCancelButton().getParent().layout(true);
   }
  }
  
  @Override
  public void updateButtons() {
    super.updateButtons();
    // Runs after the base update, which picks its own default button, so pressing Enter goes to
    // Next instead.
    getShell().setDefaultButton(getWizardNextButton());
  }
}
