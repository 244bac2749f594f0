/*
 * Holds a name/value pair that is read from, or written to, a ClassificationItem XML element with
 * Name and Value children.
 */
package net.brinovia;

public class eclClassification implements java.io.Serializable
  {
    private boolean trace = false;
    private String name;
    private String value;

    public eclClassification()
      {init();}

    /**
     * Copies both strings directly; trace keeps its false default.
     */
    public eclClassification( eclClassification ref )
      {
        this.name = ref.getName ();
        this.value = ref.getValue ();
      }

    /**
     * Assigns directly, so unlike the setters it can store null.
     */
    public eclClassification(String name, String value )
      {
        this.name = name;
        this.value = value;
      }

    public void init()
        {
          this.name = "";
          this.value = "";
        }

    public void debug()
      {
        System.out.println("eclCustomerClassification data:");
        System.out.println ("name = " + this.name );
        System.out.println ("value = " + this.value );
      }

    /**
     * Both fields go through their setters, which keep the current value when given null.
     */
    protected void loadXMLData ( org.w3c.dom.Element listNode )
      {
        this.setValue(eclSystem.getTextElement (listNode,"Value",this.isTrace()));
        this.setName(eclSystem.getTextElement (listNode,"Name",this.isTrace()));
      }

    protected org.w3c.dom.Element createDocElement ( org.w3c.dom.Document request, org.w3c.dom.Element listNode )
      {
        org.w3c.dom.Element e1 = eclSystem.createElement(request, listNode, "ClassificationItem");
        eclSystem.createTextElement (request, e1, "Name", this.getName() );
        eclSystem.createTextElement (request, e1, "Value", this.getValue() );
        return e1;
      }

    public boolean isTrace()
        {return this.trace;}
    public void setTrace( boolean value)
        {this.trace = value;}
    
    public String getValue()
        {return this.value;}
    public void setValue( String v)
        { if ( v != null ) this.value = v; }

    public String getName()
        {return this.name;}
    public void setName( String value)
        {  if ( value != null ) this.name = value;  }
  }
