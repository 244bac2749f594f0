/*
 * Holds an ordered collection of kits plus a status object, and moves that collection to and from
 * an XML file on disk. saveKitsToXML builds a document with a KitList element, lets each kit
 * append its own Kit element through createDocElement, and writes the document out.
 * loadKitsFromXML clears the collection, parses the file and rebuilds one kit per direct Kit child
 * of the first KitList. Index lookups clamp instead of throwing, and unit or id lookups return a
 * new empty kit when nothing matches.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Contains a collection of Project Quote Kits
 *
 * Contains methods for saving and loading a XML representation of a collection of Kits
 *
 */
public class eclProjectQuoteKitList implements Serializable {
    private Vector kits;
    /**
     * Records the outcome of the last load or save; init sets it to false with "Kits not
     * retrieved.", and the save failure paths leave it unchanged.
     */
    private eclStatus status;

    public void debug()
    {
        System.out.println("eclProjectQuoteKitList data:");
        System.out.println("status = " + status.getCode() + ", " + status.getMessage());

        for (int i = 0; i < getKitCount(); i++)
        {
            getKitByIndex(i).debug();
        }
    }

    public eclProjectQuoteKitList()
    {
        // Both objects must exist before init runs, because init clears and updates them rather
        // than creating them.
        kits = new Vector();
        status = new eclStatus();
        init();
    }


    public void init()
    {
        kits.clear();
        status.setStatus(false, "Kits not retrieved.");
    }

    protected Element createDocElement(Document request, Element listNode)
    {
        // Appends one Kit element per kit directly under listNode, in list order, and returns
        // listNode itself.
        for (int i = 0; i < getKitCount(); i++)
        {
            getKitByIndex(i).createXML(request, listNode);
        }

        return(listNode);
    }

    public boolean saveKitsToXML(String subDir, String extFile)
    {
        try
        {
            Document request = eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();

            Element eList = eclSystem.createElement(request, SP_XML, "KitList");
            createDocElement(request, eList);

            if (eclSystem.isXmlTrace())
            {
                eclSystem.logToFile("XMLTrace.txt", "Write Kits XML to File:");
                eclSystem.XMLWriteDoc(request, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
            }

            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
            File XMLFileDir = new File(fileDir);
            if (!XMLFileDir.exists())
            {
                // mkdir creates only the final directory level and signals failure through its
                // boolean result, which is not checked here.
                XMLFileDir.mkdir();
            }

            boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile + ".xml");
            // Status becomes true only when the write succeeds; a failed write or an exception
            // returns false but keeps the previous status.
            if (!ok)
                System.out.println("eclProjectQuoteKitList::saveKitsToXML - Error writing XML to file: " + extFile);
            else
                status.setStatus(true, "ok");

            return(ok);
        }
        catch(Exception e)
        {
            System.out.println(e);
            System.out.println("eclProjectQuoteKitList::saveKitsToXML - Error writing menu XML to file: " + extFile);
            return false;
        }

    }

    public boolean loadKitsFromXML(String subDir, String xmlName)
    {
        // The list is cleared before the file check, so a missing or unreadable file leaves the
        // list empty rather than holding the old kits.
        kits.clear();

        String source = "";
        // For example, subDir "quotes" and xmlName "kits" give localDir, separator, "quotes",
        // separator, "kits.xml"; an empty subDir drops the middle part.
        if (subDir.length() > 0)
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName + ".xml";
        else
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName + ".xml";

        if (!eclSystem.fileReadCheck(source))
        {
            status.setStatus(false, "Kit XML file not found.");
            return false;
        }

        try
        {
            DOMParser parser=new DOMParser();
            parser.parse(source);
            Document doc = parser.getDocument();


            if (eclSystem.isXmlTrace())
                eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);

            NodeList scartList = doc.getElementsByTagName("KitList");

            int kitsFound = 0;
            if(scartList.getLength() > 0) {
                // Only direct children named Kit are read, so whitespace text nodes and Kit
                // elements outside the first KitList are skipped; kits added before an exception
                // stay in the list.
                NodeList childNodes = scartList.item(0).getChildNodes();
                for( int i = 0; i < childNodes.getLength(); i++ ) {
                    if(childNodes.item(i).getNodeName().equals("Kit")) {
                        eclProjectQuoteKit _evt = new eclProjectQuoteKit();
                        _evt.loadXML((Element)childNodes.item(i));
                        kits.addElement(_evt);
                        kitsFound++;
                    }
                }
            }
            // A readable file with an empty KitList returns false just like a missing file; only
            // the status message tells the two cases apart.
            if (kitsFound > 0)
            {
                status.setStatus(true, "ok");
                return true;
            }
            else
            {
                status.setStatus(false, "no current kits were found.");
                return false;
            }
        }
        catch (Exception e)
        {
            System.out.println(e);
            status.setStatus(false, "eclProjectQuoteKitList::loadKitsFromXML() Exception Error - communication problem with the XML file");
            return false;
        }
    }

    public int getKitCount()
    {
        return kits.size();
    }

    public eclProjectQuoteKit getKitByIndex(int index)
    {
        // With 3 kits, index -2 gives kit 0 and index 7 gives kit 2; on an empty list the returned
        // kit is not stored, so edits to it are lost.
        if(getKitCount() <= 0)
            return new eclProjectQuoteKit();

        if(index < 0)
            index = 0;
        else if(index > getKitCount() - 1)
            index = getKitCount() - 1;

        return (eclProjectQuoteKit)kits.elementAt(index);
    }

    public eclProjectQuoteKit getKitByUnit(String value)
    {

        // Matching ignores case and the first match in list order wins.
        for(int i = 0; i < getKitCount(); i++)
            if(getKitByIndex(i).getUnit().equalsIgnoreCase(value))
                return getKitByIndex(i);

        return new eclProjectQuoteKit();
    }

    public eclProjectQuoteKit getKitById(int id)
    {

        for(int i = 0; i < getKitCount(); i++)
            if(getKitByIndex(i).getKitId() == id)
                return getKitByIndex(i);

        return new eclProjectQuoteKit();
    }

    public void addKit(eclProjectQuoteKit value)
    {
        kits.addElement(value);
    }

    public void removeKit(String value)
    {
        // Walking backwards keeps the unvisited indices stable when an element is removed, so
        // every matching kit is removed, not just the first.
        for(int i = getKitCount() - 1; i >=0; i--)
            if(getKitByIndex(i).getUnit().equalsIgnoreCase(value))
                kits.removeElementAt(i);

        kits.trimToSize();
    }

    /**
     * The int here is a kit id, not a position; every kit with that id is removed.
     */
    public void removeKit(int id)
    {
        for(int i = getKitCount() - 1; i >=0; i--)
            if(getKitByIndex(i).getKitId() == id)
                kits.removeElementAt(i);

        kits.trimToSize();
    }

    /**
     * @return the kits
     */
    public Vector getKits()
    {
        return kits;
    }

    /**
     * @param kits the kits to set
     */
    public void setKits(Vector kits)
    {
        this.kits = kits;
    }

    public boolean isKit(String value)
    {

        for(int i = getKitCount() - 1; i >=0; i--)
            if(getKitByIndex(i).getUnit().equalsIgnoreCase(value))
                return true;
        
        return false;
    }

    public int getNewId()
    {
        // For kit ids 0, 4 and 2, newId becomes 1, then 5, and stays 5; an empty list gives 0, and
        // negative ids such as the default -1 never raise it.
        int newId = 0;

        for(int i = 0; i < getKitCount(); i++)
            if(getKitByIndex(i).getKitId() >= newId) newId = getKitByIndex(i).getKitId() + 1;

        return newId;
    }

    /**
     * @return the status
     */
    public eclStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(eclStatus status) {
        this.status = status;
    }

}
