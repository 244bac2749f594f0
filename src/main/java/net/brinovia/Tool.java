/*
 * Describes one tool read from an XML element: a name, two image strings and a Vector of
 * ToolSpecification entries, each filled by its own loadSpec. The status starts as not loaded and
 * is replaced with a success status only after loadTool gets through the specification list.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//*************************************************************************************
public class Tool implements Serializable
{
	private boolean trace                     = false;

	private eclStatus status;
	private String name                       = "";
	private String buttonImage                = "";
	private String image                      = "";
	/**
	 * Raw Vector holding ToolSpecification objects; debug casts each element to that type.
	 */
	private Vector specs                      = new Vector();

//*************************************************************************************
	public void debug()
	{
		System.out.println("Tool data:");
		System.out.println("name = " + getName());
		System.out.println("buttonImage = " + getButtonImage());
		System.out.println("image = " + getImage());
		for ( int i = 0; i < specs.size(); i++ )
		{
			ToolSpecification spec = (ToolSpecification)specs.get(i);
			spec.debug();
		}
		status.debug();
	}
//*************************************************************************************
	public Tool()
	{ status = new eclStatus(false,"Tool has not been loaded."); }
//*************************************************************************************
	protected void loadTool(Element jobNode) 
	{
		// Text fields are read before the specification check, so they stay filled even when
		// loading fails below.
		setName( eclSystem.getTextElement(jobNode,"ToolName",isTrace()) );
		setButtonImage( eclSystem.getTextElement(jobNode,"ButtonImage",isTrace()) );
		setImage( eclSystem.getTextElement(jobNode,"Image",isTrace()) );

		// Spec
		String tag = "";
		// Only the first SpecificationList found anywhere below the node is used; without one the
		// status records a failure and the method returns.
		NodeList main = jobNode.getElementsByTagName("SpecificationList");
		if ( main.getLength() <= 0 ) 
		{
			status.setSuccess(false);
			status.setMessage("Exception Error: no valid Spec tags found in XML input file");
			return;
		} 
		else 
		{
			Element specList = (Element) main.item(0);
			tag = "Specification";
			NodeList listItems;
			// getElementsByTagName matches Specification elements at any depth below the list, in
			// document order.
			listItems = specList.getElementsByTagName(tag);
			if (listItems.getLength() > 0) 
			{
				for (int i=0; i < listItems.getLength(); i++) 
				{
					Element specNode = (Element) listItems.item(i);
					ToolSpecification item = new ToolSpecification();
					item.loadSpec(specNode);
					// Specs are appended, not replaced, so calling loadTool twice on one Tool
					// accumulates entries.
					specs.add(item);
				}
			}
		} 

		// finished adding the specifications to the list.
		setStatus(new eclStatus(true,"Tool has been loaded."));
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

	public String getName()
	{ return name; }
	public void setName(String name)
	{ this.name = name; }

	public String getButtonImage()
	{ return buttonImage; }
	public void setButtonImage(String buttonImage)
	{ this.buttonImage = buttonImage; }

	public String getImage()
	{ return image; }
	public void setImage(String image)
	{ this.image = image; }

	public Vector getSpecs()
	{ return specs; }
	public void setSpecs(Vector specs)
	{ this.specs = specs; }
}
