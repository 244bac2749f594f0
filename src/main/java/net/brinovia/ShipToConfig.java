/*
 * Loads and saves a user entity's ship-to settings as XML. The settings are a display name and an
 * active flag for each ship-to ID. configLoad parses a ShipToList element from a file under the
 * admin directory and applies each ShipTo entry to the ship-to objects held by the eclEntity.
 * fileSave writes the same kind of document back, so a file written by save can be read by load.
 * The outcome of a load is kept in the shared eclStatus, and the trace flag turns on console
 * echoes of file names and XML in both directions.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;

import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ShipToConfig implements Serializable
{

  public void debug()
  {
    System.out.println("ShipTo data:");
    System.out.println("FileLocation = "+ fileLocation);
    status.debug();
  }

  /**
   * When true, configLoad and fileSave print the resolved file name and the whole XML document to
   * the console.
   */
  private boolean      trace;
  /**
   * Holds the result of the last configLoad: success plus a message, or the file-missing,
   * tag-missing or parse-error text.
   */
  private eclStatus    status;
  /**
   * Directory part prefixed to every file name; by default it is the admin directory followed by a
   * separator.
   */
  private String       fileLocation;

	public ShipToConfig()
	{
		trace        = false;
    // Starts as not loaded, so callers that check the status before any configLoad see a failure.
    status       = new eclStatus(false, "ShipTo Configuration has not been loaded");
		fileLocation = eclSystem.getAdminDir()+eclSystem.getDirSep();
	}

  /* ************************************************************ */
  /* Load Data					                                            */
  /* ************************************************************ */

	public void configLoad(String fileName, eclEntity userEntity)
	{
		// The load path is local dir, separator, fileLocation, then fileName. fileSave passes only
		// fileLocation plus fileName to XMLWriteDoc.
		String fullFileName = eclSystem.getLocalDir() + eclSystem.getDirSep() + fileLocation + fileName;
		if(isTrace()) {System.out.println("FullFileName = "+fullFileName);}

		try
		{
			File f = new File(fullFileName);

			// A missing file is not an error here: it means nothing has been configured yet, and
			// it falls through to the status set further down.
			if(f.isFile())
			{

				DOMParser parser = new DOMParser();
				parser.parse(f.getCanonicalPath());
				Document doc = parser.getDocument();

				if(isTrace())
				{
					eclSystem.XMLPrintDoc(doc);
				}

				/* Parse the document */
				NodeList main = doc.getElementsByTagName("ShipToList");

				// Only the first ShipToList element is read; any later ones are ignored.
				if(main.getLength() > 0)
				{
          Element list = (Element) main.item(0);
          NodeList listItems  = list.getElementsByTagName("ShipTo");

          // An empty ShipToList still counts as a successful load, because the sort and the "ok"
          // status below run whatever the item count.
          if(listItems.getLength() > 0)
          {
      			for (int i = 0; i < listItems.getLength(); i++)
      			{
      				Element node = (Element) listItems.item(i);
      				String id  = eclSystem.getTextElement(node,"ID", isTrace());
      				// Entries without an ID element are skipped.
      				if(id != null)
              {
                // There are two merge strategies. In the REST query mode, missing ship-tos are
                // created from the file. Otherwise only ship-tos the entity already holds are
                // updated.
                if(eclSystem.isRestAPIShipToQueryActive()) {
                  eclShipTo aShipto = userEntity.getAllShipTo(id);
                  // A lookup that returns nothing, or returns an object with an empty entity ID,
                  // is replaced by a fresh ship-to so that the file's ID can be applied.
                  if (aShipto == null || StringUtil.isEmpty(aShipto.getEntityID())) {
                    aShipto = new eclShipTo();
                  }
                  aShipto.setEntityID(id);
                  String disName = eclSystem.getTextElement(node,"DisplayName");
                  String activeStr = eclSystem.getTextElement(node,"Active");
                  // A ship-to counts as active unless StringUtil.isNo reports the Active text as a
                  // no, so an entry with no Active element stays active.
                  boolean active  = !StringUtil.isNo(activeStr);

                  // if ShipTo display name is not set and it was not deactivated then do not make it a configured ShipTo
                  if(!StringUtil.isEmpty(disName) || !active)
                  {
                    // This mirrors the filter in fileSave. Only entries that carry a display name
                    // or are inactive are stored on the entity through setShipTo.
                    aShipto.setDisplayName(disName);
                    aShipto.setActive(active);
                    userEntity.setShipTo(aShipto);
                  }
                } else {
                  String disName = eclSystem.getTextElement(node,"DisplayName");
                  // Updates the copy in the full ship-to list, which also keeps inactive ship-tos,
                  // so the name is kept even when the ship-to is deactivated below.
                  eclShipTo aShipto = userEntity.getAllShipTo(id);
                  aShipto.setDisplayName(disName);
                  boolean shipToIsNotActive = StringUtil.isNo(eclSystem.getTextElement(node,"Active"));
                  // Uses the count of active ship-tos before this entry is applied. For example,
                  // with one active ship-to and Active set to N, the result is false, so the last
                  // active ship-to is never removed.
                  boolean multipleShipTosAreActive = userEntity.getShipToCount() > 1;
                  // never deactivate the only active ShipTo
                  boolean safeToDeactivate = shipToIsNotActive && multipleShipTosAreActive;
                  // Deactivation marks the object inactive and removes it from the active list
                  // only. It stays in the full list, so fileSave can still write it with Active N.
                  if(safeToDeactivate)
                  {
                    aShipto.setActive(false);
                    userEntity.remShipTo(id);
                  }
                  else
                  {
                    // Otherwise the display name is also copied onto the entry in the active list.
                    eclShipTo shipto = userEntity.getShipTo(id);
                    shipto.setDisplayName(disName);
                  }
                }
              }
      			}
          }
  				// Sorting happens once after all entries are merged, so newly added or renamed
  				// ship-tos end up in order.
  				userEntity.sortShipToList();
          status.setStatus(true, "ok");
				}
        else
        {
        	// Reached when the file parses but has no ShipToList element.
        	status.setSuccess(false);
        	status.setMessage("Exception Error: no valid ShipTo List tags found in XML input file");
				}
      }
      else
      {
      	status.setStatus(false, "file not found, not yet configured");
      }
		}
		catch(Exception e)
		{
			System.out.println(e );
			System.out.println("ShipToConfig.fileLoad - ShipTo Config File load error: "+ fileLocation+fileName );
			// Any parse or I/O failure, including a bad file, leaves the entity with whatever
			// entries were already merged before the exception.
			status.setSuccess(false);
			status.setMessage("Exception Error: unable to parse the ship-to config data from file");
		}
	}

  /* ************************************************************ */
  /* Save Data							                                        */
  /* ************************************************************ */

	public boolean fileSave(eclEntity userEntity, String fileName)
	{
		try
		{
			// Create a new document
        	Document request  = eclSystem.createDocumentSPXML();
        	Element  SP_XML 	= request.getDocumentElement();
        	Element  shipToListNode    = eclSystem.createElement(request,SP_XML,"ShipToList");

        	//only save shipto if it has a displayname or if it was deactivated
        	for(int i = 0; i < userEntity.getAllShipToCount(); i++) {
          		eclShipTo currentShipTo = userEntity.getAllShipTo(i);
              // Ship-tos whose entity credit does not allow order entry are never written,
              // whatever their name or active state.
              if(!currentShipTo.getEntity().getCredit().isOrderEntryOK()) continue;
          		// Writes the same subset that configLoad keeps: a non-empty display name, or an
          		// inactive ship-to. Active ship-tos without a name are omitted, and load then
          		// treats them as unconfigured.
          		if(!StringUtil.isEmpty(currentShipTo.getDisplayName()) || !currentShipTo.isActive()) {
            			createDocElement(request, shipToListNode, currentShipTo);
          		}
      	}

		if(isTrace())
		{
		  System.out.println("");
		  System.out.println("Write ShipTo Config XML to File:");
		  eclSystem.XMLPrintDoc(request);
		}

			// Write the document to disk
		String fileDir = fileLocation + fileName;
      		// The return value is XMLWriteDoc's result, so a write that fails without throwing
      		// still reports false to the caller.
      		final boolean ok = eclSystem.XMLWriteDoc(request, fileDir);
      		if(!ok) {
        			System.out.println("ShipToConfig::fileSave - Error writing XML to file: " + fileDir);
      		}
      		return ok;
		}
		catch(Exception e)
		{
			System.out.println(e );
			System.out.println("ShipToConfig::fileSave - Exception Error: Error writing XML to file: "+ fileLocation+fileName );

		System.out.println("ShipToConfig::fileSave - Error writing XML to file: " + fileLocation + fileName);

		return false;
		}
	}

	/**
	 * Builds one ShipTo element with ID and DisplayName under listNode. Active is written as N
	 * only for inactive ship-tos, because load treats a missing Active element as active.
	 */
	protected Element createDocElement(Document request, Element listNode, eclShipTo shipTo)
  {
  	Element shipToNode   = eclSystem.createElement(request, listNode,  "ShipTo");
  	eclSystem.createTextElement(request, shipToNode, "ID", shipTo.getEntityID());
    eclSystem.createTextElement(request, shipToNode, "DisplayName", shipTo.getDisplayName());
    if(!shipTo.isActive()) {
      eclSystem.createTextElement(request, shipToNode, "Active", "N");
    }
    return shipToNode;
	}

  /* ************************************************************ */
  /* Accessor Methods (get & set)				                      */
  /* ************************************************************ */

	public boolean isTrace()
	{
	  return trace;
	}

	public void setTrace(boolean trace)
	{
	  this.trace = trace;
	}

	public eclStatus getStatus()
	{
		return status;
	}

	public void setStatus(eclStatus status)
	{
		this.status = status;
	}

	public String getFileLocation()
	{
		return fileLocation;
	}

	public void setFileLocation(String fileLocation)
	{
		this.fileLocation = fileLocation;
	}
}
