/*
 * Holds localized UI message strings, filled from a properties bundle when the class first loads.
 */
package org.mivinex.common.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "org.mivinex.common.ui.messages";//$NON-NLS-1$
	
    public static String assets_manage_prop_page_desc;
	public static String project_upgrade_explain_desc;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages()
	{
	}
}
