/*
 * Keeps an ordered list of catalogs and loads it from, or saves it to, an XML file named by
 * catFileName in saveDir under the local directory. Loading clears the list and builds one catalog
 * per Catalog element inside the first CatalogList element. It then loads each catalog's
 * drill-down menu before marking the status ok. Saving wraps every catalog's element in a
 * CatalogList element and writes the document. Lookups by position clamp the index and lookups by
 * code ignore case; both return a new blank catalog, not stored in the list, when nothing matches.
 */
package net.brinovia;

import java.io.File;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * Title: eclCatalogList
 * Description: This class is used to save the basic information from the catalogs.
 * Catalog data is read into this information
 */
public class eclCatalogList implements java.io.Serializable
    {
        private boolean trace = false;
        /**
         * Success after a complete load; init starts it as a failed "not loaded" status.
         */
        private eclStatus status;
        /**
         * Holds eclCatalog objects in load or insertion order. It is a raw Vector, so getCatalog
         * casts each element.
         */
        private Vector catList = new Vector();
        private String catFileName;
        private String saveDir;

        public void debug()
          {
            System.out.println("eclCatalogList data:");
            System.out.println("catalog file name = " + this.getCatFileName());
            System.out.println("save directory = " + this.getSaveDir());
            for ( int i = 0; i < this.getCatalogCount(); i++ )
               {this.getCatalog(i).debug();}
            status.debug();
          }

        public eclCatalogList()
          {init();}

        /**
         * Clears the list, resets the file name to "Catalog.xml" and the directory to the
         * configured one, and replaces the status with a new failed object.
         */
        public void init()
          {
            catList.clear();
            catFileName = "Catalog.xml";
            this.saveDir  = eclSystem.getConfigDir();
            this.status = new eclStatus( false, "Catalog data has not been loaded" );

          }

        /**
         * Sets the catalog file name and loads the catalog information from that file.
         * @param fname String - name of the catalog file in the save directory
         */
        public void catalogFileLoad (String fname )
            {
              setCatFileName(fname);
              catListFileLoad ();
            }
        /**
         * The path is the local dir, a separator, the save dir, a separator and the file name. The
         * list is cleared first, so a missing file leaves it empty and returns with the status
         * unchanged. If an exception stops the loop, catalogs added before it stay in the list and
         * the status is set to failed.
         */
        public void catListFileLoad ( )
          {
            eclCatalog catalogItem;
            this.catList.clear();
            try
              {
                File f = new File( eclSystem.getLocalDir() + eclSystem.getDirSep() + this.getSaveDir() + eclSystem.getDirSep() + this.getCatFileName() );
                if ( !f.isFile() )
                    return;
                org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
                parser.parse ( f.getCanonicalPath () );
                org.w3c.dom.Document doc = parser.getDocument ();
                if (this.isTrace())
                  {eclSystem.XMLPrintDoc(doc);}

                // Only the first CatalogList element is used. getElementsByTagName on it collects
                // Catalog elements at any depth below it.
                org.w3c.dom.NodeList main = doc.getElementsByTagName( "CatalogList" );
                if ( main.getLength () > 0 )
                  {
                    org.w3c.dom.Element catalogList = (org.w3c.dom.Element) main.item(0);
                    org.w3c.dom.NodeList listItems = catalogList.getElementsByTagName("Catalog");
                    if ( listItems.getLength() > 0 )
                      {
                       for( int i = 0; i<listItems.getLength(); i++ )
                          {
                            org.w3c.dom.Element catalogNode = (org.w3c.dom.Element) listItems.item(i);
                            catalogItem = new eclCatalog ();
                            catalogItem.loadCatalogFromXML (catalogNode);
                            addCatalog(catalogItem);
                          }
                      }
                    // Drill-down menus load only once every catalog is in the list, and only when
                    // a CatalogList element was found.
                    for( int i=0; i<this.getCatalogCount(); i++)
                        this.getCatalog(i).loadDrillDown();
                    this.status.setStatus (true,"ok");
                  }
                else
                  {
                    // No CatalogList element was found: the list stays empty and the status
                    // reports failure.
                    this.status.setSuccess (false);
                    this.status.setMessage ("Exception Error: no valid CatalogList tags found in XML input file");
                  }
              }
            catch( Exception e )
              {
                eclSystem.alert( LogCategory.SysConfig, LogLevel.Error, "eclCatalogList::catalogFileLoad Exception", "Catalog File load error: " + eclSystem.getLocalDir() +
                                                      eclSystem.getDirSep() + this.getSaveDir() + eclSystem.getDirSep() +
                                                      this.getCatFileName() + " Error: " + e.getMessage(),e);

                this.status.setSuccess (false);
                this.status.setMessage ("Exception Error: unable to parse the catalog data from file");
              }
            return;
          }

        /**
         * Sets the file name and saves; the save's boolean result is dropped.
         */
        public void catalogFileSave (String fname )
            {
              setCatFileName(fname);
              catalogFileSave ();
            }
        /**
         * Builds a document and appends the CatalogList element holding every catalog. Creates the
         * save directory under the local directory if it is missing, then writes the file. Returns
         * the writer's result, or false if any exception is thrown.
         */
        public boolean catalogFileSave ( )
          {
            try
              {
               org.w3c.dom.Document  request  = eclSystem.createDocumentSPXML();
               org.w3c.dom.Element SP_XML = request.getDocumentElement();

               this.createDocElement ( request, SP_XML );
               if (this.isTrace ())
                 {
                   System.out.println ("");
                   System.out.println ("Write Catalog XML Data to File:");
                   eclSystem.XMLPrintDoc (request);
                 }
               String fileDir = eclSystem.getLocalDir () + eclSystem.getDirSep () +
                                this.getSaveDir ();
               File XMLFileDir = new File( fileDir );
               // mkdir creates only the last directory level, and its result is not checked.
               if ( !XMLFileDir.exists() )
                  XMLFileDir.mkdir();
               boolean ok = eclSystem.XMLWriteDoc ( request, this.getSaveDir () + eclSystem.getDirSep () + this.getCatFileName () );
               if ( !ok )
                  {
                    System.out.println ( "eclCatalogList::catalogFileSave - Error writing XML to file: " + this.getCatFileName () );
                  }
                return ok;
              }
             catch( Exception  e )
               {
                System.out.println ( e );
                System.out.println ( "eclCatalogList::catalogFileSave - Exception Error: Error writing XML to file: " + this.getCatFileName () );
                System.out.println ( "eclCatalogList::catalogFileSave - Error writing XML to file: " + this.getCatFileName () );
                return false;
              }
          }

        protected org.w3c.dom.Element createDocElement ( org.w3c.dom.Document request, org.w3c.dom.Element listNode )
          {
           org.w3c.dom.Element e0 = eclSystem.createElement(request, listNode, "CatalogList");
            for ( int i = 0; i<this.getCatalogCount(); i++ )
              {
                eclCatalog frt = this.getCatalog(i);
                frt.createXMLDocElement (request, e0 );
              }
            return e0;
          }

        /****************************************************************
         *
         * Catalog Methods
         *
         ***************************************************************/
        public int getCatalogCount()
            {return this.catList.size(); }

            /**
             * Out-of-range indexes are clamped: with 3 catalogs, index 7 returns the catalog at 2
             * and -1 returns the one at 0. An empty list yields a new blank catalog that is not
             * added.
             */
            public eclCatalog getCatalog(int index)
              {
                if(this.getCatalogCount() <= 0)
                    { return new eclCatalog(); }
                if (index < 0)
                    index = 0;
                else if(index > this.getCatalogCount() -1)
                    index = this.getCatalogCount() -1;
                return (eclCatalog) catList.elementAt(index);
              }
            /**
             * Returns the first catalog whose code equals catalogID, ignoring case. An empty ID,
             * or no match, returns a new blank catalog that is not added.
             */
            public eclCatalog getCatalog(String catalogID)
              {
                if ( catalogID.length() > 0 )
                  {
                    for ( int i =0; i < this.getCatalogCount(); i++ )
                      {
                        if ( this.getCatalog(i).getCatalogCode().equalsIgnoreCase( catalogID ))
                            return this.getCatalog(i);
                      }
                  }
                return new eclCatalog();
              }
            /**
             * Copies are made with the copy constructor, so each copy shares its drill-down menu
             * with the stored catalog.
             */
            public eclCatalog getCatalogCopy(int index)
                {return new eclCatalog( this.getCatalog(index) ); }
            public eclCatalog getCatalogCopy(String catalogID)
                {return new eclCatalog( this.getCatalog(catalogID) ); }

            public void addCatalog( eclCatalog value)
              {this.catList.addElement( value ); }

            /**
             * Walks from the end so that removing an element does not shift the ones still to be
             * checked. Every catalog whose code matches, ignoring case, is removed, and trimToSize
             * then shrinks the Vector's capacity.
             */
            public void removeCatalog( String value)
              {
                for ( int i = this.getCatalogCount()-1; i >= 0; i-- )
                  {
                    if ( this.getCatalog(i).getCatalogCode().equalsIgnoreCase(value) )
                        {this.catList.removeElementAt(i);}
                  }
                catList.trimToSize();
              }

              /**
               * Appends a copy of each catalog whose code matches, with "-copy" added to both code
               * and name; code "ABC" becomes "ABC-copy". The backward walk starts at the old last
               * index, so appended copies are never visited again. Each copy shares its drill-down
               * menu with its source.
               */
              public void copyCatalog( String value)
                {
                  for ( int i = this.getCatalogCount()-1; i >= 0; i-- )
                    {
                        if ( this.getCatalog(i).getCatalogCode().equalsIgnoreCase(value) )
                            {
                              eclCatalog _copycat = new eclCatalog (this.getCatalog (i) );
                              _copycat.setCatalogCode (_copycat.getCatalogCode()+ "-copy" );
                              _copycat.setName (_copycat.getName() + "-copy");
                              this.catList.addElement(_copycat);
                            }
                    }
                 }

        public String getCatFileName() {return this.catFileName;}
        public void setCatFileName( String value) {this.catFileName = value; }

        public String getSaveDir() {return this.saveDir;}
        public void setSaveDir( String value) {this.saveDir = value; }

        public eclStatus getStatus() { return this.status; }
        public boolean isTrace() { return this.trace; }
        public void setTrace( boolean value ) { this.trace = value; }

  }
