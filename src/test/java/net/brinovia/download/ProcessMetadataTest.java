/*
 * Records a long download's progress in a metadata file next to the download and reads it back
 * through a separate load, the way another request would see it. The writer updates the file at
 * each step, so a load between steps shows the current state.
 */
package net.brinovia.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.TaskTracker.StatusType;
import net.brinovia.TaskTracker.TaskType;
import net.brinovia.testsupport.TestSite;

class ProcessMetadataTest {
	private static String dir;

	@BeforeAll
	static void site() {
		dir = TestSite.load().resolve("download").toString();
	}

	@Test
	void progressOfALongDownloadIsReadBackFromItsMetaFile() {
		// The meta file is named from the download's base name: "prices.csv" gets
		// "prices_meta.xml" in the same folder.
		ProcessMetadata running = new ProcessMetadata("prices.csv", dir, "Price file", TaskType.Download, "w8-meta");
		assertTrue(running.setTaskStarting("3 files"));
		assertTrue(running.setTaskProgress(1, 3));
		assertTrue(Files.exists(Path.of(dir, "prices_meta.xml")));

		ProcessMetadata seen = ProcessMetadata.load("prices.csv", dir);
		assertTrue(seen.getStatus().isSuccess(), seen.getStatus().getMessage());
		assertEquals(StatusType.Starting, seen.getTaskStatus());
		// Progress 1 of 3 is stored as the whole percentage 33.
		assertEquals("33", seen.getTaskTracker().getProgress());

		// Ending with an error returns false.
		assertFalse(running.setTaskEndError("disk full"));
		seen = ProcessMetadata.load("prices.csv", dir);
		assertTrue(seen.getTaskTracker().isComplete());
		// The status joins the description, " error: " and the message.
		assertEquals("Price file error: disk full", seen.getTaskTracker().getStatus());
		running.fileDelete();
		// fileDelete removes the meta file.
		assertFalse(Files.exists(Path.of(dir, "prices_meta.xml")));
	}
}
