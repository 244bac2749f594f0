package net.brinovia.testsupport;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import net.brinovia.eclSystem;

/**
 * A small HTTP server on this machine that stands for the site's own pages: the ServerName setting
 * points at it while it runs. It records each request's path and query and answers "ran <path>";
 * a page whose name holds "fail" answers 500.
 */
public final class LocalSite implements AutoCloseable {
	private final HttpServer server;
	private final String oldServerName;
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

	public LocalSite() {
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			requests.add(uri);
			byte[] body = ("ran " + exchange.getRequestURI().getPath() + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(uri.contains("fail") ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		oldServerName = eclSystem.getProperties().getProperty("ServerName");
		eclSystem.getProperties().setProperty("ServerName", "http://localhost:" + server.getAddress().getPort());
	}

	/** The next request's path and query, waiting up to ten seconds; null when none came. */
	public String nextRequest() throws InterruptedException {
		return nextRequest(10000);
	}

	/** The next request's path and query, waiting up to this many milliseconds; null when none came. */
	public String nextRequest(long millis) throws InterruptedException {
		return requests.poll(millis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		eclSystem.getProperties().setProperty("ServerName", oldServerName);
		server.stop(0);
	}
}
