package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Hazardous Materials data for an eclProduct
 */

public class eclHazMat implements Serializable  {
	private boolean trace = false;
	private String sheetID;
	private String MSDSSheetNumber;
	private String description;
	private String hazardClass;
	private String hazardClassDescription;
	private String hazardCode;
	private String idNumber;
	private String packGroup;
	
	/**
	 * All data fields start as empty strings, never null.
	 */
	public eclHazMat() {
		init();
	}
	
	/**
	 * Resets the data fields only, and the trace flag keeps its value.
	 */
	public void init() {
		sheetID = "";
		MSDSSheetNumber = "";
		description = "";
		hazardClass = "";
		hazardClassDescription = "";
		hazardCode = "";
		idNumber = "";
		packGroup = "";
	}
	
	public void debug() {
		System.out.println("eclHazMat data:");
		System.out.println("sheet ID = "+sheetID);
		System.out.println("MSDS Sheet Number = "+MSDSSheetNumber);
		System.out.println("description = "+description);
		System.out.println("hazard class = "+hazardClass);
		System.out.println("hazard class descript = "+hazardClassDescription);
		System.out.println("hazard code = "+hazardCode);
		System.out.println("id number = "+idNumber);
		System.out.println("pack group = "+packGroup);
	}
	
	/**
	 * These child element names must stay in step with createDocElement so that saved data reads
	 * back. The trace flag is passed to each read.
	 */
	protected void loadHazMat(Element listNode) {
		setSheetID(eclSystem.getTextElement(listNode,"SheetID",isTrace()));
		setMSDSSheetNumber(eclSystem.getTextElement(listNode,"MSDSSheetNumber",isTrace()));
		setDescription(eclSystem.getTextElement(listNode,"Description",isTrace()));
		setHazardClass(eclSystem.getTextElement(listNode,"HazardClass",isTrace()));
		setHazardClassDescription(eclSystem.getTextElement(listNode,"HazardClassDescription",isTrace()));
		setHazardCode(eclSystem.getTextElement(listNode,"HazardCode",isTrace()));
		setIDNumber(eclSystem.getTextElement(listNode,"IDNumber",isTrace()));
		setPackGroup(eclSystem.getTextElement(listNode,"PackGroup",isTrace()));
	}
	
	/**
	 * Adds a HazardousMaterialsData element under listNode with one text child per field. The
	 * names must match loadHazMat.
	 */
	protected Element createDocElement(Document request, Element listNode) {
		Element mainElement = eclSystem.createElement(request,listNode,"HazardousMaterialsData");
		eclSystem.createTextElement(request, mainElement, "SheetID",getSheetID());
		eclSystem.createTextElement(request, mainElement, "MSDSSheetNumber",getMSDSSheetNumber());
		eclSystem.createTextElement(request, mainElement, "Description",getDescription());
		eclSystem.createTextElement(request, mainElement, "HazardClass",getHazardClass());
		eclSystem.createTextElement(request, mainElement, "HazardClassDescription",getHazardClassDescription());
		eclSystem.createTextElement(request, mainElement, "HazardCode",getHazardCode());
		eclSystem.createTextElement(request, mainElement, "IDNumber",getIDNumber());
		eclSystem.createTextElement(request, mainElement, "PackGroup",getPackGroup());
		return mainElement;
	}
	
	public boolean isTrace() {
		return trace;
	}
	
	public void setTrace(boolean value) {
		trace = value;
	}
	
	/**
	 * @return Returns the sheetID.
	 */
	public String getSheetID() {
		return sheetID;
	}
	
	/**
	 * @param value The sheetID to set.
	 */
	public void setSheetID(String value) {
		sheetID = value;
	}
	
	/**
	 * @return Returns the MSDSSheetNumber.
	 */
	public String getMSDSSheetNumber() {
		return MSDSSheetNumber;
	}
	
	/**
	 * @param value The MSDSSheetNumber to set.
	 */
	public void setMSDSSheetNumber(String value) {
		MSDSSheetNumber = value;
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param value The description to set.
	 */
	public void setDescription(String value) {
		description = value;
	}
	
	/**
	 * @return Returns the hazardClass.
	 */
	public String getHazardClass() {
		return hazardClass;
	}
	
	/**
	 * @param value The hazardClass to set.
	 */
	public void setHazardClass(String value) {
		hazardClass = value;
	}
	
	/**
	 * @return Returns the hazardClassDescription.
	 */
	public String getHazardClassDescription() {
		return hazardClassDescription;
	}
	
	/**
	 * @param value The hazardClassDescription to set.
	 */
	public void setHazardClassDescription(String value) {
		hazardClassDescription = value;
	}
	
	/**
	 * @return Returns the hazardCode.
	 */
	public String getHazardCode() {
		return hazardCode;
	}
	
	/**
	 * @param value The hazardCode to set.
	 */
	public void setHazardCode(String value) {
		hazardCode = value;
	}
	
	/**
	 * @return Returns the IDNumber.
	 */
	public String getIDNumber() {
		return idNumber;
	}
	
	/**
	 * @param value The IDNumber to set.
	 */
	public void setIDNumber(String value) {
		idNumber = value;
	}
	
	/**
	 * @return Returns the packGroup.
	 */
	public String getPackGroup() {
		return packGroup;
	}
	
	/**
	 * @param value The packGroup to set.
	 */
	public void setPackGroup(String value) {
		packGroup = value;
	}
}
