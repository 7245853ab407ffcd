/*
 * Workspace resource picker that lists only files with one given extension under a container. The
 * initial pattern "*." plus the extension narrows the name filter. FileFilter adds an extension
 * check on top of the normal pattern match, so whatever the user types can only narrow the list
 * further. The caller's message is returned as the dialog message.
 */
package org.mivinex.common.ui.dialogs;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

public class ResourceSelectionDialog extends FilteredResourcesSelectionDialog {
  private String extension = "";
  private String msg = "";

  class FileFilter extends ResourceFilter {

    @Override
    public boolean matchItem(Object item) {

      if (super.matchItem(item)) {
        // Both tests must pass. The extension comparison ignores case, so with extension "lua"
        // both main.lua and MAIN.LUA are kept.
        if (isExtensionRight((IResource) item)) {
          return true;
        }
      }
      return false;
    }

    boolean isExtensionRight(IResource file) {
      String fileExtension = file.getFileExtension();
      // Names without a dot have no extension and are always rejected.
      if (fileExtension == null) {
        return false;
      }

      return fileExtension.equalsIgnoreCase(extension);
    }
  }

  public ResourceSelectionDialog(Shell shell, boolean multi, IContainer container,
      String extension, String msg) {
    super(shell, multi, container, IResource.FILE | IResource.FOLDER);

    this.extension = extension;
    this.msg = msg;
    setInitialPattern("*."+extension);
  }

  protected String getMessage() {
    return this.msg;
  }

  protected FilteredItemsSelectionDialog.ItemsFilter createFilter() {
    return new FileFilter();
  }
}
