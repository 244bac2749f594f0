/*
 * Holds one tool specification read from an XML element: an image reference, a name, a tolerance
 * flag and two checkbox strings, all set by loadSpec from child text elements via
 * eclSystem.getTextElement.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;

//*************************************************************************************
public class ToolSpecification implements Serializable
{
//*************************************************************************************
	public void debug()
	{
		System.out.println("ToolSpecification data:");
		System.out.println("imageRef = " + getImageRef());
		System.out.println("name = " + getName());
		System.out.println("tolerance = " + isTolerance());
		System.out.println("checkbox1 = " + getCheckbox1());
		System.out.println("checkbox2 = " + getCheckbox2());
	}

	/**
	 * Passed to each getTextElement call; it stays false unless setTrace is called before
	 * loadSpec.
	 */
	private boolean trace = false;
	private String imageRef               = "";
	private String name                   = "";
	private boolean tolerance             = false;
	private String checkbox1              = "";
	private String checkbox2              = "";

//*************************************************************************************
	protected void loadSpec(Element jobNode) 
	{
		setImageRef( eclSystem.getTextElement(jobNode,"ImageRef",isTrace()) );
		setName( eclSystem.getTextElement(jobNode,"SpecName",isTrace()) );
		// Tolerance becomes true only for text equal to Y in any case; other values leave the
		// field as it was, so a later load never clears it.
		if ( eclSystem.getTextElement(jobNode,"Tolerance",isTrace()).equalsIgnoreCase("Y") )
		{ setTolerance(true); }
		setCheckbox1( eclSystem.getTextElement(jobNode,"Checkbox1",isTrace()) );
		setCheckbox2( eclSystem.getTextElement(jobNode,"Checkbox2",isTrace()) );
	}
//*************************************************************************************
	public boolean isTrace()
	{ return trace; }
	public void setTrace(boolean trace)
	{ this.trace = trace; }

	public String getImageRef()
	{ return imageRef; }
	public void setImageRef(String imageRef)
	{ this.imageRef = imageRef; }

	public String getName()
	{ return name; }
	public void setName(String name)
	{ this.name = name; }

	public boolean isTolerance()
	{ return tolerance; }
	public void setTolerance(boolean tolerance)
	{ this.tolerance = tolerance; }

	public String getCheckbox1()
	{ return checkbox1; }
	public void setCheckbox1(String checkbox1)
	{ this.checkbox1 = checkbox1; }

	public String getCheckbox2()
	{ return checkbox2; }
	public void setCheckbox2(String checkbox2)
	{ this.checkbox2 = checkbox2; }
}
