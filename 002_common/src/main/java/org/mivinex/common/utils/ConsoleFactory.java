/*
 * Writes lines to one message console, created and registered with the console manager on first
 * use and reused after that; showLine can also bring the console view forward.
 */
package org.mivinex.common.utils;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * 在控制台视图中输出信息
 */
public class ConsoleFactory {

	private static final String CONSOLE_NAME = "Console";

	private static MessageConsole console;

	/**
	 * 输出一行
	 * @param show 是否同时显示控制台视图
	 */
	public static void showLine(String line, boolean show) {
		MessageConsole console = getConsole();
		// Each call opens a new message stream for its single line.
		console.newMessageStream().println(line);
		if (show) {
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
		}
	}

	/**
	 * synchronized so concurrent first calls register only one console.
	 */
	private static synchronized MessageConsole getConsole() {
		if (console == null) {
			console = new MessageConsole(CONSOLE_NAME, null);
			IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
			manager.addConsoles(new IConsole[] { console });
		}
		return console;
	}
}
