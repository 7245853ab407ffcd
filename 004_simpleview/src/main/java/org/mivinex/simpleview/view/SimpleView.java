/*
 * Eclipse view part that shows either a set of images or a web page for a SimpleViewInput.
 * createPartControl builds a root composite with a grid layout, and refresh, which needs that root
 * to exist, picks the image panel for MultiImageInput and the browser for any other input. Each
 * switch first disposes the current browser, its link and the image panel, so only one kind of
 * content is shown at a time. The browser layout also shows a link that, on click, launches the
 * parent folder of the input URL when it exists as a file.
 */
package org.mivinex.simpleview.view;

import java.io.File;

import org.mivinex.simpleview.image.MultiImageSelectionComposite;
import org.mivinex.simpleview.view.input.MultiImageInput;
import org.mivinex.simpleview.view.input.SimpleViewInput;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.part.ViewPart;

public class SimpleView extends ViewPart {
	
	public static final String ID = "org.mivinex.simpleview"; //$NON-NLS-1$

	private static final String KEY_PATH = "path";

	private Hyperlink hyperlink;
	//浏览器
	private Browser browser;
	private MultiImageSelectionComposite multiImageComp;
	/**
	 * Holds the root composite made in createPartControl, not the parent Eclipse passes in; all
	 * content controls are created inside it.
	 */
	private Composite parent;

	public SimpleView() {
	}

	public void createPartControl(Composite parent) {
		GridData controlGridData = new GridData(GridData.FILL_BOTH);
		Composite root = new Composite(parent, SWT.NONE);
		root.setLayout(new GridLayout());
		root.setLayoutData(controlGridData);
		this.parent = root;
	}

	/**
	 * A null input is ignored and the current content stays on screen.
	 */
	public void refresh(SimpleViewInput input) {
		if (input == null) {
			return;
		}
		if (input instanceof MultiImageInput) {
			createMultiImageComp((MultiImageInput) input);
		} else {
			createBrowserComp(input);
		}
	}

	private void createMultiImageComp(MultiImageInput input) {
		// Removing earlier controls first keeps at most one content control in the root.
		disposeAll();
		multiImageComp = new MultiImageSelectionComposite(parent, SWT.NONE);
		GridData fillBoth = new GridData(GridData.FILL_BOTH);
		multiImageComp.setLayoutData(fillBoth);
		multiImageComp.setLayout(new GridLayout());
		multiImageComp.refresh(input.getTitle(), input.getImages());
		multiImageComp.setFocus();
		// Re-running the layout sizes the newly added panel to fill the root.
		parent.layout();
	}

	private void createBrowserComp(SimpleViewInput input) {
		disposeAll();
		if (browser == null || browser.isDisposed()) {
			GridData fillBoth = new GridData(GridData.FILL_BOTH);

			hyperlink = new Hyperlink(parent, SWT.NONE);
			// The link shows the relative path, while the URL is stored as widget data and read
			// back on click.
			hyperlink.setText(input.getRelativePath());
			hyperlink.setData(input.getUrl());
			hyperlink.setUnderlined(true);
			hyperlink.setForeground(new Color(null, 0, 100, 255));
			hyperlink.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					String filePath = (String) hyperlink.getData();
					if (filePath == null) {
						return;
					}
					File file = new File(filePath);
					// Only an existing path is acted on; Program.launch opens its containing
					// directory with the system's associated program.
					if (file.exists()) {
						Program.launch(file.getParent());
					}
				}
			});

			browser = new Browser(parent, SWT.NONE);
			browser.setLayoutData(fillBoth);
			parent.layout();
		}
		// Clears browser session data before each page load.
		Browser.clearSessions();
		String history = browser.getUrl();
		// Reloads when the same URL is already shown; otherwise loads it with no POST data and
		// no-cache headers.
		if (history != null && history.equals(input.getUrl())) {
			//刷新界面
			browser.refresh();
		} else {
			//以禁用缓存的请求头打开新地址
			history = input.getUrl();
			browser.setUrl(input.getUrl(), null, new String[] { "Connection:keep-alive", "Pragma: no-cache", "Cache-Control: no-cache" });
		}
		browser.setFocus();
	}

	private void disposeAll() {
		// The link is disposed together with the browser because both are created as a pair in
		// createBrowserComp.
		if (browser != null && !browser.isDisposed()) {
			browser.dispose();
			hyperlink.dispose();
		}
		if (multiImageComp != null && !multiImageComp.isDisposed()) {
			multiImageComp.dispose();
		}
	}

	/**
	 * Only the image panel takes focus here; the browser gets focus when it is loaded in
	 * createBrowserComp.
	 */
	public void setFocus() {
		if (multiImageComp != null && !multiImageComp.isDisposed()) {
			multiImageComp.setFocus();
		}
	}
}
