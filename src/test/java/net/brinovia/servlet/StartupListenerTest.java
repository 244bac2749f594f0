/*
 * Saves order test mode as on with a one-second reversion period, then starts StartupListener with
 * a proxied ServletContext rooted at the test site. The test polls the saved record until the
 * switch turns off. contextDestroyed runs in finally, so the listener is shut down even when the
 * assertion fails.
 */
package net.brinovia.servlet;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.config.TempConfigRecordBean;
import net.brinovia.testsupport.TestSite;

class StartupListenerTest {
	@Test
	void aTestSwitchSavedBeforeTheStartIsRevertedAfterItsPeriod() throws Exception {
		Path site = TestSite.load();
		TempConfigRecordBean saved = new TempConfigRecordBean();
		saved.setOrderTestMode(true);
		saved.setReversionPeriodSecs(1);
		saved.writeToJSON();
		TempConfigRecord.init();
		ServletContextEvent start = new ServletContextEvent((ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ServletContext.class}, (p, m, args) -> switch (m.getName()) {
					case "getRealPath" -> site.toString();
					case "getResourceAsStream" -> Files.newInputStream(site.resolve(((String) args[0]).substring(1)));
					default -> null;
				}));
		StartupListener listener = new StartupListener();
		listener.contextInitialized(start);
		try {
			// Polls up to 50 times at 100 ms each, five seconds in all, which leaves the
			// one-second period room before the final check.
			for (int i = 0; i < 50 && TempConfigRecordBean.readFromJSON().isOrderTestMode(); i++) {
				Thread.sleep(100);
			}
			assertFalse(TempConfigRecordBean.readFromJSON().isOrderTestMode());
		} finally {
			listener.contextDestroyed(start);
		}
	}
}
