/*
 * Checks usage tracking in two ways. Platform log entries and a feature value must reach a monitor
 * that records into the file named by a system property. A publish event must arrive as a GET at a
 * local endpoint script started on port 8095.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.junit.Test;
import org.mivinex.statistics.ga.EventInfoFactory;
import org.mivinex.statistics.ga.Tracker;
import org.mivinex.statistics.track.TrackUtils;

/** Usage tracking: the analytics monitor (stand-in) and the event tracker (against the endpoint stand-in). */
public class StatisticsTest {

	@Test
	public void errorsOfThePlatformLogAndFeaturesReachTheMonitor() throws Exception {
		File record = File.createTempFile("monitor", ".txt");
		System.setProperty("eqatec.monitor.record", record.getPath());
		try {
			Platform.getLog(getClass()).log(new Status(IStatus.WARNING, "org.example.plugin", "careful", new IllegalStateException("warned")));
			Platform.getLog(getClass()).log(new Status(IStatus.ERROR, "org.example.plugin", "failed", new IllegalStateException("broken")));
			TrackUtils.trackFeatureValue("publish_lua_project", 1);
			// Any exception while reading counts as not ready yet, so polling goes on until the
			// timeout.
			Fixtures.waitFor("the records", 10000, () -> {
				try {
					String text = Fixtures.read(record);
					return text.contains("exception java.lang.IllegalStateException: broken")
							&& text.contains("feature publish_lua_project 1");
				} catch (Exception e) {
					return false;
				}
			});
			// Only the ERROR entry is expected in the record; the WARNING one must be left out.
			assertFalse(Fixtures.read(record).contains("warned"));
		} finally {
			System.clearProperty("eqatec.monitor.record");
		}
	}

	@Test
	public void aPublishEventIsSentToTheEndpoint() throws Exception {
		try (Fixtures.StandIn endpoint = new Fixtures.StandIn("stubs/analytics/endpoint.py", "--port", "8095")) {
			Tracker.getInstance().sendEvent(EventInfoFactory.getInstance().genPublishLuaRuntimeEvent("pb_ios"));
			Fixtures.waitFor("the GET", 10000, () -> endpoint.printed("GET /collect?"));
			String get = endpoint.lines.stream().filter(l -> l.startsWith("GET ")).findFirst().get();
			// Each query parameter the event must carry is checked on its own, with the full
			// request line as the failure message.
			for (String part : new String[] { "tid=UA-00000000-1", "t=event", "ec=publish_runtime", "ea=lua", "el=pb_ios" }) {
				assertTrue(get, get.contains(part));
			}
		}
	}
}
