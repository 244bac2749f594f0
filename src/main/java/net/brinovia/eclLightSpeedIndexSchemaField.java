/*
 * Describes one index schema field: display name, ids, search and facet role, database type and
 * length, group, priority, display order, multi-value flag and a separator for joining values.
 * Role and priority can come from the field itself. Given a search profile id and a config, they
 * come instead from the matching field in that profile, looked up by this field's LSI id.
 * getSQLDataType and getSQLDataLen turn the stored data type into a column type and a byte-length
 * figure, and instances sort by field name.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class eclLightSpeedIndexSchemaField implements Serializable, Comparable
{

	/**
	 * Each separator is known both by a label and by the symbol it inserts; for example,
	 * valueOfSymbol(";") returns Semicolon.
	 */
	public enum SmartFieldConcatSeparator {
	    Comma("Comma", ","),
	    Space("Space"," "), 
	    Colon("Colon", ":"),
	    Semicolon("Semicolon", ";"),
	    Dash("Dash", "-");

	    private final String label;
	    private final String symbol;

	    /**
	     * Both lookup maps are filled once in the static block from values(), and a label or
	     * symbol that is not listed returns null.
	     */
	    private static final Map<String, SmartFieldConcatSeparator> BY_LABEL = new HashMap<String, SmartFieldConcatSeparator>();
	    private static final Map<String, SmartFieldConcatSeparator> BY_SYMBOL = new HashMap<String, SmartFieldConcatSeparator>();
	    
	    static {
	        for (SmartFieldConcatSeparator e: values()) {
	            BY_LABEL.put(e.label, e);
	            BY_SYMBOL.put(e.symbol, e);
	        }
	    }

	    private SmartFieldConcatSeparator(String label, String symbol) {
	        this.label = label;
	        this.symbol = symbol;
	    }

	    public static SmartFieldConcatSeparator valueOfLabel(String label) {
	        return BY_LABEL.get(label);
	    }

	    public static SmartFieldConcatSeparator valueOfSymbol(String symbol) {
	        return BY_SYMBOL.get(symbol);
	    }
	    
	    @Override
	    public String toString() {
	        // toString gives the label, so debug prints "Space" rather than a blank.
	        return label;
	    }

	    public String getLabel() {
	    	return label;
	    }
	    
	    public String getSymbol() {
	    	return symbol;
	    }
	    
	}    
	    
	
	private String fieldName;
	private String fieldId;
	/**
	 * Holds one of the searchable, facetable, both or neither strings below, compared ignoring
	 * case.
	 */
	private String fieldType;
	/**
	 * Compared exactly against the db_ strings; any other value takes the fallback branches in the
	 * SQL methods.
	 */
	private String dataType;
	private boolean selected;
	/**
	 * This is the key that profile field maps use; getSearchProfiles sets it to the core field id
	 * when connectors match, or to the field name otherwise.
	 */
	private String lsiId;
	private boolean displayable;
	private int dataLen;
	private String groupId;
	private String groupName;
	private int priority;
	private int displaySort;
	private boolean multiValued;

	private SmartFieldConcatSeparator separator;
	
	public static String searchable = "Searchable";
	/**
	 * The facetable role is spelled "Categorizable", the same word as the flag that
	 * getSearchProfiles reads.
	 */
	public static String facetable = "Categorizable";
	public static String both = "Both";
	public static String neither = "Neither";
	
	public static String db_str = "string";
	public static String db_float = "float";
	public static String db_int = "int";
	public static String db_bigint = "bigint";
	/**
	 * This length is used by every constructor that takes no len argument.
	 */
	public static int db_len_default = 4;

	/**
	 * The default is empty strings, length 4, not selected or displayable, priority and sort 0,
	 * single-valued, and the Space separator.
	 */
	public eclLightSpeedIndexSchemaField() {
		init("", "", "", "", db_len_default, false, "",false, 0, 0, false, SmartFieldConcatSeparator.Space);
	}

	public eclLightSpeedIndexSchemaField(String name, String id, String type, String dType, boolean select) {
		init(name, id, type, dType, db_len_default, select, "", false, 0, 0, false, SmartFieldConcatSeparator.Space);
	}

	public eclLightSpeedIndexSchemaField(String name, String id, String type, String dType, boolean select, String lsiID, boolean display) {
		init(name, id, type, dType, db_len_default, select, lsiID, display, 0, 0, false, SmartFieldConcatSeparator.Space);
	}

	public eclLightSpeedIndexSchemaField(String name, String id, String type, String dType, int len, boolean select, String lsiID, boolean display) {
		init(name, id, type, dType, len, select, lsiID, display, 0, 0, false, SmartFieldConcatSeparator.Space);
	}	
		
	public eclLightSpeedIndexSchemaField(String name, String id, String type, String dType, int len, boolean select, String lsiID, boolean display, int priority) {
		init(name, id, type, dType, len, select, lsiID, display, priority, 0, false, SmartFieldConcatSeparator.Space);
	}	
	
	public eclLightSpeedIndexSchemaField(String name, String id, String type, String dType, int len, boolean select, String lsiID, boolean display, int priority, int displaySort) {
		init(name, id, type, dType, len, select, lsiID, display, priority, displaySort, false, SmartFieldConcatSeparator.Space);
	}	
	
	public eclLightSpeedIndexSchemaField(String name, String id, String type, String dType, int len, boolean select, String lsiID, boolean display, 
											int priority, int displaySort, boolean mv, SmartFieldConcatSeparator sep) {
		init(name, id, type, dType, len, select, lsiID, display, priority, displaySort, mv, sep);
	}	
	
	/**
	 * Every constructor ends here, and group id and name always start as "" because no constructor
	 * takes them.
	 */
	private void init(String name, String id, String type, String dType, int len, boolean select, String lsiID, boolean display, 
			int pr, int ds, boolean mv, SmartFieldConcatSeparator sep) { 
		this.fieldName = name;
		this.fieldId = id;
		this.fieldType = type;
		this.dataType = dType;
		this.selected = select;
		this.lsiId = lsiID;
		this.displayable = display;
		this.dataLen = len;
		this.groupId = "";
		this.groupName = "";
		this.priority = pr;
		this.displaySort = ds;
		this.multiValued = mv;
		this.separator = sep;
	}
		
    @Override
    public int compareTo(Object another) {
        // Ordering uses fieldName alone, in String's case-sensitive order; comparing with a
        // non-field throws ClassCastException, and a null name throws NullPointerException.
        return this.getFieldName().compareTo(((eclLightSpeedIndexSchemaField)another).getFieldName());
    }
    
	public void debug() {
		
		System.out.println("SchemaField data:");
    	System.out.println("fieldName = " + this.fieldName);
    	System.out.println("fieldId = " + this.fieldId);
    	System.out.println("fieldtype = " + this.fieldType);
    	System.out.println("datatype = " + this.dataType);
    	System.out.println("data len = " + this.dataLen);
    	System.out.println("selected = " + this.selected);

    	System.out.println("solrId = " + this.lsiId);

    	System.out.println("displayable = " + this.displayable);
    	System.out.println("groupName = " + this.groupName);
    	System.out.println("groupId = " + this.groupId);
    	System.out.println("priority = " + this.priority);
    	System.out.println("displaySort = " + this.displaySort);
    	System.out.println("multiValued = " + this.multiValued);
    	System.out.println("separator = " + this.separator);

	}

	public boolean isFacetable() {
		// With no profile given, the answer comes from this field's own type.
		return this.isFacetable(null, null);
	}
	
	public boolean isFacetable(String searchProfileId, eclLightSpeedIndexConfig config) {
		
		// A profile override applies only when config is present and the profile id is non-blank
		// after trimming.
		if (config != null && searchProfileId != null && searchProfileId.trim().length() > 0) {
			eclLSISearchProfileField searchProfile = config.getCloudLSISearchProfiles().getSearchProfile(searchProfileId);
			if (searchProfile != null && searchProfile.getLsifields() != null) {
				// If the profile, its map or the entry is missing, control falls through to this
				// field's own type.
				eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField) searchProfile.getLsifields().get(this.getLsiId());
				if (field != null) {
					// The profile field's type wins over this field's own type; for example, own
					// Searchable but profile Both returns true.
					if (field.getFieldType().equalsIgnoreCase(facetable) || field.getFieldType().equalsIgnoreCase(both))
						return true;
					else
						return false;
				}
			}
		}
		
		// Categorizable and Both return true, while Searchable and Neither return false.
		if (this.fieldType.equalsIgnoreCase(facetable) || this.fieldType.equalsIgnoreCase(both))
			return true;
		else
			return false;
	}

	public boolean isSearchable() {
		// Only Searchable and Both pass here, and no profile override is consulted.
		if (this.fieldType.equalsIgnoreCase(searchable) || this.fieldType.equalsIgnoreCase(both))
			return true;
		else
			return false;
	}

	/**
	 * Example: a string field of length 300 gives "text" when useTextField is true and
	 * minTextLength is 256, and "varchar(300)" when useTextField is false; float always gives
	 * "decimal(9,2)", and unknown types give "varchar(100)".
	 */
	public String getSQLDataType(boolean useTextField, int minTextLength) {
		
		// strings of at least minTextLength become text when useTextField is set
		
		if (this.dataType.equals(db_int)) {
			return "int";
		} else if (this.dataType.equals(db_bigint)) {
			return "bigint";
		} else if (this.dataType.equals(db_float)) {
			return "decimal(9,2)";
		} else if (this.dataType.equals(db_str)) {
			if (useTextField && this.dataLen >= minTextLength) {
				return "text";
			} else {			
				return "varchar(" + this.dataLen + ")";
			}
		} else {
			return "varchar(100)";						
		}
	}

	public String getSQLDataType() {
		// This form never returns "text", because useTextField is false.
		return this.getSQLDataType(false, 0);
	}
	
	// return the largest byte length this field's data can be
	public int getSQLDataLen() {
		// Example: int or float with length 4 gives 4, bigint with length 4 gives 8, and a string
		// of length 50 gives 150; unknown types give 300, three times the 100 of their fallback
		// varchar(100).
		if (this.dataType.equals(db_int)) {
			return this.dataLen;
		} else if (this.dataType.equals(db_bigint)) {
			return this.dataLen * 2;
		} else if (this.dataType.equals(db_float)) {
			return this.dataLen;
		} else if (this.dataType.equals(db_str)) {
			return this.dataLen * 3;		
		} else {
			return 300;
		}
	}	

	/* setters and getters */
	
	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getLsiId() {
		return lsiId;
	}

	public void setLsiId(String lsiId) {
		this.lsiId = lsiId;
	}

	public boolean isDisplayable() {
		return displayable;
	}

	public void setDisplayable(boolean displayable) {
		this.displayable = displayable;
	}

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getPriority() {
		// This reads this field's own priority, because no profile is given.
		return this.getPriority(null, null);
	}
	
	/**
	 * Follows the same override rule as isFacetable, except the profile's priority is used only
	 * when that profile field is facetable by its own type; otherwise this field's priority
	 * stands.
	 */
	public int getPriority(String searchProfileId, eclLightSpeedIndexConfig config) {
		if (config != null && searchProfileId != null && searchProfileId.trim().length() > 0) {
			eclLSISearchProfileField searchProfile = config.getCloudLSISearchProfiles().getSearchProfile(searchProfileId);
			if (searchProfile != null && searchProfile.getLsifields() != null) {
				eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField) searchProfile.getLsifields().get(this.getLsiId());
				// isFacetable() and getPriority() are called here in their no-argument forms, so
				// they read the profile field's own values and start no further profile lookup.
				if (field != null && field.isFacetable()) {
					// we store priority on the facteable field in the lsi configuration
					return field.getPriority();
				}
			}
		}
		return this.priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getDisplaySort() {
		return displaySort;
	}

	public void setDisplaySort(int displaySort) {
		this.displaySort = displaySort;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	public void setMultiValued(boolean multiValued) {
		this.multiValued = multiValued;
	}

	public SmartFieldConcatSeparator getSeparator() {
		return separator;
	}

	public void setSeparator(SmartFieldConcatSeparator separator) {
		this.separator = separator;
	}

}
