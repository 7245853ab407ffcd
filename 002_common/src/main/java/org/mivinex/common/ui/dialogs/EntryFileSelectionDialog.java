/*
 * Lists the .lua and .js files under a project folder in a filterable selection dialog, showing
 * each as a slash-separated path relative to that folder. The public constructor records the root
 * and scans it at once, filling a static list that every instance shares. fillContentProvider then
 * hands each path to the dialog, which matches it against the typed pattern through ResourceFilter
 * and sorts the results by plain string order. The dialog's history is kept in a named section of
 * the plugin's dialog settings.
 */
package org.mivinex.common.ui.dialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.mivinex.common.CommonConstants;
import org.mivinex.common.CommonPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

public class EntryFileSelectionDialog extends FilteredItemsSelectionDialog {

  /**
   * Static, so each new dialog's scan clears and refills it, and every open instance reads the
   * same list.
   */
  private static List<String> resources = new ArrayList<String>();
  private File projRoot;
  private static final String DIALOG_SETTINGS = "FilteredResourcesSelectionDialogSettings";

  private EntryFileSelectionDialog(Shell shell) {
    super(shell);
  }

  private EntryFileSelectionDialog(Shell shell, boolean multi) {
    super(shell, multi);
    setTitle("Filtered Resources Selection Dialog");
  }

  /**
   * Single-selection dialog. The scan runs in the constructor, so the list holds the folder as it
   * was at that moment unless loadScripts runs again.
   */
  public EntryFileSelectionDialog(Shell shell, File projRoot) {
    this(shell, false);
    setTitle("Filtered Resources Selection Dialog");
    this.projRoot = projRoot;
    loadScripts();
  }

  protected Control createExtendedContentArea(Composite parent) {
    return null;
  }

  private class ResourceFilter extends ItemsFilter {

    /**
     * Matches the whole relative path string against the pattern the user types.
     */
    public boolean matchItem(Object item) {
      String resource = item.toString();
      return matches(resource);
    }

    /**
     * Every item is treated as still valid, so no entry is dropped as stale.
     */
    public boolean isConsistentItem(Object item) {
      return true;
    }
  }

  protected IDialogSettings getDialogSettings() {
    // Reuses the fixed-name section if it exists and creates it on first use, so the caller never
    // receives null.
    IDialogSettings settings = CommonPlugin.getDefault().getDialogSettings()
        .getSection(DIALOG_SETTINGS);

    if (settings == null) {
      settings = CommonPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS);
    }
    return settings;
  }

  protected IStatus validateItem(Object item) {
    return Status.OK_STATUS;
  }

  protected ItemsFilter createFilter() {
    return new ResourceFilter();
  }

  protected void fillViewMenu(IMenuManager menuManager) {
    super.fillViewMenu(menuManager);
  }

  protected Comparator getItemsComparator() {
    return new Comparator() {
      // Case-sensitive lexicographic order, so "B.js" sorts before "a.lua".
      public int compare(Object left, Object right) {
        return left.toString().compareTo(right.toString());
      }
    };
  }

  protected void applyFilter() {
    super.applyFilter();
  }

  protected void fillContentProvider(AbstractContentProvider contentProvider,
      ItemsFilter itemsFilter, IProgressMonitor progressMonitor) throws CoreException {
    // One work unit per path, so the monitor reaches its total exactly when the last path has been
    // added.
    progressMonitor.beginTask("Searching", resources.size());
    for (Iterator<String> iter = resources.iterator(); iter.hasNext();) {
      contentProvider.add(iter.next(), itemsFilter);
      progressMonitor.worked(1);
    }
    progressMonitor.done();
  }

  protected void loadScripts() {
    // Cleared first so a new scan replaces the previous results instead of adding to them; a null
    // root leaves the list empty.
    resources.clear();
    if (projRoot == null) {
      return;
    }
    for (File f : projRoot.listFiles()) {
      if (f.isDirectory()) {
        // Top-level folders whose names are in the ignored set are skipped along with everything
        // under them. The set is checked only here, not in deeper folders.
        if (CommonConstants.IGNORED_FILE_OR_DIR.contains(f.getName())) {
          continue;
        }
        
        collectScriptsInProject(f, resources);
      }

      // add scripts at top level
      if (f.getAbsolutePath().toLowerCase().endsWith(".lua") || f.getAbsolutePath().toLowerCase().endsWith(".js")) {
        // Strips the root path plus one separator, then turns backslashes into slashes. For
        // example, C:\proj\src\main.lua under root C:\proj becomes src/main.lua.
        String relativePath = f.getAbsolutePath().substring(
            projRoot.getAbsolutePath().length() + 1);

        String path = relativePath.replaceAll("\\\\", "/");
        resources.add(path);
      }
    }
  }

  /**
   * Depth-first: a folder's contents are added before the folder's own extension test runs. Paths
   * are always made relative to projRoot, not to the folder being walked.
   */
  private void collectScriptsInProject(File directory, List<String> list) {
    File[] fs = directory.listFiles();
    for (File f : fs) {
      if (f.isDirectory()) {
        collectScriptsInProject(f, list);
      }

      if (f.getAbsolutePath().toLowerCase().endsWith(".lua") || f.getAbsolutePath().toLowerCase().endsWith(".js")) {
      
        String relativePath = f.getAbsolutePath().substring(
            projRoot.getAbsolutePath().length() + 1);
        
        String path = relativePath.replaceAll("\\\\", "/");
        list.add(path);
      }
    }
  }

  public String getElementName(Object item) {
    return item.toString();
  }

}
