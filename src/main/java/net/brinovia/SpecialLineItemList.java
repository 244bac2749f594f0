/*
 * Holds at most one special line of text for each SpecialLineItemType, with an optional numeric
 * value attached. Lines are added per type and read back per type. Lookups of absent types return
 * an empty string or a null value instead of failing. In single-line mode the list keeps only the
 * most recently added line across all types.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.v2.util.StringUtil;

public class SpecialLineItemList
{
  /**
   * A HashMap keyed by type, so adding a second line for the same type replaces the first.
   */
  private Map<SpecialLineItemType, ValuedString> specialLineMap;
  /**
   * When true, every add first empties the map, so the list never holds more than one line.
   */
  private boolean singleLineOnly = false;
  
  public SpecialLineItemList()
  {
	this(false);
  }
  
  public SpecialLineItemList(boolean singleLineOnly)
  {
	specialLineMap = new HashMap<SpecialLineItemType, ValuedString>();
	this.singleLineOnly = singleLineOnly;
  }

  public void debug()
  {
  	System.out.println("SpecialLineItemList data:");
	if (specialLineMap.isEmpty())
	{
  		System.out.println("No special lines");
	}
	else
	{
		for (final SpecialLineItemType type : specialLineMap.keySet())
		{
  			System.out.println("specialLineItemType = " + type.name());
  			System.out.println("specialLine = " + specialLineMap.get(type).getString());
		}
	}
  }

  public void init()
  {
    // Removes all lines but keeps the single-line setting.
    specialLineMap.clear();
  }
  
  public void addSpecialLine(SpecialLineItemType type, String line)
  {
	addSpecialLine(type, line, null);
  }
  
  public void addSpecialLine(SpecialLineItemType type, String line, Double value)
  {
	if (singleLineOnly)
	{
		// The clear runs before the empty-line check. In single-line mode, adding an empty line
		// therefore leaves the list empty.
		specialLineMap.clear();
	}
  
    // Empty lines are never stored, so hasSpecialLine is true for exactly the stored types.
    if (!StringUtil.isEmpty(line))
	{
	  specialLineMap.put(type, new ValuedString(line, value));
	}
  }
  
    public String getSpecialLine(SpecialLineItemType type)
    {
        // An absent type yields "" rather than null, which lets hasSpecialLine rely on the
        // emptiness test alone.
        return specialLineMap.containsKey(type) ? specialLineMap.get(type).getString() : "";
    }
  
    public Double getSpecialLineValue(SpecialLineItemType type)
    {
        // Returns null both for an absent type and for a line added without a value.
        return specialLineMap.containsKey(type) ? specialLineMap.get(type).getValue() : null;
    }
  
    public boolean hasSpecialLine(SpecialLineItemType type)
    {
        return !StringUtil.isEmpty(getSpecialLine(type));
    }
  
    public List<SpecialLineItemType> getTypes()
    {
        // Returns a new list each call, so callers may change it. Its order follows HashMap
        // iteration and is not defined.
        return size() > 0 ? new ArrayList<SpecialLineItemType>(specialLineMap.keySet()) : new ArrayList<SpecialLineItemType>();
    }
    
    public int size()
    {
        return specialLineMap.size();
    }
    
    /**
     * Pairs a line's text with its optional value, so that one map entry carries both.
     */
    private class ValuedString
    {
        private String s;
        private Double d;
        
        public ValuedString(String s, Double d)
        {
            this.s = s;
            this.d = d;
        }
        
        public String getString()
        {
            return s;
        }
        
        public Double getValue()
        {
            return d;
        }
    }
}
