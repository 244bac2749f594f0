package net.brinovia.testsupport;

import net.brinovia.eclSystem;

/**
 * The site's own pages for a test: a Gateway that the ServerName setting points at while it runs.
 * It answers "ran <path>"; a page whose name holds "fail" answers 500.
 */
public final class LocalSite implements AutoCloseable {
	private final Gateway pages = new Gateway(request -> "ran " + request.substring(0, request.indexOf(' ')) + "\n");
	private final String oldServerName = eclSystem.getProperties().getProperty("ServerName");

	public LocalSite() {
		eclSystem.getProperties().setProperty("ServerName", "http://localhost:" + pages.port());
	}

	/** The next request's path and query, waiting up to ten seconds; null when none came. */
	public String nextRequest() throws InterruptedException {
		return nextRequest(10000);
	}

	/** The next request's path and query, waiting up to this many milliseconds; null when none came. */
	public String nextRequest(long millis) throws InterruptedException {
		return pages.nextRequest(millis);
	}

	@Override
	public void close() {
		eclSystem.getProperties().setProperty("ServerName", oldServerName);
		pages.close();
	}
}
