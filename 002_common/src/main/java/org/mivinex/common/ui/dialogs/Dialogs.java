/*
 * Opens message dialogs and preference pages through Display.syncExec, so a caller on any thread
 * blocks until the user dismisses them. Each dialog uses the plugin shell and the common message
 * box title.
 */
package org.mivinex.common.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.mivinex.common.CommonPlugin;
import org.mivinex.common.messages.Messages;

/**
 * 常用对话框，可在任意线程调用（在UI线程中同步执行）
 */
public class Dialogs {

	/**
	 * 显示错误消息
	 */
	public static void showMessageDialog(String message) {
		// Shorthand for an ERROR-kind message.
		showMessageDialog(message, MessageDialog.ERROR);
	}

	/**
	 * @param kind MessageDialog 的类型：ERROR、INFORMATION、WARNING 等
	 */
	public static void showMessageDialog(final String message, final int kind) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.open(kind, CommonPlugin.getShell(), Messages.cocos_messagebox_title, message, SWT.NONE);
			}
		});
	}

	/**
	 * 显示警告消息，然后打开指定的首选项页
	 */
	public static void showPreferencesDialog(String message, String pageId) {
		showPreferencesDialog(message, pageId, MessageDialog.WARNING);
	}

	public static void showPreferencesDialog(final String message, final String pageId, final int kind) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// Both dialogs run in order inside one runnable, so the message is closed before
				// the preferences open; listing only pageId as displayed hides every other page.
				MessageDialog.open(kind, CommonPlugin.getShell(), Messages.cocos_messagebox_title, message, SWT.NONE);
				PreferencesUtil.createPreferenceDialogOn(CommonPlugin.getShell(), pageId, new String[] { pageId }, null)
						.open();
			}
		});
	}
}
