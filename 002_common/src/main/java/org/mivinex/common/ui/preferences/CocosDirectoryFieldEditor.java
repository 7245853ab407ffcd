package org.mivinex.common.ui.preferences;

import java.io.File;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Directory editor that validates on each keystroke and accepts exactly one existing directory.
 */
public class CocosDirectoryFieldEditor extends DirectoryFieldEditor {

	public CocosDirectoryFieldEditor(String name, String labelText,
            Composite parent) {
        super(name, labelText, parent);
        
        setEmptyStringAllowed(true);       
	}
	
    @Override
    protected boolean doCheckState() {
    	String fileName = getTextControl().getText();
    	fileName = fileName.trim();
    	
    	
        // An empty field is allowed (setEmptyStringAllowed above): the path is then unset. Input
        // of "  " is not empty, is trimmed to "", and then fails as a non-directory.
        if (getTextControl().getText().length() == 0) {
        	return true;
        }
        else {
            // a list of paths is not accepted, only a single directory
            if (fileName.indexOf(',') < 0 && fileName.indexOf(';') < 0) {
				 File file = new File(fileName);
				 if (!file.isDirectory()) {
					setErrorMessage("Value must be an existing directory");
				 	return false;
				 }
            } else {
				setErrorMessage("Value must be an existing directory");
				return false;
            }
         }

        return true;
    
    }
    
    @Override
    protected void doStore() {
    	super.doStore();
    }
    
    @Override
    public Text getTextControl(Composite parent) {
    	// The strategy must be set before the base class creates the text control, because the
    	// listeners are chosen at creation. Otherwise validation would run only on focus loss.
    	setValidateStrategy(VALIDATE_ON_KEY_STROKE);
    	return super.getTextControl(parent);
    }
    
    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
    	super.doFillIntoGrid(parent, numColumns);
    }
    
    @Override
    public void dispose() {
    	super.dispose();
    }
}
