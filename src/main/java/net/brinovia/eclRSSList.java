/*
 * Holds an RSS channel in memory (title, link, description, version and publication date, plus a
 * list of eclRSS items) and moves it between that list and an XML file under the local directory.
 * loadRSSFromXML parses the file with a DOM parser, fills the channel fields and appends one
 * eclRSS per item element. saveRSSToXML builds a new document and has createDocElement write the
 * channel fields and then each item. The shared eclStatus records the outcome of the last load or
 * save, and init resets both fields and status so the object can be reused.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclRSSList implements Serializable  {

    /**
     * Passed to eclSystem.getTextElement for every channel field read during a load.
     */
    private boolean             		trace;
    private eclStatus       		status;
    private String              		title;
    private String              		link;
    private String              		description;
    private String              		rssVersion;
    /**
     * Raw Vector of eclRSS objects; getRSSList hands out this same instance, so callers share it.
     */
    private Vector                      rssItems = new Vector();
    private String             			pubDate;
    // -----------------------------------------
    // constructor eclRSSList
    // -----------------------------------------
    public eclRSSList() {

        trace = false;
        init();

    }
    // -----------------------------------------
    // method init
    // initialize existing eclRSSList
    // -----------------------------------------
    public void init() {

        rssItems.clear();
        title        	= "";
        link        	= "";
        description		= "";
        // Default used until a load runs; a load overwrites it with whatever the rss element's
        // version attribute holds.
        rssVersion		= "2.0";
        pubDate			= "";

        // Status reads as failure until a load or save succeeds.
        status      = new eclStatus(false,"RSS data has not been loaded");

    }
    // -----------------------------------------
    // method debug
    // dump out eclRSSList data to console.
    // -----------------------------------------
    public void debug() {

        System.out.println("eclRSSList data:");
        System.out.println("title = " + title);
        System.out.println("link = " + link);
        System.out.println("description = " + description);
        System.out.println("rss version = " + rssVersion);
        System.out.println("pub Date= " + pubDate);

        for (int i=0;i<getRSSCount();i++) {
              getRSS(i).debug();
         }
        status.debug();

    }
    // -----------------------------------------
    // method loadRSSFromXML
    // load data from an XML file
    // -----------------------------------------
    public boolean loadRSSFromXML(String subDir, String xmlName) {

        String source = "";
        // With subDir "feeds" and xmlName "news.xml" the path is localDir + sep + "feeds" + sep +
        // "news.xml"; an empty subDir drops the middle segment.
        if (subDir.length() > 0) {
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
        } else {
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
        }

        // Returns before any parsing, so a missing file is reported separately from a malformed
        // one.
        if (!eclSystem.fileReadCheck(source)) {
            this.status.setStatus(false,"RSS XML file not found.");
            return false;
        }

        try {
            // set-up XML parser input source

            DOMParser parser = new DOMParser();
            parser.parse(source);
            Document doc = parser.getDocument();

            // debug statements
            if (eclSystem.isXmlTrace())  eclSystem.XMLPrintDoc(doc);

            // basic checks on the xml
            NodeList rssMain = doc.getElementsByTagName("rss");
            // getElementsByTagName searches the whole document, so the first rss element found
            // anywhere is taken as the root.
            if (rssMain.getLength() <= 0) {
                status.setSuccess(false);
                status.setMessage("Exception Error: no valid rss tag found in XML input file");
                return false;
            }

            // RSS root element
            Element rssElem = (Element)rssMain.item(0);

            // DOM getAttribute returns an empty string for a missing attribute, so the version
            // becomes "" and saveRSSToXML will then omit the attribute.
            this.setRSSVersion(rssElem.getAttribute("version"));

            // basic checks on the xml
            NodeList chanMain = doc.getElementsByTagName("channel");
            if (chanMain.getLength() <= 0) {
                status.setSuccess(false);
                status.setMessage("Exception Error: no valid channel tag found in XML input file");
                return false;
            }

            // Only the first channel supplies title, link, description and pubDate.
            Element chanElement = (Element)chanMain.item(0);
            this.setTitle(eclSystem.getTextElement(chanElement,"title",this.isTrace()));
            this.setLink(eclSystem.getTextElement(chanElement,"link",this.isTrace()));
            this.setDescription(eclSystem.getTextElement(chanElement,"description",this.isTrace()));
            this.setPubDate(eclSystem.getTextElement(chanElement,"pubDate",this.isTrace()));

            // RSS items
            NodeList rssNodes = doc.getElementsByTagName("item");
            // Item elements are collected from the whole document and appended to whatever the
            // list already holds; call init first to start from an empty list.
            for (int i=0;i<rssNodes.getLength();i++) {
                eclRSS _rss = new eclRSS();
                _rss.loadRSS((Element)rssNodes.item(i));
                this.addRSS(_rss);
            }

            // A file with a valid channel but zero items still counts as a failed load, although
            // the channel fields have already been set.
            if (rssNodes.getLength() > 0) {
                this.status.setStatus(true,"ok");
                return true;
            } else {
                this.status.setStatus(false,"no RSS items were found.");
                return false;
            }

         } catch (Exception e) {

             System.out.println(e);
             this.status.setStatus(false,"eclRSSList::loadRSSFromXML() Exception Error - communication problem with the XML");
             return false;
         }

    }

    // -----------------------------------------
    // method saveRSSToXML
    // writes RSS to an xml file
    // -----------------------------------------
    public boolean saveRSSToXML(String subDir, String extFile) {

    	try {
    		// begin RSS document with its version attribute
    		Document request = eclSystem.createDocumentRSS();
    		Element RSS = request.getDocumentElement();

            // An empty version leaves the rss element without a version attribute.
            if (this.getRSSVersion().length() > 0) {
                RSS.setAttribute("version",this.getRSSVersion());
            }

    		// The channel is created as a child of the root returned by createDocumentRSS, and all
    		// text and item elements go inside it.
    		Element eList = eclSystem.createElement(request,RSS,"channel");

    		this.createDocElement(request,eList);

      		if (eclSystem.isXmlTrace()) {
    	      	System.out.println("");
    	      	System.out.println("Write RSS XML to File:");
    	      	eclSystem.XMLPrintDoc(request);
    	      	}

            // mkdir creates only the last level of this path, under the local directory.
            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
            File XMLFileDir = new File(fileDir);
            if (!XMLFileDir.exists()) {
                XMLFileDir.mkdir();
            }

            boolean ok = eclSystem.XMLWriteDoc(request,subDir + eclSystem.getDirSep() + extFile + ".xml");
    		// A failed write is only printed; status keeps its previous value, and only success
    		// updates it.
    		if (!ok) {
    		    System.out.println("eclRSSList::saveRSSToXML - Error writing XML to file: " + extFile);
    		} else {
    		    status.setStatus(true, "ok");
    		}
    		return ok;
    	} catch (Exception e) {
    		System.out.println(e);
    		System.out.println("eclRSSList::saveRSSToXML - Error writing RSS XML to file: " + extFile);
    		return false;
    	}

    }
    // -----------------------------------------
    // method createDocElement
    // fills the RSS channel XML element
    // -----------------------------------------
	protected Element createDocElement(Document request, Element channel) {

        // Writes title, link, description and pubDate, the same four fields loadRSSFromXML reads
        // back, followed by one element per item in list order.
        eclSystem.createTextElement(request, channel,"title", this.getTitle());

        eclSystem.createTextElement(request, channel,"link", this.getLink());

        eclSystem.createTextElement(request, channel,"description", this.getDescription());

        eclSystem.createTextElement(request, channel,"pubDate", this.getPubDate());

        for (int i=0;i<getRSSCount();i++) {
            getRSS(i).createDocElement(request,channel);
        }

		return channel;

	}	
    // -----------------------------------------
    // method Is/Set Trace
    // -----------------------------------------
    public  boolean isTrace() {
        return trace;
    }
    public  void setTrace(boolean value) {
        trace = value;
    }
    // -----------------------------------------
    // method getTitle
    // -----------------------------------------
    public String getTitle() {
        return title;
    }
    // -----------------------------------------
    // method setTitle
    // -----------------------------------------
    public void setTitle(String value) {
        if (value != null) {
            title = value;
        }
    }
    // -----------------------------------------
    // method getLink
    // -----------------------------------------
    public String getLink() {
        return link;
    }
    // -----------------------------------------
    // method setLink
    // -----------------------------------------
    public void setLink(String value) {
        if (value != null) {
            link = value;
        }
    }
    // -----------------------------------------
    // method getDescription
    // -----------------------------------------
    public String getDescription() {
        return description;
    }
    // -----------------------------------------
    // method setDescription
    // -----------------------------------------
    public void setDescription(String value) {
        if (value != null) {
            description = value;
        }
    }
    // -----------------------------------------
    // method getRSSVersion
    // -----------------------------------------
    public String getRSSVersion() {
        return rssVersion;
    }
    // -----------------------------------------
    // method setRSSVersion
    // -----------------------------------------
    public void setRSSVersion(String value) {
        if (value != null) {
            rssVersion = value;
        }
    }
    // -----------------------------------------
    // method getRSSCount
    // -----------------------------------------
    public int getRSSCount() {
        return rssItems.size();
    }
    // -----------------------------------------
    // method getRSS
    // -----------------------------------------
    public eclRSS getRSS(int index) {
        // On an empty list this returns a new, unstored eclRSS rather than failing. An
        // out-of-range index is clamped: with 3 items, index 7 gives item 2 and index -1 gives
        // item 0.
        if (getRSSCount() <= 0) {
           return new eclRSS();
       }
       if (index < 0) {
           index = 0;
       } else if (index > getRSSCount() - 1) {
           index = getRSSCount() - 1;
       }
       return (eclRSS)rssItems.elementAt(index);
    }
    // -----------------------------------------
    // method getRSSList
    // -----------------------------------------
    public Vector getRSSList() {
        return rssItems;
    }
    // -----------------------------------------
    // method addRSS
    // -----------------------------------------
    public void addRSS(eclRSS value) {
        rssItems.addElement(value);
    }
    // -----------------------------------------
    // method removeRSS
    // -----------------------------------------
    public void removeRSS(int index) {
        // An out-of-range index is ignored, with no error.
        if (index >= 0 && index < getRSSCount()) {
            rssItems.removeElementAt(index);
            rssItems.trimToSize();
        }
    }
    // -----------------------------------------
    // method getStatus
    // -----------------------------------------
    public eclStatus getStatus() {
        return status;
    }
    // -----------------------------------------
    // method sort
    // sorts the given items by pub date, newest first
    // -----------------------------------------
	public void sort(Vector rssItems) {
		// Sorts the vector passed in, which is not necessarily this object's list, because the
		// parameter shadows the field. The comparator orders newer dates first: if d1 parses after
		// d2 it returns -1, so o1 moves ahead.
		Collections.sort(rssItems, new Comparator<eclRSS>() {
			public int compare(eclRSS o1, eclRSS o2) {
				int x = 0;
				String d1 = null;
				String d2 = null;
				d1 = o1.getPubDate();
				d2 = o2.getPubDate();
				
				try {
					// A null or empty date on either side makes the pair compare as equal.
					if (d1 == null || d2 == null || "".equals(d1) || "".equals(d2)) {
						return 0;
					}
					
					if (DateFormat.getDateInstance().parse(d1).after(DateFormat.getDateInstance().parse(d2))) {
						x = -1;
					} else if (DateFormat.getDateInstance().parse(d1).before(DateFormat.getDateInstance().parse(d2))) {
						x = 1;
					} else {
						x = 0;
					}
				} catch (ParseException e) {
				}
				// If either date fails to parse, x is still 0, so the pair is treated as equal.
				return x;
			}
		});
	}

	public String getPubDate() {
		
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		// Stores the value as given, null included, with no check.
		this.pubDate = pubDate;
	}

	/**
	 * Removes every item whose link contains value as a substring. Walking from the end keeps the
	 * not-yet-checked indexes valid.
	 */
	public void removeRss(String value) {
		// loop backwards so removals don't shift the indexes still to be checked
		for (int i = getRSSCount() -1; i >= 0; i--) {
			// get the current values link
			// check to see if the value is in the link
			if (getRSS(i).getLink().contains(value)) {
				// if it is, remove that element from the vector
				rssItems.removeElementAt(i);
			}
		}
		// Shrinks the vector's capacity to its size after the removals.
		rssItems.trimToSize();
	}

}
