/*
 * Modeless dialog that lets the user pick one attached Android device to install onto. Devices are
 * held in a map keyed by device name. The combo shows the map's keys, and its selection listener
 * copies the chosen name into currentSelectedName, which getSelectedDevice turns back into a
 * device. The map is filled from the constructor array and replaced by refreshDevices, which
 * queries the device list behind a progress dialog. The Install button is enabled only while the
 * combo has at least one entry.
 */
package org.mivinex.common.ui.dialogs;

import com.android.ddmlib.IDevice;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.mivinex.common.CommonAndroid;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class InstallAPKDialog extends Dialog {

  Combo devicesCombo;

  /**
   * Name of the device last chosen in the combo; it stays empty until a selection event fires.
   */
  String currentSelectedName = "";

  /**
   * Keyed by device name, so two devices with the same name keep only the last one. Because it is
   * a HashMap, the combo order is not sorted.
   */
  private HashMap<String, IDevice> devicesMap = new HashMap<String, IDevice>();

  public InstallAPKDialog(Shell parentShell) {
    super(parentShell);
    setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE);
  }

  public InstallAPKDialog(Shell parentShell, IDevice[] devices) {
    super(parentShell);
    setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE);
    // A null array leaves the map empty, which later disables the Install button.
    if (devices != null) {
      for (int i = 0; i < devices.length; i++) {
        devicesMap.put(devices[i].getName(), devices[i]);
      }
    }
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);  

    // Four columns: the four blank labels below form an empty spacer row. The label, the combo
    // spanning two cells and the Refresh button then fill the second row.
    GridLayout gl_container = new GridLayout(4, false);
    gl_container.marginTop = 10;
    gl_container.marginWidth = 15;
    gl_container.marginRight = -1;
    gl_container.marginLeft = -1;
    gl_container.marginHeight = -1;
    gl_container.marginBottom = -1;

    container.setLayout(gl_container);

    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);

    Label lblUserName = new Label(container, SWT.NONE);
    lblUserName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
        false, 1, 1));
    lblUserName.setText("Devices:");

    devicesCombo = new Combo(container, SWT.READ_ONLY);

    GridData gd_devicesCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);

    devicesCombo.setLayoutData(gd_devicesCombo);

    devicesCombo.addSelectionListener(new SelectionListener() {
      
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Reads the item text at the new index; this is the only place currentSelectedName is
        // assigned.
        currentSelectedName = devicesCombo.getItem(devicesCombo.getSelectionIndex());
      }
      
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        
      }
    });
    
    Button refreshBtn = new Button(container, SWT.NONE);
    refreshBtn.setText("Refresh");
    
    refreshBtn.addSelectionListener(new SelectionListener() {
      
      @Override
      public void widgetSelected(SelectionEvent e) {
        
        refreshDevices();
      }
      
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        
      }
    });

    return container;
  }

  protected void createButtonsForButtonBar(Composite parent) {
    Button btnInstall = createButton(parent, IDialogConstants.OK_ID,
        IDialogConstants.OK_LABEL, true);
    btnInstall.setText("Install");
    createButton(parent, IDialogConstants.CANCEL_ID,
        IDialogConstants.CANCEL_LABEL, false);

  }

  @Override
  protected Control createContents(Composite parent) {

    // The button bar exists only after super.createContents, so the Install button can be enabled
    // or disabled here but not in createDialogArea.
    Control control = super.createContents(parent);

    String[] names =  devicesMap.keySet().toArray(new String[0]);

    devicesCombo.setItems(names);
    
    if (names.length > 0) {
      devicesCombo.select(0);
      // A programmatic select raises no selection event, so one is sent by hand to run the
      // listener and record the first name.
      devicesCombo.notifyListeners(SWT.Selection, new Event());
      enableInstallBtn(true);
    } else {
      enableInstallBtn(false);
    }

    return control;
  }

  @Override
  protected Point getInitialSize() {
    return new Point(450, 175);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Install APK To Device");
  }

  protected void enableInstallBtn(boolean enabled) {
    Button installBtn = getButton(IDialogConstants.OK_ID);
    installBtn.setEnabled(enabled);
  }
  
  public IDevice getSelectedDevice() {
    // Returns null when the recorded name is not a key, for example after a refresh found no
    // devices.
    return devicesMap.get(currentSelectedName);
  }
  
  void refreshDevices() {

    // Final so the background runnable can add to it; it is read only after pmd.run returns.
    final List<IDevice> devices = new ArrayList<IDevice>();
    
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    ProgressMonitorDialog pmd = new ProgressMonitorDialog(window.getShell());
    IRunnableWithProgress op = new IRunnableWithProgress() {
      @Override
      public void run(IProgressMonitor monitor) {
        // Indeterminate task, since the number of devices is not known in advance.
        monitor.beginTask("Searching...", IProgressMonitor.UNKNOWN);

        monitor.subTask("Searching devices...");

        // query the devices on the UI thread, and wait for the list to be filled
        Display.getDefault().syncExec(new Runnable() {
          public void run() {
            
            IDevice[] devicesArray = CommonAndroid.getInstance().getAndroidDevices();
            devices.addAll(Arrays.asList(devicesArray));
          }
        });

        monitor.done();
      }
    };

    try {
      // Forked and not cancelable: the runnable runs off the UI thread while this call waits for
      // it to finish. On either exception the trace is printed and the combo is rebuilt from
      // whatever was collected.
      pmd.run(true, false, op);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    // The old map is replaced outright, so devices no longer attached disappear from the combo.
    devicesMap.clear();
    
    for (int i = 0; i < devices.size(); i++) {
      devicesMap.put(devices.get(i).getName(), devices.get(i));
    }

    String[] names = devicesMap.keySet().toArray(new String[0]);
    devicesCombo.setItems(names);
    
    // Unlike createContents, an empty result sends no selection event, so currentSelectedName
    // keeps its old value.
    enableInstallBtn(devicesCombo.getItemCount() > 0);
    
    if (devicesCombo.getItemCount() > 0) {
      devicesCombo.select(0);
      devicesCombo.notifyListeners(SWT.Selection, new Event());
    }
  }

  public static void main(String[] args) {
    // Opens the dialog with no devices, so the combo stays empty until Refresh is pressed.
    InstallAPKDialog dialog = new InstallAPKDialog(Display.getDefault().getActiveShell());
    dialog.open();
  }
}
