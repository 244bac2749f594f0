/*
 * Holds a list of project quotes together with an eclStatus that records how the last load or save
 * turned out. loadQuotesFromXML fills the list from a ProjectQuoteList XML file under the local
 * directory, and saveQuotesToXML writes it back; each quote reads or writes its own XML through
 * loadXML and createXML. Name lookups ignore case. When nothing matches, the getters return a
 * fresh empty quote instead of null.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclProjectQuoteList implements Serializable {
	
	private Vector quotes = new Vector();
	private eclStatus status = new eclStatus();
	
	public void debug() {
		System.out.println("eclProjectQuoteList data:");
		System.out.println("status = " + status.getCode() + ", " + status.getMessage());
		for (int i=0; i<getQuoteCount(); i++) {
			getQuote(i).debug();
		}
	}

	public eclProjectQuoteList() {
		init();
	}
	
	public void init() {
		quotes.clear();
		status.setStatus(false, "Quotes not retrieved.");
	}
	
	/**
	 * The quotes are deep-copied through eclProjectQuote.copy, but the status object is shared by
	 * reference with the source. Changes made through one list's eclStatus therefore show up in
	 * the other.
	 */
	public void copy(eclProjectQuoteList copy) {
		init();
		
		status = copy.getStatus();
		for (int i=0; i<copy.getQuoteCount(); i++) {
			eclProjectQuote _np = new eclProjectQuote();
			_np.copy(copy.getQuote(i));
			addQuote(_np);
		}
	}
	
	/**
	 * Appends each quote's XML under listNode in list order and returns that same node.
	 */
	protected Element createDocElement(Document request, Element listNode) {
		for (int i=0; i<getQuoteCount(); i++) {
			getQuote(i).createXML(request, listNode);
		}			
		return listNode;
	}
	
	public boolean saveQuotesToXML(String subDir, String extFile) {
		try {
			Document request = eclSystem.createDocumentSPXML();

			Element SP_XML =  request.getDocumentElement();
			Element eList =  eclSystem.createElement(request, SP_XML, "ProjectQuoteList");
			createDocElement(request, eList);

      if (eclSystem.isXmlTrace()) {
        eclSystem.logToFile("XMLTrace.txt", "Write Project Quotes XML to File:");
        eclSystem.XMLWriteDoc(request, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
      }

      // File.mkdir creates only the last directory level, so subDir has to be a single folder
      // whose parent already exists.
      String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
      File XMLFileDir = new File(fileDir);
      if (!XMLFileDir.exists()) {
        // Create the quote directory, if it doesn't exist already.
        XMLFileDir.mkdir();
      }

      boolean ok = eclSystem.XMLWriteDoc(request, fileDir + eclSystem.getDirSep() + extFile + ".xml");
			// A failed write leaves status as it was; only success sets it to ok.
			if (!ok) {
				System.out.println("eclProjectQuoteList::saveQuotesToXML - Error writing XML to file: " + extFile);
			} else {
        status.setStatus(true, "ok");
      }
			return ok;
			
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclProjectQuoteList::saveQuotesToXML - Error writing menu XML to file: " + extFile);
			return false;
		}
	}
	
	public boolean loadQuotesFromXML(String subDir, String xmlName) {
		// The list is cleared before any check, so a missing or unreadable file leaves it empty
		// rather than holding the old quotes.
		quotes.clear();
		
		String source = "";
		// An empty subDir puts the file directly in the local directory; for example, subDir ""
		// and xmlName "q1" give localDir + sep + "q1.xml".
		if (subDir.length() > 0) {
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName + ".xml";
		} else {
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName + ".xml";
		}
		
		if (!eclSystem.fileReadCheck(source)) {
			status.setStatus(false, "Quote XML file not found.");
			return false;
		}
		
		try {
			DOMParser parser = new DOMParser();
			// Do not resolve external entities from the XML file.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(source);
			Document doc = parser.getDocument();
			
			if (eclSystem.isXmlTrace())
				eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
			
			NodeList childNodes;
			// Only the first ProjectQuoteList element is read, and only its direct children named
			// ProjectQuote become quotes; whitespace text nodes and other children are skipped.
			NodeList scartList = doc.getElementsByTagName("ProjectQuoteList");
			int quotesFound = 0;
			if (scartList.getLength() > 0) {
				childNodes = scartList.item(0).getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++) {
					if (childNodes.item(i).getNodeName().equals("ProjectQuote")) {
						eclProjectQuote _evt = new eclProjectQuote();
						_evt.loadXML((Element) childNodes.item(i));
						quotes.addElement(_evt);
						quotesFound++;
					}
				}
			}
			// A file that parses but holds no quotes still returns false.
			if (quotesFound >0) {
				status.setStatus(true, "ok");
				return true;
			} else {
				status.setStatus(false, "no current quotes were found.");
				return false;
			}
		} catch (Exception e) {
			System.out.println(e);
			status.setStatus(false, "eclProjectQuoteList::loadQuotesFromXML() Exception Error - communication problem with the XML file");
			return false;
		}
	}
	
	public int getQuoteCount() {
		return quotes.size();
	}
	
	public eclProjectQuote getQuote(int index) {
		// An empty list gives a new quote that is not added to the list. Otherwise the index is
		// clamped: with three quotes, index 5 returns the quote at 2 and index -1 returns the one
		// at 0.
		if (getQuoteCount() <= 0) {
			return new eclProjectQuote();
		}
		if (index <0) {
			index = 0;
		} else if (index > (getQuoteCount()-1)) {
			index = getQuoteCount()-1;
		}
		return (eclProjectQuote)quotes.elementAt(index);
	}

	public eclProjectQuote getQuote(String value) {
		for (int i=0; i<getQuoteCount(); i++) {
			if (getQuote(i).getName().equalsIgnoreCase(value)) {
				return getQuote(i);
			}
		}
		return new eclProjectQuote();
	}

	public void addQuote(eclProjectQuote value) {
		quotes.addElement(value);
	}
	
	public void removeQuote(String value) {
		// The loop walks backwards so each removal does not shift the indices still to be visited,
		// and every case-insensitive match is removed.
		for (int i=getQuoteCount()-1; i>=0; i--) {
			if (getQuote(i).getName().equalsIgnoreCase(value)) {
				quotes.removeElementAt(i);
			}
		}
		quotes.trimToSize();
	}

	public void removeQuote(int i) {
		// Unlike getQuote, this index is not clamped; Vector.removeElementAt throws for an index
		// outside 0 to size-1.
		quotes.removeElementAt(i);
		quotes.trimToSize();
	}

	public boolean isQuote(String value) {
		for (int i=getQuoteCount()-1; i>=0; i--) {
			if (getQuote(i).getName().equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	public eclStatus getStatus() {
		return status;
	}

	public void setStatus(eclStatus status) {
		this.status = status;
	}

}
