/*
 * Holds one named piece of user-defined data and maps it to and from XML. loadUserData reads the
 * DataValue and DataID text children of a given element, and createDocElement writes the same two
 * children under a new UserData element, so the two methods mirror each other. The trace flag is
 * only passed on to the text-reading helper.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for user defined data.
 *
 */

public class eclUserData implements Serializable {

    private boolean trace = false;
    private String name = "";
    private String data = "";

    public void debug() {
      System.out.println("eclUserData data:");
      System.out.println("user data name = " + name);
      System.out.println("user data value = " + data);
    }

    public eclUserData() {
      this.trace = false;
      this.name = "";
      this.data = "";
    }

    /**
     * trace keeps its field initializer value of false; both arguments are stored as given.
     */
    public eclUserData(String n,String d) {
      this.name = n;
      this.data = d;
    }

    /**
     * DataValue goes into data and DataID into name, matching the order in which createDocElement
     * writes them.
     */
    protected void loadUserData(Element listNode) {
      setData(eclSystem.getTextElement(listNode,"DataValue",isTrace()));
      setName(eclSystem.getTextElement(listNode,"DataID",isTrace()));
    }

    protected Element createDocElement(Document request, Element listNode) {
      // Adds a UserData element under listNode in the request document
      Element mainElement = eclSystem.createElement(request, listNode, "UserData");
      // Uses the same tag names that loadUserData reads, so an element written here loads back
      // into the same name and data.
      eclSystem.createTextElement(request, mainElement, "DataValue", getData());
      eclSystem.createTextElement(request, mainElement, "DataID", getName());
      return mainElement;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String value) {
        this.data = value;
    }

    public boolean isTrace() {
        return this.trace;
    }

    public void setTrace(boolean value) {
        this.trace = value;
    }
}
