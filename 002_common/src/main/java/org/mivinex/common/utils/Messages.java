/*
 * Holds localized Android SDK messages, loaded from a properties bundle.
 */
package org.mivinex.common.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "org.mivinex.common.utils.messages";//$NON-NLS-1$
	
	public static String  android_util_android_sdk_not_exist_msg;
    public static String  android_util_android_sdk_not_setted_msg;
	
	static {
		// Assigns each public static String field the bundle value whose key matches the field's
		// name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages()
	{
	}
}
