/*
 * Builds product feed files. An index built from an ERP part range is searched by keyword, and
 * each hit is priced for a logged-in user. The rows are written as TSV with the configured
 * columns. A second test checks the price cell on its own, turning a price per unit into the price
 * for a PricePer quantity.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.download.ProcessMetadata;
import net.brinovia.testsupport.TestSite;

/** A product feed: the index searched by keyword, each product priced from the ERP, written as TSV. */
class ProductFileBuilderTest {
	/**
	 * Logged-in user shared by both tests; prices in the feed are that user's prices.
	 */
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		TestSite.loadWithLsi();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	@Test
	void keywordFeedIsWrittenFromTheIndex() throws Exception {
		eclLightSpeedIndex lsi = new eclLightSpeedIndex();
		lsi.setConfiguration("EN");
		lsi.createXMLFromEclipse(user, "10041", "10052");
		// The index must be built and its files indexed before the search processor can run a
		// keyword search over it.
		lsi.indexFiles();
		LSISearchProcessorGPF search = new LSISearchProcessorGPF(user, null, null, null, lsi, null, "en", eclTask.createKey());
		search.initSearch(LSISearchProcessorGPF.SearchMethod.Keyword, "valve", 100);
		ProductFileWriterConfig config = new ProductFileWriterConfig(eclSystem.getAdminDownloadDir(), "feed-valve", user, lsi, new XSSFWorkbook());
		config.addOutputFormat(ProductFileWriterConfig.OutputFormat.TSV);
		// Columns appear in the TSV in the order added: id, title, then price.
		config.addColumn(ProductFileColumn.Source.GPF_id, "id", ProductFileColumn.DisplayFormat.String, true);
		config.addColumn(ProductFileColumn.Source.GPF_title, "title", ProductFileColumn.DisplayFormat.String, true);
		config.addColumn(ProductFileColumn.Source.GPF_price, "price", ProductFileColumn.DisplayFormat.String, true);
		ProcessMetadata metadata = new ProcessMetadata("Datafeed test", TaskTracker.TaskType.DataFeed, eclTask.createKey());
		new ProductFileBuilder(search, config, metadata).buildProductFiles();
		List<String> tsv = Files.readAllLines(Paths.get(config.getFilePathAbsolute("tsv")));
		// The line count and the message with the whole file are checked together, so a failure
		// shows every written row.
		assertEquals(6, tsv.size(), String.join("\n", tsv));
		// One exact row, with tab-separated cells and the price shown with two decimals and the
		// currency code.
		assertTrue(tsv.contains("10043\tBrass Ball\t26.20 USD"), String.join("\n", tsv));
	}

	@Test
	void aPriceForSeveralUnitsIsScaledByPricePerOverUmqt() {
		eclProduct product = new eclProduct();
		product.getPrice().setCustomerPrice(0.25);
		product.getPrice().getQuantity().setUMQT(4);
		product.getPrice().setPricePer(10);
		ProductFileWriterConfig config = new ProductFileWriterConfig(eclSystem.getAdminDownloadDir(), "feed-per", user, null, new XSSFWorkbook());
		config.addColumn(ProductFileColumn.Source.GPF_price, "price", ProductFileColumn.DisplayFormat.String, true);
		// 0.25 a unit, 4 units a UOM (1.00), priced per 10 units
		assertEquals("2.50 USD", new ProductFileItem(product, config).getValues().get(0));
	}
}
