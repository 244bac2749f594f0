/*
 * Holds one cost-of-goods record made of a part number, an entity ID, a currency, a branch and a
 * numeric cost. A record is filled in one of three ways: with defaults, by copying another record,
 * or from an XML element. loadCostOfGoods reads named child text elements through eclSystem and
 * passes the same element to the branch so it loads its own fields. The trace flag is passed to
 * every text lookup, and debug prints the fields before delegating to the branch.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;

//************************************************************************************************************
public class eclCostOfGoods implements Serializable
{
	/**
	 * Defaults to false and is not copied by the copy constructor, so a copy always starts with
	 * tracing off.
	 */
	private boolean trace = false;
	private String eclPartNumber;
	private String entityID;
	private String currency;
	private eclBranch branch;
	private double cost;
  
	//---------------------------------------------------------------------------
	public eclCostOfGoods()
	{
		eclPartNumber = "";
		entityID = "";
		// Stays "US$" until loadCostOfGoods or setCurrency replaces it.
		currency = "US$";
		// Created up front so that loadCostOfGoods and debug can call into the branch without a
		// null check.
		branch = new eclBranch();
		cost = 0.00;
	}

	//---------------------------------------------------------------------------
	public eclCostOfGoods( eclCostOfGoods copyFrom )
	{
		eclPartNumber = copyFrom.getEclPartNumber();
		entityID = copyFrom.getEntityID();
		currency = copyFrom.getCurrency();
		// The branch reference is shared, not duplicated, so loading or changing the branch
		// through either record shows in both.
		branch = copyFrom.getBranch();
		cost = copyFrom.getCost();
	}
  
	    
	//---------------------------------------------------------------------------
	public void debug()
	{
		System.out.println( "eclPricing data:" );
		System.out.println( "ecl part number = " + eclPartNumber );
		System.out.println( "entity ID = " + entityID );
		System.out.println( "currency = " + currency );
		branch.debug();
		System.out.println( "cost = " + cost );
	}

	//---------------------------------------------------------------------------
	protected void loadCostOfGoods( Element listNode )
	{
		// Each field comes from the child element with the given tag; the branch instead reads
		// from listNode itself.
		setEclPartNumber( eclSystem.getTextElement( listNode, "EclipsePartNumber", isTrace() ) ); 
		setEntityID( eclSystem.getTextElement( listNode, "EntityID", isTrace() ) );
		setCurrency( eclSystem.getTextElement( listNode, "Currency", isTrace() ) );
		// Loads into the existing branch object, which a copied record may share.
		branch.loadBranch( listNode );
		// The "COGS" text is converted with eclSystem.StringToDouble before it is stored.
		setCost( eclSystem.StringToDouble( eclSystem.getTextElement( listNode, "COGS", isTrace() ) ) );
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public String getEclPartNumber() {
		return eclPartNumber;
	}

	public void setEclPartNumber(String eclPartNumber) {
		this.eclPartNumber = eclPartNumber;
	}

	public String getEntityID() {
		return entityID;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}


	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	
	public eclBranch getBranch() {
		return branch;
	}

	/**
	 * Passing null here makes later debug or loadCostOfGoods calls throw a NullPointerException.
	 */
	public void setBranch(eclBranch branch) {
		this.branch = branch;
	}    

}
