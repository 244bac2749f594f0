package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Order status text and code, read from and written to an OrderStatus XML element.
 */
public class eclOrderStatus implements Serializable 
{
	private boolean trace;
	private String status;
	private String code;
			
	/**
	 * Both fields start as "", so createDocElement can call equals on the code without a null
	 * check.
	 */
	public eclOrderStatus()
	{
		this.trace=false;
		this.status="";
		this.code="";		
	}

	//dump to screen for debugging purposes
	public void debug()
	{
		System.out.println("eclOrderStatus data:");		
		System.out.println("status = "+this.status);
		System.out.println("code = "+this.code);
	}

	// Load the order status for this order
	protected void loadOrderStatus(Element listNode)
	{
		// if we are in trace mode
		if(this.isTrace())
		{
			// print a debug message
			System.out.println("\nLoading Order Status...");		
		}
		
		// Get the OrderStatus elements
		NodeList statNodes = listNode.getElementsByTagName("OrderStatus");
		
		// if at least 1 order status was found...
		if(statNodes.getLength()>0)
		{
			// Get the first order status in the list
			Element statNode = (Element) statNodes.item(0);
			
			// Load the data for this order status
			loadSingleOrderStatus(statNode);		
		}
	}
	
	// Load the data for the order status on this order
	protected void loadSingleOrderStatus(Element statNode)
	{
		// Status and code are both overwritten, with "" when missing, so a reload never keeps
		// values from an earlier element. The first child must be a text node: any other node type
		// makes the cast throw.
		Text s_data=null;
		String code="";
		
		// Get the order status text
		s_data = (Text) statNode.getFirstChild();
		
		// If the data is valid...
		if(s_data!=(Text) null)
		{
			// if we are in trace mode...
			if(this.isTrace())
			{				
				// print a debug message
				System.out.println(statNode.getNodeName()+"="+s_data.getNodeValue());
			}
				
			// Set the order status for this order
			this.setStatus(s_data.getNodeValue());
		}
		else
		{
			// if we are in trace mode...
			if(this.isTrace())
			{
				// print a debug message
				System.out.println("order status data is missing");
			}
			
			// Set the order status to "";
			this.setStatus("");
		}
		
		// Get the code for this order status 
		code=eclSystem.getTextAttribute(statNode,"Code");
		
		// If the data is valid
		if(!StringUtil.isEmpty(code))
		{
			// if we are in trace mode...
			if(this.isTrace())
			{
				// print a debug message
				System.out.println("order status code = "+code);
			}
			
			// set the order status code for this order
			this.setCode(code);
		}
		else
		{
			// if we are in trace mode
			if(this.isTrace())
			{
				// print a debug message
				System.out.println("order status code attribute is missing");
			}
			
			// set the order status code to "";
			this.setCode("");
		}
	}
	
	
	
	
	
	// Create the order status element for this order
	protected Element createDocElement(Document request, Element listNode)
	{
		// Create the OrderStatus element
		Element mainElement= eclSystem.createTextElement(request, listNode, "OrderStatus",this.getStatus()); 
		
		//If valid, add it as an attribute
		if(!this.getCode().equals(""))
		{
			// An empty code is left out entirely. Reading the element back gives "" either way,
			// while the status text is always written.
			eclSystem.setAttributeEncoded(mainElement,"Code", this.getCode());
		}
		
		//Return this mainElement
		return mainElement;
	}
	

	
		
	public boolean isTrace()
	{
		return this.trace;
	}
	
	public void setTrace(boolean value)
	{
		this.trace=value;
	}
	
	public String getStatus()
	{
		return this.status;
	}
	
	public void setStatus(String value)
	{
		this.status=value;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public void setCode(String value)
	{
		this.code=value;
	}
}
