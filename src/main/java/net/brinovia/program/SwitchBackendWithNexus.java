/*
 * Downloads a release war over HTTP from a repository URL built from the version argument, unpacks
 * it over an existing exploded war folder, and repacks that folder into a new war next to it.
 * Everything runs in sequence inside main: check arguments, download to the folder path plus
 * ".war", write the archive's manifest, delete the current libraries, extract every entry, then
 * walk the folder to write the new archive. Each extracted entry name goes through resolveEntry,
 * which throws when the name's canonical path leaves the target folder.
 */
package net.brinovia.program;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/* 
Utility application.
This application will download the requested nexus release, extract it over the specified folder and then create a new war file next to that folder.
The manifest file is also saved at (specified path's parent)/manifest.

Run with input parameters like so :

java -jar utility.jar /folder/to/exploded/war/folder releaseVersion

If releaseVersion is y.2.3.4 the new war file will be named sp-customerportal-y.2.3.4.war
*/
public class SwitchBackendWithNexus {

	/**
	 * Runs only with exactly two non-empty arguments, the exploded folder path and the release
	 * version; any other input returns without output.
	 */
	public static void main(String[] argv) throws MalformedURLException, IOException, InterruptedException {
		if (argv.length == 2 && argv[0] != null && argv[1] != null && !argv[0].isEmpty() && !argv[1].isEmpty()) {
			File outputFolder = new File(argv[0]);
			// The download target is the folder path plus ".war", so /srv/app becomes
			// /srv/app.war, and it is overwritten on each run.
			File warFile = new File(argv[0] + ".war");
			// The rebuilt war goes in the folder's parent, so version 1.2 with /srv/app gives
			// /srv/sp-customerportal-1.2.war.
			File newWarFile = new File(outputFolder.getParent(), "sp-customerportal-" + argv[1] + ".war");
			File manifestFolder = new File(outputFolder.getParentFile(), "manifest");

			// Both checks only print to stderr; execution continues after either message.
			if (!outputFolder.exists()) {
				System.err.println(outputFolder + " not found");
			}

			if (!outputFolder.isDirectory()) {
				System.err.println(outputFolder + " is not folder");
			}

			URL url = new URL("http://nexus.example:8081/repository/maven-releases/net/brinovia/sp-customerportal/" + argv[1] + "/sp-customerportal-" + argv[1] + ".war");

			System.out.println("Download sp-customerportal-" + argv[1] + ".war from " + url);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			// getResponseCode sends the request, and any 2xx status counts as success; other codes
			// print the URL and end the run.
			int rCode = connection.getResponseCode();

			if (rCode >= 200 && rCode < 300) {
				InputStream in = connection.getInputStream();
				Files.copy(in, warFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

				System.out.println("Replace : " + warFile.getName() + " with sp-customerportal-" + argv[1] + ".war");

				// The same buffer is reused for extraction and for repacking.
				byte[] buffer = new byte[4096];

				Manifest manifest = null;

				try (JarInputStream jarInputStream = new JarInputStream(new BufferedInputStream(new FileInputStream(warFile)))) {
					System.out.println("Replace : Manifest");

					// JarInputStream reads META-INF/MANIFEST.MF when it opens and getNextEntry
					// does not return it again, so the manifest is written out separately here.
					manifest = jarInputStream.getManifest();

					try (FileOutputStream fOut = new FileOutputStream(new File(outputFolder, "META-INF/MANIFEST.MF"));) {
						manifest.write(fOut);
					}

					// This second copy needs manifestFolder/META-INF to exist already, since
					// nothing here creates it.
					try (FileOutputStream fOut = new FileOutputStream(new File(manifestFolder, "META-INF/MANIFEST.MF"));) {
						manifest.write(fOut);
					}

					System.out.println("Replace : libraries");

					// Files directly in WEB-INF/lib are deleted first, so jars absent from the new
					// release do not remain; all other existing files are only overwritten.
					for (File libFile : new File(outputFolder, "WEB-INF" + File.separator + "lib").listFiles()) {
						libFile.delete();
					}

					int read = 0;

					ZipEntry zEntry;
					// Any entry rejected by resolveEntry throws out of main and stops extraction
					// part way.
					while ((zEntry = jarInputStream.getNextEntry()) != null) {
						if (zEntry.isDirectory()) {
							File folder = resolveEntry(outputFolder, zEntry.getName());
							if (!folder.exists()) {
								folder.mkdirs();
							}
						}
						else {
							String fileName = zEntry.getName();
							File outputFile = resolveEntry(outputFolder, fileName);
							if (!outputFile.getParentFile().exists()) {
								outputFile.getParentFile().mkdirs();
							}
							try (OutputStream fOut = new BufferedOutputStream(new FileOutputStream(outputFile))) {
								// read returns -1 at the end of the current entry, so this loop
								// copies exactly one entry's bytes.
								while ((read = jarInputStream.read(buffer, 0, buffer.length)) >= 0) {
									fOut.write(buffer, 0, read);
								}

								fOut.flush();
							}
						}
					}
				}

				System.out.println("Repacking : " + newWarFile.getName());

				try {
					List<File> allFiles = new ArrayList<>();

					// allFiles works as a breadth-first queue seeded with the folder; each
					// directory queues its children.
					try (JarOutputStream jarOutput = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(newWarFile)));) {
						allFiles.add(outputFolder);

						// Strips the folder's absolute path and its separator, so
						// /srv/app/WEB-INF/web.xml becomes the entry WEB-INF/web.xml.
						int len = outputFolder.getAbsolutePath().length() + 1;
						int read = 0;

						while (allFiles.size() > 0) {
							File file = allFiles.remove(0);

							if (file.isDirectory()) {
								for (File subFile : file.listFiles()) {
									allFiles.add(subFile);
								}
								// The root folder's path is shorter than len, so it gets no entry;
								// other directories get a name ending in "/".
								if (file.getAbsolutePath().length() > len) {
									JarEntry jarEntry = new JarEntry(file.getAbsolutePath().substring(len) + "/");
									jarOutput.putNextEntry(jarEntry);
									jarOutput.closeEntry();
								}
							}
							else {
								String jarName = file.getAbsolutePath().substring(len);
								JarEntry jarEntry = new JarEntry(jarName);
								jarOutput.putNextEntry(jarEntry);

								try (InputStream fOut = new BufferedInputStream(new FileInputStream(file))) {
									while ((read = fOut.read(buffer, 0, buffer.length)) >= 0) {
										jarOutput.write(buffer, 0, read);
									}
								}

								jarOutput.closeEntry();
							}
						}
					}

					System.out.println("Done");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				System.err.println(url + " invalid path");
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so an entry such as "../x" lands outside
	 * base and throws. Requiring base plus a separator as prefix stops a sibling such as /srv/app2
	 * from passing for /srv/app.
	 */
	private static File resolveEntry(File base, String name) throws IOException {
		File target = new File(base, name);
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Entry " + name + " is outside of " + base);
		}
		return target;
	}
}
