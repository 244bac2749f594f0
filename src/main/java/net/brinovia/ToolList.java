/*
 * Loads a list of Tool objects from an XML file parsed with the Xerces DOMParser and reports the
 * outcome through an eclStatus. Each ToolItem element under the first ToolList element goes to
 * Tool.loadTool, and the resulting Tool is appended to toolList.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ToolList implements Serializable
{
	private boolean trace                     = false;

	private eclStatus status;
	private Vector toolList                   = new Vector();

//*************************************************************************************
	public void debug()
	{
		System.out.println("ToolList data:");
		for ( int i = 0; i < toolList.size(); i++ )
		{
			Tool tl = (Tool)toolList.get(i);
			tl.debug();
		}
		status.debug();
	}
//*************************************************************************************
	public ToolList()
	{ status = new eclStatus(false,"Tool data has not been loaded"); }
//*************************************************************************************
	public void toolFileLoad(String fullFileName)
	{
		// The list is reset before any checks, so a skipped load leaves it empty.
		toolList = new Vector();
		try 
		{
			File f = new File(fullFileName);
			// A missing path or a directory returns silently with the status unchanged.
			if ( ! f.isFile() )
			{ return; }

			DOMParser parser = new DOMParser();
			parser.parse(f.getCanonicalPath());
			Document doc = (Document) parser.getDocument();

			if ( isTrace() == true )
			{ eclSystem.XMLPrintDoc(doc); }

			// Tool List
			String tag = "";
			NodeList main = doc.getElementsByTagName("ToolList");
			if ( main.getLength() > 0 ) 
			{
				Element freightList = (Element) main.item(0);
				tag = "ToolItem";
				NodeList listItems;
				listItems = freightList.getElementsByTagName(tag);
				if ( listItems.getLength() > 0 ) 
				{
					for ( int i=0; i < listItems.getLength(); i++ ) 
					{
						Element freightNode = (Element) listItems.item(i);
						// Each new Tool keeps its default trace setting; this list's trace flag is
						// not passed on.
						Tool freightItem = new Tool();
						freightItem.loadTool(freightNode);
						toolList.add(freightItem);
					}
				}
			} 
			else 
			{
				status.setSuccess(false);
				status.setMessage("Exception Error: no valid Tool List tags found in XML input file");
				return;
			} 
			// This success ignores each Tool's own status; a Tool missing its SpecificationList is
			// still listed.
			status.setStatus(true,"ok");
		} 
		catch (Exception e) 
		{
			// Any parse or I/O error is printed and recorded as a failure status; tools added
			// before the error stay in the list.
			System.out.println(e);
			System.out.println("ToolList.toolFileLoad - Tool File load error: "+fullFileName);
			status.setSuccess(false);
			status.setMessage("Exception Error: unable to parse the tool data from file");
			return;
		} 
	}
//*************************************************************************************
	public boolean isTrace()
	{ return trace; }
	public void setTrace(boolean trace)
	{ this.trace = trace; }

	public eclStatus getStatus()
	{ return status; }
	public void setStatus(eclStatus status)
	{ this.status = status; }

	public Vector getToolList()
	{ return toolList; }
	public void setToolList(Vector toolList)
	{ this.toolList = toolList; }
}
