/*
 * Holds term strings per product in a TreeMap from prodId to a Vector of Strings. They are read
 * from and written to XML as Terms elements, each with a ProdId and TermItem children. Unlike the
 * review list, the map is per instance and no method locks it. loadTermsFromXML clears the map and
 * rebuilds it from the file, and saveTermsToXML writes it back in ascending prodId order. status
 * records only the failures of a load but both outcomes of a save.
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
import org.w3c.dom.Text;

public class eclProductTermList implements Serializable {
	private eclStatus status = new eclStatus();
	private boolean trace = false;
	private TreeMap allTerms = new TreeMap();
	
	/**
	 * Replaces the map and ends with status false and a not-retrieved message; the first eclStatus
	 * assigned here is overwritten at once.
	 */
	public void init() {
		status = new eclStatus();
		allTerms = new TreeMap();
		status = new eclStatus(false, "Terms List has not been retrieved.");
	}
	
	public void debug() {
		System.out.println("eclProductTermList data:");

		// get all the product terms in the Treemap
		Iterator itr = getAllTerms().entrySet().iterator();
		while(itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			System.out.println("prod id = " + entry.getKey() );
			
			Vector termList = (Vector) entry.getValue();
			
			for (int i=0; i<termList.size(); i++) {
				System.out.println("term = " + (String)termList.get(i));
			}			
		}			
		status.debug();
	}

	/**
	 * On success the status is left as it was, so an earlier failure message stays until a save or
	 * init changes it.
	 */
	public boolean loadTermsFromXML(String subDir, String xmlName) {
		String source = "";
		if (subDir.length() > 0) {
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
		} else {
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
		}

		if (!eclSystem.fileReadCheck(source)) {
			status.setStatus(false, "Product Term XML file not found.");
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

			// clear previously loaded terms
			allTerms.clear();

			// Each Terms element becomes one entry; a later Terms element with the same ProdId
			// replaces the earlier one.
			NodeList termList = doc.getElementsByTagName("Terms");
			for (int i=0; i<termList.getLength(); i++) {
				Element termNode = (Element) termList.item(i);
				String prodId = eclSystem.getTextElement(termNode, "ProdId");

				Vector terms = new Vector();
				NodeList prodTermList = termNode.getElementsByTagName("TermItem");
				for (int j=0; j<prodTermList.getLength(); j++) {
					String term = "";
					Element prodTermNode = (Element) prodTermList.item(j);
					// Only the first child node is read as the term. An empty TermItem gives "",
					// and a first child that is not a Text node raises ClassCastException, which
					// the catch below turns into a false result.
					Text term_data = (Text) prodTermNode.getFirstChild();
					if (term_data != (Text)null)
						term = term_data.getNodeValue();

					terms.add(term);
				}
				addTerms(prodId, terms);
			}
			return true;
		} catch (Exception e) {
			System.out.println(e);
			status.setStatus(false, "eclProductTermList::loadTermsFromXML() Exception Error - communication problem with the XML database");
			return false;
		}
	}
	
	public boolean saveTermsToXML (String subDir, String extFile) {
		try {
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			Element rList = eclSystem.createElement(request, SP_XML, "ProductTermList");

			// get all the product terms in the Treemap and write out to XML DOM
			Iterator itr = getAllTerms().entrySet().iterator();
			while(itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				Element prodTerms = eclSystem.createElement(request, rList, "Terms");
				eclSystem.createTextElement(request, prodTerms, "ProdId", (String) entry.getKey());

				Vector termList = (Vector) entry.getValue();
				for (int i=0; i<termList.size(); i++) {
					String term = (String)termList.get(i);
					// Terms are written with createTextElement, not with the Encoded variant that
					// the review and question classes use.
					eclSystem.createTextElement(request, prodTerms, "TermItem", term);
				}
			}

			if (eclSystem.isXmlTrace()) {
				System.out.println("");
				System.out.println("Write Product Term List XML to File:");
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
				System.out.println("eclProductTermList::saveTermsToXML - Error writing XML to file: " + extFile);
			} else {
				status.setStatus(true,"ok");
			}
			return ok;

		} catch (Exception e) {
			status.setStatus(false,"error writing XML file: " + extFile + ".xml");
			System.out.println(e);
			System.out.println("eclProductTermList::saveTermsToXML - Error writing menu XML to file: " + extFile);
			return false;
		}
	}

	/**
	 * Counts products, not terms.
	 */
	public int getTermCount() {
		return allTerms.size();
	}
	
	/**
	 * Appends to the product's Vector, creating it on first use, so a repeated term is kept as a
	 * duplicate.
	 */
	public void addTerm(String prodId, String term) {
		Vector prodTerms = (Vector)allTerms.get(prodId);
		if (prodTerms == null) {
			prodTerms = new Vector();
		}
		prodTerms.add(term);
		
		allTerms.put(prodId, prodTerms);
	}
	
	public void addTerms(String prodId, Vector prodTerms) {
		allTerms.put(prodId, prodTerms);
	}
	
	/**
	 * Returns the stored Vector for a known product, or a new empty one that is not put in the
	 * map.
	 */
	public Vector getTerms (String prodId) {
		Vector rtn = (Vector)allTerms.get(prodId);
		if (rtn == null) {
			rtn = new Vector();
		}
		return rtn;
	}
	
	public TreeMap getAllTerms () {
		return allTerms;
	}
	
	public void deleteTerms (String prodId) {
		allTerms.remove(prodId); 
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean t) {
		trace = t;
	}

	public eclStatus getStatus() {
		return status;
	}

}
