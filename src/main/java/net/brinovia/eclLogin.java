/*
 * Holds one set of login credentials: login id, password, user type and sales PIN. They are filled
 * from an auth-key array or from an XML Login element, and written back to XML. Only the login id
 * and password travel through XML, while all four values take part in equals.
 */
package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclLogin implements Serializable
{
	private boolean trace;

	private String loginID;
	private String password;
	private String userType;
	private String salesPIN;

	public eclLogin() {
		init();
	}

	/**
	 * Copies the four credential strings, but trace is not copied and starts false.
	 */
	public eclLogin(eclLogin login) {
		this.trace = false;

		this.loginID = login.getLoginID();
		this.password = login.getPassword();
		this.userType = login.getUserType();
		this.salesPIN = login.getSalesPIN();
	}

	public void init() {
		this.trace = false;

		this.loginID = "";
		this.password = "";
		this.userType = "";
		this.salesPIN = "";
	}

	public void debug() {
		System.out.println("eclLogin data:");
    	System.out.println("login ID = " + this.loginID);
    	// The password is masked in debug output.
    	System.out.println("password = ********");
    	System.out.println("user type = " + this.userType);
    	System.out.println("sales PIN = " + this.salesPIN);
	}

	/**
	 * Element 0 is not read, and elements 1 to 3 are required, so an array shorter than 4 throws
	 * ArrayIndexOutOfBoundsException; element 4, when present, becomes the sales PIN, otherwise
	 * the PIN is "".
	 */
	public void loadFromAuthKey(String [] authKeyComponents) {
		String user = authKeyComponents[1];
		String pass = authKeyComponents[2];
		String userType = authKeyComponents[3];
		String salesPIN = "";

		if (authKeyComponents.length > 4)
			salesPIN = authKeyComponents[4];

		this.setLoginID(user);
		this.setPassword(pass);
		this.setUserType(userType);
		this.setSalesPIN(salesPIN);
	}

    /**
     * Reads only the LoginID and Password children, so user type and sales PIN keep their current
     * values.
     */
    protected void loadLogin(Element listNode) {

    	setLoginID(eclSystem.getTextElement(listNode, "LoginID", isTrace()));
    	setPassword(eclSystem.getTextElement(listNode, "Password", isTrace()));

    }

	/**
	 * Adds a Login element under listNode with LoginID and Password children and returns it,
	 * writing the same two values that loadLogin reads.
	 */
	protected Element createDocElement(Document request, Element listNode)
	{
        Element mainElement = eclSystem.createElement(request, listNode, "Login");

        eclSystem.createTextElement(request, mainElement,"LoginID",getLoginID());
        eclSystem.createTextElement(request, mainElement,"Password",getPassword());

        return mainElement;
	}

	/*  getters and setters */

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean value) {
		this.trace = value;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String value) {
		this.loginID = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value)
	{
		this.password = value;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String value) {
		this.userType = value;
	}

	public String getSalesPIN() {
		return salesPIN;
	}

	public void setSalesPIN(String value) {
		this.salesPIN = value;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if (!(o instanceof eclLogin))
			return false;
		
		eclLogin other = (eclLogin) o;
		
		// All four fields must match, each compared with StringUtil.nullEquals, and trace is
		// ignored.
		return StringUtil.nullEquals(this.getLoginID(), other.getLoginID())
				&& StringUtil.nullEquals(this.getPassword(), other.getPassword())
				&& StringUtil.nullEquals(this.getSalesPIN(), other.getSalesPIN())
				&& StringUtil.nullEquals(this.getUserType(), other.getUserType());
		
	}

}
