/*
 * Holds one telephone entry (number, code, description) and moves it to and from DOM XML under a
 * "Telephone" element, where loadTelephone reads the same three child names that createDocElement
 * writes. Every setter trims its input, so values read from XML or set directly are stored without
 * surrounding whitespace. The trace flag only controls logging during XML reads. It is left out of
 * JSON via @JsonIgnore and out of copying and equality.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Stores a telephone data structure with number, code, and description.
 */
public class eclTelephone implements java.io.Serializable
{
    public static final String PARENT_ELMT_NAME = "Telephone";
    
    private boolean trace = false;
    private String number;
    private String code;
    private String description;
    
    /**
     * Starts all three text fields as empty strings so getters and getNumberDigitsOnly never meet
     * null on a fresh instance.
     */
    public eclTelephone()
    {
        number = "";
        code = "";
        description = "";
    }
    
    /**
     * Chains to the default constructor first, so a null argument leaves number as "" instead of
     * null.
     */
    public eclTelephone(String number)
    {
        this();
        setNumber(number);
    }

    /**
     * Copies only the three text fields. The copy's trace stays false from its field initializer
     * whatever the source had.
     */
    public eclTelephone(eclTelephone tel) 
    {
        this.number = tel.getNumber();
        this.code = tel.getCode();
        this.description = tel.getDescription();
    }

    /**
     * Prints internal data structure values to standard out.
     * 
     */
    public void debug()
    {
        System.out.println("eclTelephone data:");
        System.out.println("number = " + number);
        System.out.println("code = " + code );
        System.out.println("description = " + description);
    }
    
    public void loadTelephone(org.w3c.dom.Element listNode)
    {
        // read all sub elements
        setNumber(eclSystem.getTextElement(listNode, "Number", isTrace()));
        setCode(eclSystem.getTextElement(listNode, "Code", isTrace()));
        setDescription(eclSystem.getTextElement(listNode, "Description", isTrace()));
    }
    
    public Element createDocElement(Document request, Element listNode)
    {
        // create the main tag
        Element mainElement = eclSystem.createElement(request, listNode, PARENT_ELMT_NAME);

        // Each child element is written even when its value is empty, so every output always
        // carries Number, Code and Description.
        eclSystem.createTextElement(request, mainElement, "Number", getNumber() );
        eclSystem.createTextElement(request, mainElement, "Code", getCode() );
        eclSystem.createTextElement(request, mainElement, "Description", getDescription() );
        
        return mainElement;
    }
    
    @JsonIgnore
    public boolean isTrace() 
    {
        return trace;
    }
    
    @JsonIgnore
    public void setTrace(boolean value) 
    {
        trace = value;
    }
    
    public String getNumber() 
    {
        return number;
    }
  
    /**
     * A null value is ignored and the previous number is kept. A non-null value is stored trimmed.
     */
    public void setNumber(String value) 
    {
        if(value != null)
        {
            number = value.trim();
        }
    }
    
    public String getNumberDigitsOnly()
    {
        // Strips every non-digit character, e.g. "(555) 123-4567" becomes "5551234567".
        return number.replaceAll("[^0-9]", "");
    }
    
    public String getCode() 
    {
        return code;
    }
  
    public void setCode(String value) 
    {
        if(value != null)
        {
            code = value.trim();
        }
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Unlike setNumber and setCode, a value that StringUtil.isEmpty reports as empty clears the
     * description to "" instead of being ignored.
     */
    public void setDescription(String value)
    {
        description = !StringUtil.isEmpty(value) ? value.trim() : "";  // allow description to be set to empty
    }
    
    @Override
    public boolean equals(Object o)
    {
        // If the object is compared with itself then return true  
        if (this == o) 
        {
            return true;
        }
        // nothing equals null
        if (o == null) 
        {
            return false;
        }
        // objects of different classes are never equal
        if (this.getClass() != o.getClass())
        {
            return false;
        }
        
        eclTelephone t = (eclTelephone)o;
        
        // Equality covers code, number and description only. Two objects that differ only in trace
        // compare equal.
        return StringUtil.nullEquals(t.getCode(), this.getCode()) && 
               StringUtil.nullEquals(t.getNumber(), this.getNumber()) &&
               StringUtil.nullEquals(t.getDescription(), this.getDescription());
    }
}
