/*
 * Keeps an ordered list of Location objects and a status object that describes the last load. The
 * list is filled either from an XML file of marker elements or from a tab-separated text file.
 * Each loader first replaces the list with a new empty one, then records success or an error
 * message on status. locationFileSave writes only the active locations back out as an XML
 * document, and getLocation gives index-checked access to the list.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LocationList implements Serializable {

  private boolean trace = false;
  /**
   * Starts out reporting that nothing is loaded. Each load method changes its success flag and
   * message in place rather than making a new status object.
   */
  private eclStatus status;
  /**
   * A raw Vector meant to hold Location objects; debug and getLocation cast its elements back to
   * Location.
   */
  private Vector locationList;

  /**
   * Prints every location in list order, then the status.
   */
  public void debug() {
      System.out.println("LocationList data:");

      for (int i = 0; i < locationList.size(); i++) {
            Location ll = (Location)locationList.get(i);
            ll.debug();
      }
      status.debug();
  }

  public LocationList() {
    locationList = new Vector();
    status = new eclStatus(false,"Location data has not been loaded");
  }

  /**
   * Replaces the list, parses the file into a DOM, and adds one Location for each marker element
   * found under the first markers element. getElementsByTagName searches all descendants, so
   * marker elements nested deeper inside markers are also read.
   */
  public void locationFileLoadXML(String fullFileName) {

    locationList = new Vector();

    try {
        File f = new File(fullFileName);
        // When the path is missing or is a directory, the method returns at once. The list is left
        // empty and status is not changed, so a new object still reports that nothing is loaded.
        if (!f.isFile()) {
            return;
        }

        DOMParser parser = new DOMParser();
        // do not resolve external entities or DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.parse(f.getCanonicalPath());
        Document doc = parser.getDocument();
        if (isTrace()) {
            eclSystem.XMLPrintDoc(doc);
        }
        // Only the first markers element is read; any others are ignored.
        NodeList main= doc.getElementsByTagName("markers");
        if (main.getLength() > 0) {
            Element locations = (Element)main.item(0);

            NodeList listItems = locations.getElementsByTagName("marker");
            if (listItems.getLength() > 0) {
                for (int i = 0; i < listItems.getLength(); i++) {
                    Element locationNode = (Element)listItems.item(i);
                    Location locationItem = new Location();
                    locationItem.loadLocationData(locationNode);
                    locationList.add(locationItem);
                }
            }
            // A markers element with no marker children still counts as a success, leaving an
            // empty list.
            status.setSuccess(true);
            status.setMessage("ok");
        } else {
            status.setSuccess(false);
            status.setMessage("Exception Error: no valid Location List tags found in XML input file");
        }

    } catch (Exception e) {
        // Any parse or file error is printed and reported through status. Locations added before
        // the failure stay in the list.
        System.out.println(e);
        System.out.println("LocationList.locationFileLoad - Location XML File load error: " + fullFileName);
        status.setSuccess(false);
        status.setMessage("Exception Error: unable to parse the location data from XML file");
    }
  }

  /**
   * Columns are read in a fixed order: name, category, address, address2, city, state, postal,
   * country, phone, fax, email, web, latitude, longitude, hours1, hours2, hours3, featured,
   * features, active. This column order differs from the order of the attributes written by
   * Location.createDocElement.
   */
  public void locationFileLoadCSV(String fullFileName) {
    // This function loads the data from a tab-separated text file.

    trace = true;
    // Tracing is switched on for this object before any reading, so every line is echoed to the
    // console, and it stays on after the method returns.
    locationList = new Vector();
    String name = "";
    String active = "";

    try {
      BufferedReader inputFile = new BufferedReader( new FileReader( fullFileName ) );
      // When ready() reports no data, no line is read and the load is marked as failed.
      if ( inputFile.ready() ) {
          if (trace) {
              System.out.println( "begin Location List data file conversion...." );
          }

          String fileln = inputFile.readLine();
          while ( fileln != null ) {
             if (trace) { System.out.println( fileln ); }
             // Blank lines are skipped without any message.
             if (fileln.length() != 0) {
               Vector linedata = eclSystem.splitString(fileln,'\t',true);
               // A line that splits into fewer than 20 fields is reported and skipped, and any
               // fields past the twentieth are ignored.
               if (linedata.size() < 20) {
                   System.out.println( "Missing data in line: " + fileln );
                   // Every skip path has to read the next line before continue, or the loop would
                   // keep handling the same line forever.
                   fileln = inputFile.readLine();
                   continue;
               }
               name = ((String)linedata.elementAt(0)).trim();
               // Any row whose first field is "name" in any case is treated as a header and
               // skipped, wherever it appears in the file.
               if (name.equalsIgnoreCase("name")) {
                   System.out.println( "Skipping Header data: " + fileln );
                   fileln = inputFile.readLine();
                   continue;
               }
               Location loc = new Location();
               loc.setName(name);
               loc.setCategory(((String)linedata.elementAt(1)).trim());
               loc.setAddress(((String)linedata.elementAt(2)).trim());
               loc.setAddress2(((String)linedata.elementAt(3)).trim());
               loc.setCity(((String)linedata.elementAt(4)).trim());
               loc.setState(((String)linedata.elementAt(5)).trim());
               loc.setPostalCode(((String)linedata.elementAt(6)).trim());
               loc.setCountry(((String)linedata.elementAt(7)).trim());
               loc.setPhone(((String)linedata.elementAt(8)).trim());
               loc.setFax(((String)linedata.elementAt(9)).trim());
               loc.setEmail(((String)linedata.elementAt(10)).trim());
               loc.setWeb(((String)linedata.elementAt(11)).trim());
               loc.setLatitude(((String)linedata.elementAt(12)).trim());
               loc.setLongitude(((String)linedata.elementAt(13)).trim());
               loc.setHours1(((String)linedata.elementAt(14)).trim());
               loc.setHours2(((String)linedata.elementAt(15)).trim());
               loc.setHours3(((String)linedata.elementAt(16)).trim());
               loc.setFeatured(((String)linedata.elementAt(17)).trim());
               loc.setFeatures(((String)linedata.elementAt(18)).trim());
               // The active column counts only "yes", ignoring case; any other value marks the
               // location inactive.
               active = ((String)linedata.elementAt(19)).trim();
               if (active.equalsIgnoreCase("yes")) {
                   loc.setActive(true);
               } else {
                   loc.setActive(false);
               }

               // update our results list
               locationList.addElement(loc);

             }
             fileln = inputFile.readLine();
          }
          if (trace) { System.out.println( "------------------------------\n" ); }
          // The reader is closed and success is recorded only after the whole file has been read.
          inputFile.close();
          status.setSuccess(true);
          status.setMessage("ok");
      } else {
          System.out.println( "LocationList.locationFileLoadCSV - Error opening or reading CSV cache file." );
          status.setSuccess(false);
          status.setMessage("LocationList.locationFileLoadCSV - Error opening or reading CSV cache file.");
      }
    } catch ( IOException e ) {
        System.out.println(e);
        System.out.println("LocationList.locationFileLoadCSV - Location CSV File load error: " + fullFileName);
        status.setSuccess(false);
        status.setMessage("Exception Error: unable to parse the location data from CSV file");
    }
  }

    /**
     * Builds a document through the helper and adds a markers element of active locations under
     * its root element, printing the document when tracing is on. It creates the directory if it
     * is missing; mkdir makes only the last directory in the path. It then writes to fullFileDir
     * plus the separator plus fileName. Returns the write result, or false on any exception.
     */
    public boolean locationFileSave(String fullFileDir, String fileName) {
        // writes the active locations to an XML text file.
        try {
            Document request = eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();
            this.createDocElement(request, SP_XML);

            if (isTrace()) {
                System.out.println("");
                System.out.println("Write Location XML Data to File:");
                eclSystem.XMLPrintDoc(request);
            }

            File XMLFileDir = new File(fullFileDir);
            if (!XMLFileDir.exists()) {
                XMLFileDir.mkdir();
            }

            boolean ok = eclSystem.XMLWriteDoc(request, fullFileDir+eclSystem.getDirSep()+fileName);
            if (!ok) {
                System.out.println("LocationList.locationFileSave - Error writing XML to file: "+fullFileDir+eclSystem.getDirSep()+fileName);
            }

            return ok;

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("LocationList.locationFileSave - Exception Error: Error writing XML to file: "+fullFileDir+eclSystem.getDirSep()+fileName);
            System.out.println("LocationList.locationFileSave - Error writing XML to file: "+fullFileDir+eclSystem.getDirSep()+fileName);
            return false;
        }
    }

    /**
     * Inactive locations are left out, so saving and then reloading drops them. The markers keep
     * the order of the list.
     */
    protected Element createDocElement(Document request, Element listNode) {
      Element markers = eclSystem.createElement(request, listNode, "markers");
      for (int i = 0; i < getLocationCount(); i++) {
        Location loc = getLocation(i);
        if (loc.isActive()) {
            loc.createDocElement(request, markers);
        }
      }
      return markers;
    }


  /**
   * An index that is negative or not below the size returns a new, blank, active Location instead
   * of throwing. For example, with 3 items, idx 3 or -1 gives a blank object that is not in the
   * list, so changes made to it are lost.
   */
  public Location getLocation(int idx) {

    if (idx < getLocationList().size() && idx >= 0) {
       return (Location)getLocationList().elementAt(idx);
    } else {
       return new Location();
    }

  }

  public boolean isTrace() {
    return trace;
  }

  public void setTrace(boolean trace) {
    this.trace = trace;
  }

  public eclStatus getStatus() {
    return status;
  }

  public void setStatus(eclStatus status) {
    this.status = status;
  }

  public Vector getLocationList() {
    return locationList;
  }

  /**
   * Keeps the caller's Vector itself rather than a copy, so later changes made by either side are
   * shared. It must hold only Location objects, because debug and getLocation cast its elements.
   */
  public void setLocationList(Vector locationList) {
    this.locationList = locationList;
  }

  public int getLocationCount() {
      return locationList.size();
  }


}
