package net.brinovia.testsupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.brinovia.eclSystem;

/**
 * A tiny SMTP listener on this machine that accepts every message; the MailServer setting points
 * at it while it runs. Each message is kept as its envelope recipients and its DATA text.
 */
public final class LocalSmtp implements AutoCloseable {
	/** One message as the server received it. */
	public static final class Mail {
		public final List<String> recipients = new ArrayList<>();
		public final StringBuilder data = new StringBuilder();
	}

	private final ServerSocket socket;
	private final String oldMailServer;
	private final BlockingQueue<Mail> mails = new LinkedBlockingQueue<>();

	public LocalSmtp() {
		try {
			socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Thread thread = new Thread(this::serve, "local-smtp");
		thread.setDaemon(true);
		thread.start();
		oldMailServer = eclSystem.getProperties().getProperty("MailServer");
		eclSystem.getProperties().setProperty("MailServer", "localhost:" + socket.getLocalPort());
	}

	private void serve() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
				Mail mail = new Mail();
				out.print("220 localhost\r\n");
				out.flush();
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String command = line.toUpperCase();
					if (command.startsWith("RCPT TO:")) {
						mail.recipients.add(line.substring(8).replaceAll("[<> ]", ""));
					} else if (command.equals("DATA")) {
						out.print("354 go on\r\n");
						out.flush();
						for (String data = in.readLine(); data != null && !data.equals("."); data = in.readLine()) {
							mail.data.append(data).append('\n');
						}
						mails.add(mail);
						mail = new Mail();
					} else if (command.equals("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						break;
					}
					out.print("250 ok\r\n");
					out.flush();
				}
			} catch (IOException e) {
				// the listener was closed, or the client went away
			}
		}
	}

	/** The next message received, waiting up to ten seconds; null when none came. */
	public Mail nextMail() throws InterruptedException {
		return mails.poll(10, TimeUnit.SECONDS);
	}

	@Override
	public void close() throws IOException {
		eclSystem.getProperties().setProperty("MailServer", oldMailServer);
		socket.close();
	}
}
