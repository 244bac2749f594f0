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
 * stand-in of stubs/erp on the port the shipped settings name.
 */
public final class TestSite {
	public static final int ERP_PORT = 8081;
	private static Path localDir;
	private static Process erp;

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
		if (erp == null && !answers()) {
			try {
				String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
				erp = new ProcessBuilder(java, "stubs/erp/ErpStandIn.java", String.valueOf(ERP_PORT))
						.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				Runtime.getRuntime().addShutdownHook(new Thread(erp::destroy));
				for (int i = 0; i < 300 && !answers(); i++) {
					Thread.sleep(100);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!answers()) {
				throw new IllegalStateException("ERP stand-in did not start on port " + ERP_PORT);
			}
		}
		return dir;
	}

	private static boolean answers() {
		try (Socket s = new Socket("127.0.0.1", ERP_PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
