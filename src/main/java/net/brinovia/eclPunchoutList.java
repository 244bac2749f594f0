/*
 * Holds the list of punchout entries that is saved to and loaded from an XML file under the local
 * directory. loadPunchoutFile parses the file, passes the document through the versioning
 * converter, and rebuilds the list from each Punchout element; writePunchoutFile does the reverse
 * through createDocElement. The status object and the punchoutFile flag record the result of the
 * last load or write. Callers look entries up by position, by index ID (which loads the file on
 * first use), or by type plus user access rules.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.versioning.AbstractXMLConvertible;
import net.brinovia.versioning.XMLConverterFactory;
import net.brinovia.versioning.XMLConverterIF;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclPunchoutList extends AbstractXMLConvertible implements Serializable
{
    private boolean trace = false;
    
    /**
     * Starts as "not performed" in init; loadPunchoutFile sets it to success or failure, but
     * writePunchoutFile leaves it as it is.
     */
    private eclStatus status;
    /**
     * Raw Vector of eclPunchout objects, kept in file order.
     */
    private Vector poList = new Vector();
    /**
     * True once the file has been loaded or written; getPunchout(String) checks it to decide
     * whether to load.
     */
    private boolean punchoutFile;
    private String punchoutFileName;
    /**
     * Static, so setSaveDir changes the directory for every instance, not just this one.
     */
    private static String saveDir = "WEB-INF";
    
    public void debug( )
    {
        System.out.println( "eclPunchoutList data:" );
        System.out.println( "punchout file name = " + getPunchoutFileName() );
        System.out.println( "save directory = " + getSaveDir() );
        System.out.println( "file found = " + isPunchoutFile() );
        
        for ( int i = 0; i < getPunchoutCount(); i++ )
        {
            getPunchout(i).debug();
        }
        
        status.debug();
    }
    
    /** Creates a new instance of eclPunchoutList */
    public eclPunchoutList()
    {
        init();
    }
    
    /**
     * Empties the list and resets the file name, the loaded flag and the status. It does not reset
     * saveDir or trace.
     */
    public void init()
    {
        poList.clear();
        
        punchoutFileName = "Punchouts.xml";
        punchoutFile = false;
        
        status = new eclStatus(false, "Punchout Inquiry has not been performed");
    }

    /**
     * Returns false without touching status when the file does not exist, so callers cannot tell
     * "no file" from "not tried" by status alone.
     */
    public boolean loadPunchoutFile()
    {
        try
        {
            File f = new File( eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() + eclSystem.getDirSep() + getPunchoutFileName() );
            if ( !f.isFile() ) return false;

            DOMParser parser = new DOMParser();
            parser.parse( f.getCanonicalPath() );
            Document doc = parser.getDocument();
            if ( isTrace() ) eclSystem.XMLPrintDoc( doc );

            // getElementsByTagName matches at any depth; only the first PunchoutList element found
            // is read.
            NodeList main = doc.getElementsByTagName( "PunchoutList" );
            if ( main.getLength() > 0 )
            {
                // The converter is chosen for this object and the parsed document, and its result
                // replaces doc; the lookup is then repeated on the returned document, since the
                // earlier NodeList belongs to the old one.
                XMLConverterIF xmlConverter = XMLConverterFactory.getConverter(this,doc);
                doc = xmlConverter.convert(doc);

                main = doc.getElementsByTagName( "PunchoutList" );
                // Clearing happens only after the tag is found and converted, so a file without
                // PunchoutList leaves the current entries in place.
                poList.clear();
                Element listNode = (Element)main.item( 0 );

                NodeList pList = listNode.getElementsByTagName( "Punchout" );
                for ( int i = 0; i < pList.getLength(); i++ )
                {
                    Element pNode = (Element)pList.item( i );
                    eclPunchout pItem = new eclPunchout();
                    pItem.loadXML( pNode );

                    poList.addElement( pItem );
                }

                setPunchoutFile( true ); 
                status.setStatus( true, "ok" ); 
                return true;
            }
            else
            {
                // Thrown only to reach the shared catch below, which logs the error and marks
                // status as failed.
                throw new Exception( "eclPunchoutList::PunchoutList tag not found" );
            }
        }
        catch ( Exception e )
        {
            eclSystem.alert(LogCategory.Punchout,LogLevel.Error, "eclPunchoutList::loadPunchoutFile Exception",
                    "Punchout File load error: " + eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() + eclSystem.getDirSep() + getPunchoutFileName() + " - " + e.getMessage(),e);
            status.setSuccess( false );
            status.setMessage( "Exception Error: unable to parse the punchout xml data from file" );
            return false;
        }
    }

    /**
     * init runs first, so the file name, loaded flag and status return to defaults, and they are
     * not taken from the source list. Each entry is deep-copied through eclPunchout.copy rather
     * than shared.
     */
    public void copy( eclPunchoutList copy )
    {
        init();
        for ( int i = 0; i < copy.getPunchoutCount(); i++ )
        {
            eclPunchout _np = new eclPunchout();
            _np.copy( copy.getPunchout(i) );
            addPunchout( _np );
        }
    }
    
    public boolean writePunchoutFile()
    {
        try
        {
            Document request = eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();
            createDocElement( request, SP_XML );
            if ( isTrace() )
            {
                System.out.println( "" );
                System.out.println( "Write Punchouts to File:" );
                eclSystem.XMLPrintDoc( request );
            }
            
            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir();
            File XMLFileDir = new File( fileDir );
            // mkdir creates only the last directory level; the local directory itself must already
            // exist.
            if ( !XMLFileDir.exists() ) XMLFileDir.mkdir();
            
            // The path passed here is relative (saveDir plus file name), unlike the absolute path
            // built in loadPunchoutFile.
            boolean ok = eclSystem.XMLWriteDoc( request, getSaveDir() + eclSystem.getDirSep() + getPunchoutFileName() );
            if ( !ok )
            {
                eclSystem.alert(LogCategory.Punchout,LogLevel.Error, "eclPunchoutList::writePunchoutFile Error",
                         "Error writing XML to file: " + getSaveDir() + eclSystem.getDirSep() + getPunchoutFileName());
            }
            // After this, getPunchout(String) no longer triggers a load, so the in-memory list is
            // used as it is.
            setPunchoutFile( true );
            
            return ok;
            
        } 
        catch( Exception e )
        {
            eclSystem.alert(LogCategory.Punchout,LogLevel.Error, "eclPunchoutList::writePunchoutFile Exception",
                     "Error writing XML to file: " + getSaveDir() + eclSystem.getDirSep() + getPunchoutFileName() + " - " + e.getMessage(),e);
            return false;
        }
    }
    
    /**
     * Adds the version marker from the versioning base class, then a PunchoutList element under
     * listNode; each entry appends its own child element to it.
     */
    protected Element createDocElement( Document request, Element listNode )
    {
        addVersionToXML( request );
        Element e0 = eclSystem.createElement( request, listNode, "PunchoutList" );
        
        for ( int i = 0; i < poList.size(); i++ )
        {
            eclPunchout punchout = (eclPunchout)poList.elementAt(i);
            punchout.createDocElement( request, e0 );
        }
        
        return e0;
    }
    
    /**
     * Version and type reported to the versioning framework, which uses them with
     * XMLConverterFactory when reading files.
     */
    @Override
    public String getXMLConvertibleVersion() 
    {
        return "2.0";
    }
    @Override
    public String getConvertibleType() 
    {
        return "eclPunchoutList";
    }
    
    public int getPunchoutCount()
    {
        return poList.size();
    }
    /**
     * On an empty list, returns a new blank eclPunchout that is not added to the list. Otherwise
     * the index is clamped: with 3 entries, 7 gives entry 2 and -1 gives entry 0.
     */
    public eclPunchout getPunchout( int index )
    {
        if ( getPunchoutCount() <= 0 )
            return new eclPunchout();
        if ( index < 0 ) index = 0;
        else if ( index > getPunchoutCount()-1 ) index = getPunchoutCount()-1;
        return (eclPunchout)poList.elementAt( index );
    }
    /**
     * Loads the file on first use. If the load fails the flag stays false, so every later call
     * tries again. The index ID is matched ignoring case and the first match wins; if nothing
     * matches, a new blank entry is returned.
     */
    public eclPunchout getPunchout( String value )
    {
        if ( !isPunchoutFile() ) loadPunchoutFile();
        for ( int i = 0; i < getPunchoutCount(); i++ )
            if ( getPunchout(i).getIndexID().equalsIgnoreCase( value ) ) return getPunchout(i);
        return new eclPunchout();
    }
    /**
     * Walks the access keys in the order given by a fresh eclPunchout, and for each key scans
     * every entry of the requested type whose access list contains that key. Entries that are
     * active for the user are collected, so the first one found comes from the earliest key. An
     * active match whose access list contains "include" stops both loops at once.
     */
    public eclPunchout getPunchout( eclUser user, String value )
    {
        eclPunchout po = new eclPunchout();
        
        Vector matches = new Vector();
        Vector defMatches = new Vector();
        boolean done = false;
        
        for ( int j = 0; j < po.getAccessOrder().size(); j++ )
        {
            String checkAccess = (String)po.getAccessOrder().elementAt( j );
            for ( int i = 0; i < getPunchoutCount(); i++ )
            {
                // The key is searched in the upper-cased access list, so only keys written in
                // upper case can match here.
                if ( getPunchout(i).getType().toUpperCase().equalsIgnoreCase( value ) &&
                        getPunchout(i).getAccessList().toUpperCase().contains( checkAccess ) )
                {
                    if ( getPunchout(i).isActive( user ) )
                    {
                        matches.addElement( getPunchout(i) );
                        if ( getPunchout(i).getAccessList().toLowerCase().contains( "include" ) )
                        {
                            done = true;
                            break;
                        }
                    }
                }
                else if ( getPunchout(i).getType().toUpperCase().equalsIgnoreCase( value ) &&
                        getPunchout(i).getAccessList().equalsIgnoreCase( "" ) )
                {
                    defMatches.addElement( getPunchout(i) );
                } 
            }
            if ( done ) break;
        }
        
        // Prefers the first access match, then the first fallback; if neither exists, the blank
        // eclPunchout created at the start is returned.
        if ( matches.size() > 0 ) po = (eclPunchout)matches.elementAt( 0 );
        else if ( defMatches.size() > 0 ) po = (eclPunchout)defMatches.elementAt( 0 );
        
        return po;
    }
    public void addPunchout( eclPunchout value ) { poList.addElement( value ); }
    /**
     * Walks backwards so that removing an element does not shift entries not yet visited; every
     * entry with a matching index ID is removed, not just the first.
     */
    public void removePunchout( String value )
    {
        for ( int i = getPunchoutCount()-1; i >= 0; i-- )
            if ( getPunchout(i).getIndexID().equalsIgnoreCase( value ) ) poList.removeElementAt( i );
        poList.trimToSize();
    }
    /**
     * Matches on name, not index ID, ignoring case.
     */
    public boolean isPunchout( String value )
    {
        for ( int i = getPunchoutCount()-1; i >= 0; i-- )
            if ( getPunchout(i).getName().equalsIgnoreCase( value ) ) return true;
        return false;
    }
    
    public String getPunchoutFileName() { return punchoutFileName; }
    public void setPunchoutFileName( String value ) { punchoutFileName = value; }
    public String getSaveDir() { return saveDir; }
    public void setSaveDir( String value ) { saveDir = value; }
    public boolean isPunchoutFile() { return punchoutFile; }
    public void setPunchoutFile( boolean value ) { punchoutFile = value; }
    public eclStatus getStatus() { return status; }
    
    public boolean isTrace()
    {
        return trace;
    }
    public void setTrace( boolean value )
    {
        trace = value;
    }
    
}
