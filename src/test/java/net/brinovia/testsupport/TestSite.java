package net.brinovia.testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.brinovia.eclSystem;

/**
 * The site as the start joins it, for tests: a copy of src/main/webapp in a temporary folder whose
 * settings eclSystem loads (as StartupListener does with the webapp's real path), and the ERP
 * stand-in of stubs/erp and the search index stand-in of stubs/lsi on the ports the shipped
 * settings name.
 */
public final class TestSite {
	public static final int ERP_PORT = 8081;
	public static final int LSI_PORT = 8983;
	private static Path localDir;

	private TestSite() {
	}

	/** Copies the webapp once per test run and loads its settings; returns the local dir. */
	public static synchronized Path load() {
		if (localDir == null) {
			try {
				localDir = Files.createTempDirectory("brinovia-site");
				Path source = Paths.get("src/main/webapp");
				try (Stream<Path> files = Files.walk(source)) {
					for (Path p : (Iterable<Path>) files::iterator) {
						Path target = localDir.resolve(source.relativize(p).toString());
						if (Files.isDirectory(p)) {
							Files.createDirectories(target);
						} else {
							Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		eclSystem.loadConfig(localDir.toString());
		return localDir;
	}

	/** Loads the site and starts the ERP stand-in unless one already answers on its port. */
	public static synchronized Path loadWithErp() {
		Path dir = load();
		start("stubs/erp/ErpStandIn.java", ERP_PORT);
		return dir;
	}

	/** Loads the site and starts the search index stand-in (LSI.solrurl) unless one answers. */
	public static synchronized Path loadWithLsi() {
		Path dir = load();
		start("stubs/lsi/LsiStandIn.java", LSI_PORT);
		return dir;
	}

	private static void start(String source, int port) {
		if (!answers(port)) {
			try {
				String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
				Process p = new ProcessBuilder(java, source, String.valueOf(port))
						.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
				for (int i = 0; i < 300 && !answers(port); i++) {
					Thread.sleep(100);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!answers(port)) {
				throw new IllegalStateException(source + " did not start on port " + port);
			}
		}
	}

	private static boolean answers(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
