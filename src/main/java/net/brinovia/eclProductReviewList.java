/*
 * Keeps every product review in one static map shared by all instances, keyed by product id, with
 * a Vector of eclProductReview for each product. loadReviewsFromXML fills the map from a file, and
 * later calls return early while the shared status reports success. saveReviewsToXML writes the
 * whole map back in the same Reviews/ReviewItem layout. Loading and saving take different locks,
 * and the add, get and delete methods take none. Creating an instance or calling init empties the
 * shared map and resets status, which lets the next load read the file again.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclProductReviewList implements Serializable {
	/**
	 * This is the shared success flag: a load is skipped while it is true, and a successful save
	 * also sets it to true.
	 */
	private static eclStatus status = new eclStatus(false,"Product Review object not initialized.");
	private static boolean trace = false;
	/**
	 * Maps prodId to a Vector of eclProductReview. TreeMap keeps the products in ascending prodId
	 * order, which is the order save writes them.
	 */
	private static TreeMap allReviews = new TreeMap();
	
	private static final Object inputLock = new Object();
	private static final Object outputLock = new Object();

	public eclProductReviewList() {
		init();
	}
	
	public void init() {
		allReviews.clear();
		status.setStatus(false, "Product Review object not initialized.");
	}
	
	public static void debug() {
		System.out.println("eclProductReviewList data:");

		// get all the product reviews in the Treemap
		Iterator itr = getAllReviews().entrySet().iterator();
		while(itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			System.out.println("prod id = " + entry.getKey() );
			
			Vector reviewList = (Vector) entry.getValue();
			
			for (int i=0; i<reviewList.size(); i++) {
				eclProductReview review = (eclProductReview)reviewList.get(i);
				review.debug();
			}			
		}			
		status.debug();
	}

	public static boolean loadReviewsFromXML(String subDir, String xmlName) {
		// This check runs outside the lock as a fast path. It is repeated inside the lock so that
		// two threads arriving together do not both parse the file.
		if (status.isSuccess()) {
			return true;
		}
		
		synchronized (inputLock) {
			if (status.isSuccess()) {
				return true;
			}

			String source = "";
			// The path is localDir, dirSep, subDir, dirSep, xmlName; for example "/data", "/",
			// "rev" and "reviews.xml" give "/data/rev/reviews.xml". An empty subDir drops that
			// level, so no doubled separator appears.
			if (subDir.length() > 0) {
				source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
			} else {
				source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
			}
			if (!eclSystem.fileReadCheck(source)) {
				status.setStatus(false, "Review XML file not found.");
				return false;
			}

			try {	
				DOMParser parser = new DOMParser();
				// do not resolve external entities
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
				parser.parse(source);
				Document doc = parser.getDocument();

				if (eclSystem.isXmlTrace()) eclSystem.XMLPrintDoc(doc);

				// clear previously loaded reviews
				allReviews.clear();

				// Each Reviews element becomes one map entry holding every ReviewItem element
				// found beneath it. If two Reviews elements share a ProdId, the later one replaces
				// the earlier. An exception after the clear leaves the map with whatever was added
				// before it.
				NodeList reviewList = doc.getElementsByTagName("Reviews");
				for (int i=0; i<reviewList.getLength(); i++) {
					Element reviewNode = (Element) reviewList.item(i);
					String prodId = eclSystem.getTextElement(reviewNode, "ProdId");
	
					Vector prodReviews = new Vector();
					NodeList prodReviewList = reviewNode.getElementsByTagName("ReviewItem");
					for (int j=0; j<prodReviewList.getLength(); j++) {
						Element prodReviewNode = (Element) prodReviewList.item(j);
						eclProductReview review = new eclProductReview();
						review.loadReviewData(prodReviewNode);
	
						prodReviews.add(review);
					}
					addReviews(prodId, prodReviews);
				}
				status.setStatus(true,"ok");
				return true;
			} catch (Exception e) {
				System.out.println(e);
				status.setStatus(false, "eclProductReviewList::loadReviewsFromXML() Exception Error - communication problem with the XML database");
				return false;
			}
		}
	}
	
	public static boolean saveReviewsToXML (String subDir, String extFile) {
		synchronized (outputLock)
		{
			try {
				Document request = eclSystem.createDocumentSPXML();
				Element SP_XML = request.getDocumentElement();
				Element rList = eclSystem.createElement(request, SP_XML, "ProductReviewList");

				// get all the product reviews in the Treemap and write out to XML DOM
				Iterator itr = getAllReviews().entrySet().iterator();
				while(itr.hasNext()) {
					Map.Entry entry = (Map.Entry) itr.next();
					Element prodReviews = eclSystem.createElement(request, rList, "Reviews");
					eclSystem.createTextElement(request, prodReviews, "ProdId", (String) entry.getKey());

					Vector reviewList = (Vector) entry.getValue();
					for (int i=0; i<reviewList.size(); i++) {
						eclProductReview review = (eclProductReview)reviewList.get(i);
						review.createDocElement(request, prodReviews);
					}
				}

				if (eclSystem.isXmlTrace()) {
					System.out.println("");
					System.out.println("Write Product Review List XML to File:");
					eclSystem.XMLPrintDoc(request);
				}

				// File.mkdir creates only the last directory level, and its result is not checked.
				String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
				File XMLFileDir = new File(fileDir);
				if (!XMLFileDir.exists()) {
					XMLFileDir.mkdir();
				}
	
				boolean ok = eclSystem.XMLWriteDoc(request, subDir+eclSystem.getDirSep()+extFile);
				if (!ok) {
					status.setStatus(false,"problem writing XML file: " + extFile + ".xml");
					System.out.println("eclProductReviewList::saveReviewsToXML - Error writing XML to file: " + extFile);
				} else {
					status.setStatus(true,"ok");
				}
				return ok;
				
			} catch (Exception e) {
				status.setStatus(false,"error writing XML file: " + extFile + ".xml");
				System.out.println(e);
				System.out.println("eclProductReviewList::saveReviewsToXML - Error writing menu XML to file: " + extFile);
				return false;
			}
		}
	}

	/**
	 * Counts products, not reviews: two products with three reviews each give 2.
	 */
	public static int getReviewCount() {
		return allReviews.size();
	}
	
	/**
	 * Appends to the product's existing Vector or starts a new one. A null prodId makes the
	 * TreeMap throw NullPointerException.
	 */
	public static void addReview(eclProductReview review) {
		String prodId = review.getProdId();
		
		Vector prodReviews = (Vector)allReviews.get(prodId);
		if (prodReviews == null) {
			prodReviews = new Vector();
		}
		prodReviews.add(review);
		
		allReviews.put(prodId, prodReviews);
	}
	
	/**
	 * Replaces any reviews already stored for prodId, and the map keeps the caller's Vector object
	 * itself.
	 */
	public static void addReviews(String prodId, Vector prodReviews) {
		allReviews.put(prodId, prodReviews);
	}
	
	/**
	 * For an unknown product this returns a fresh empty Vector that is not stored, so adding to it
	 * changes nothing. For a known product it returns the stored Vector itself.
	 */
	public static Vector getReviews (String prodId) {
		Vector rtn = (Vector)allReviews.get(prodId);
		if (rtn == null) {
			rtn = new Vector();
		}
		return rtn;
	}
	
	/**
	 * Returns the live shared map, so changes made by the caller affect every user and the next
	 * save.
	 */
	public static TreeMap getAllReviews () {
		return allReviews;
	}
	
	public static void deleteReview (String prodId) {
		allReviews.remove(prodId); 
	}

	public static boolean isTrace() {
		return trace;
	}

	public static void setTrace(boolean t) {
		trace = t;
	}

	public static eclStatus getStatus() {
		return status;
	}

}
