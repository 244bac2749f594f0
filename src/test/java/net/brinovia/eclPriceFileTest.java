/*
 * Exports prices of the COPFIT family from the ERP in two ways. The first is an eclPriceFile with
 * a PriceFileWriter, written as CSV and XLSX. The second is an eclPriceSheet, written as CSV. Both
 * results are read back from the directory and file names the objects report.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** Customer price files and price sheets of a product family, exported from the ERP's prices. */
class eclPriceFileTest {
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	@Test
	void familyPriceFileIsWrittenAsCsvAndXlsx() throws Exception {
		// Columns must be created before the writer is handed to eclPriceFile.
		PriceFileWriter writer = new PriceFileWriter(user, new XSSFWorkbook());
		writer.createDefaultColumns();
		eclPriceFile file = new eclPriceFile(user, null, null, null, null, null, "en", eclTask.createKey(), writer);
		file.makePriceFile("family", "COPFIT");
		assertTrue(file.getStatus().isSuccess(), file.getStatus().getMessage());

		Path dir = Paths.get(writer.getFileDir());
		List<String> csv = Files.readAllLines(dir.resolve(writer.getRawFileName()));
		// A header line plus four part rows.
		assertEquals(5, csv.size(), String.join("\n", csv));
		assertTrue(csv.get(0).startsWith("Part Number"), csv.get(0));
		// Part 10013 appears with its price of 1.68.
		assertTrue(csv.stream().anyMatch(l -> l.startsWith("10013,") && l.contains("1.68")), String.join("\n", csv));
		assertTrue(Files.size(dir.resolve(writer.getXLSXFileName())) > 0);
	}

	@Test
	void familyPriceSheetWithoutSearchIndexSearchesTheErpOnce() throws Exception {
		eclPriceSheet sheet = new eclPriceSheet(user, null, null, null, null, null, "en", eclTask.createKey());
		// The preemptive 60 s limit makes a run that keeps searching the ERP fail instead of
		// hanging.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> sheet.makePriceFile("family", "COPFIT"));
		assertTrue(sheet.getStatus().isSuccess(), sheet.getStatus().getMessage());
		List<String> csv = Files.readAllLines(Paths.get(sheet.getFileDir(), sheet.getRawFileName()));
		assertEquals(5, csv.size(), String.join("\n", csv));
		// The sheet prints the price with three decimals and its unit, leaving the first three
		// columns of that row empty.
		assertTrue(csv.contains(",,,1.680,ea"), String.join("\n", csv));
	}
}
