/*
 * Stand-in for the Eclipse DLTK (not on any registry): the default task tags of a language.
 */
package org.eclipse.dltk.compiler.task;

import org.eclipse.core.runtime.Preferences;

public class TaskTagUtils {

	public static final String TAGS = "org.eclipse.dltk.core.taskTags";
	public static final String PRIORITIES = "org.eclipse.dltk.core.taskPriorities";
	public static final String CASE_SENSITIVE = "org.eclipse.dltk.core.taskCaseSensitive";

	@SuppressWarnings("deprecation")
	public static void initializeDefaultValues(Preferences preferences) {
		preferences.setDefault(TAGS, "TODO,FIXME,XXX");
		preferences.setDefault(PRIORITIES, "NORMAL,HIGH,NORMAL");
		preferences.setDefault(CASE_SENSITIVE, true);
	}
}
