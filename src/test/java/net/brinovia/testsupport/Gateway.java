package net.brinovia.testsupport;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import com.sun.net.httpserver.HttpServer;

/**
 * A service for one test on a free port of this machine (a payment or fraud service, or the site's
 * own pages: LocalSite): it answers each request ("path body") with what the test's answer
 * function gives for it, with status 500 where the path holds "fail", and keeps the requests.
 */
public final class Gateway implements AutoCloseable {
	private final HttpServer server;
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final BlockingQueue<String> unread = new LinkedBlockingQueue<>();

	public Gateway(String answer) {
		this(request -> answer);
	}

	public Gateway(UnaryOperator<String> answer) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String request = path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(request);
			unread.add(exchange.getRequestURI().toString());
			byte[] body = answer.apply(request).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(path.contains("fail") ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The next request's path and query, waiting up to this many milliseconds; null when none came. */
	public String nextRequest(long millis) throws InterruptedException {
		return unread.poll(millis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
