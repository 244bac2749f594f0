/*
 * Exercises the named-pool executor with a local site that answers page requests: tracked page
 * runs, failure handling, clock scheduling and refusal of exclusive work while the pool is busy.
 * All tests share the pool "w8-pool" and one local site, both shut down after the last test.
 */
package net.brinovia.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclTask;
import net.brinovia.testsupport.LocalSite;
import net.brinovia.testsupport.TestSite;

class ExecutionManagerTest {
	private static LocalSite site;

	@BeforeAll
	static void start() {
		TestSite.load();
		site = new LocalSite();
	}

	@AfterAll
	static void stop() {
		// The pool is stopped before the site closes.
		ExecutionManager.stop("w8-pool");
		site.close();
	}

	@Test
	void trackedJspRunIsFoundByItsTrackerId() throws Exception {
		// The callable's task tracker ID is how its future is found again.
		ExecutionManager.submit("w8-pool", new JSPTaskTrackingCallable("w8-track", "silver/processSchema.jsp?lang=en"));
		Future future = ExecutionManager.getTaskFuture("w8-track");
		assertNotNull(future);
		// The result is the local site's reply to the page.
		assertEquals("ran /silver/processSchema.jsp", future.get(10, TimeUnit.SECONDS));
		// The page path gains a leading slash, and the tracker ID is appended after the existing
		// query with "&".
		assertEquals("/silver/processSchema.jsp?lang=en&taskTrackerId=w8-track", site.nextRequest());
		// Running the page also records a task under the tracker ID.
		assertTrue(eclTask.isExists("w8-track"));
	}

	@Test
	void failedJspMarksItsTaskDoneWithTheError() throws Exception {
		// submitBlocking waits and returns the callable's result directly.
		Object response = ExecutionManager.submitBlocking("w8-pool", new JSPTaskTrackingCallable("w8-fail", "silver/fail.jsp"));
		assertEquals("ran /silver/fail.jsp", response);
		// A failed page still ends its task: the status is the reply prefixed with "ERROR: " and
		// the progress is 100.
		assertEquals("ERROR: ran /silver/fail.jsp", eclTask.getTask("w8-fail").getStatus());
		assertEquals("100", eclTask.getTask("w8-fail").getProgress());
	}

	@Test
	void clockSchedulesRunWithinADayOrAWeek() {
		// The minute of the day two minutes from now, wrapping past midnight: at 23:59 it is (1439
		// + 2) % 1440 = 1.
		int inTwoMinutes = (java.time.LocalTime.now().getHour() * 60 + java.time.LocalTime.now().getMinute() + 2) % (24 * 60);
		// Day 0 schedules daily at the given minute, so the first run is at most two minutes away.
		java.util.concurrent.ScheduledFuture<?> daily = ExecutionManager.scheduleAt("w8-pool", () -> { }, 0, inTwoMinutes);
		// Day 1 at minute 0 schedules weekly, so the first run falls within seven days.
		java.util.concurrent.ScheduledFuture<?> weekly = ExecutionManager.scheduleAt("w8-pool", () -> { }, 1, 0);
		try {
			long dailyDelay = daily.getDelay(TimeUnit.MINUTES);
			assertTrue(dailyDelay >= 0 && dailyDelay <= 2, "daily delay " + dailyDelay);
			long weeklyDelay = weekly.getDelay(TimeUnit.HOURS);
			assertTrue(weeklyDelay >= 0 && weeklyDelay < 7 * 24, "weekly delay " + weeklyDelay);
		} finally {
			// Cancelling keeps the empty jobs from running later in the shared pool.
			daily.cancel(false);
			weekly.cancel(false);
		}
	}

	@Test
	void exclusiveWorkIsRefusedWhileThePoolIsBusy() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// This task holds a pool thread until it is released, keeping the pool busy.
		Future busy = ExecutionManager.submit("w8-pool", () -> {
			started.countDown();
			return release.await(10, TimeUnit.SECONDS);
		});
		// Waiting for the start keeps the checks below from running before the pool is actually
		// busy.
		assertTrue(started.await(10, TimeUnit.SECONDS));
		// Exclusive submission is refused with null while other work runs.
		assertNull(ExecutionManager.submitExclusive("w8-pool", () -> "second"));
		// submitWaiting gives up after 100 ms and also returns null.
		assertNull(ExecutionManager.submitWaiting("w8-pool", () -> release.await(10, TimeUnit.SECONDS), 100, TimeUnit.MILLISECONDS));
		release.countDown();
		// The busy task returns true once released, because its await did not time out.
		assertEquals(true, busy.get(10, TimeUnit.SECONDS));
	}
}
