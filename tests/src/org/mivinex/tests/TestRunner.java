/*
 * Runs the bundle's test classes from the workbench's early startup hook, with one JUnit run per
 * class. It prints each failure with its trace, then per-class and overall counts, and finally
 * asks the workbench to close.
 */
package org.mivinex.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this bundle once the workbench is up (or only those named in
 * -Dmivinex.tests=A,B), prints "N passed, N failed" and closes the workbench.
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		Bundle bundle = Platform.getBundle("org.mivinex.tests");
		String only = System.getProperty("mivinex.tests", "");
		List<Class<?>> classes = new ArrayList<>();
		// The search is not recursive, and the *Test.class pattern skips nested classes such as
		// ProposalServiceTest$1.class; it yields null when nothing matches.
		Enumeration<URL> entries = bundle.findEntries("org/mivinex/tests", "*Test.class", false);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".class".length());
			// Commas on both sides make only whole names match: with
			// -Dmivinex.tests=StatisticsTest, ",StatisticsTest," does not contain ",StartupTest,",
			// so StartupTest is skipped.
			if (!only.isEmpty() && !("," + only + ",").contains("," + name + ",")) {
				continue;
			}
			try {
				classes.add(bundle.loadClass("org.mivinex.tests." + name));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		int passed = 0, failed = 0;
		for (Class<?> c : classes) {
			Result result = new JUnitCore().run(Request.aClass(c));
			for (Failure f : result.getFailures()) {
				System.out.println("FAILED " + f.getTestHeader() + ": " + f.getMessage());
				System.out.println(f.getTrace());
			}
			int ok = result.getRunCount() - result.getFailureCount();
			System.out.println("TEST " + c.getSimpleName() + ": " + ok + " passed, " + result.getFailureCount() + " failed");
			passed += ok;
			failed += result.getFailureCount();
		}
		System.out.println("IDE TESTS: " + passed + " passed, " + failed + " failed");
		// earlyStartup runs off the UI thread, so the close is posted to the display to run there
		// after this method returns.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
