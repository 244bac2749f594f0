/*
 * Parses a postal code string into a normalized US ZIP form. Each constructor runs parse, which
 * resets all fields and then checks the trimmed input against StringUtil.US_POSTAL_CODE_PATTERN.
 * Only input that passes is split into its five- and four-digit parts; other input keeps just its
 * raw text, leaving the normalized form empty. getPostalCode returns the normalized form, and
 * isValid accepts only US codes.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brinovia.v2.util.StringUtil;

public class PostalCode implements Serializable {
	private String unparsed;
	private String parsed;
    private String USAZip4;
    private String USAZip5;
	
	public PostalCode() {
		parse("");
	}
	
	public PostalCode(String postalCode) {
		parse(postalCode);
	}
	
	/**
	 * Copies by reparsing ref's normalized value, so the copy's raw text is that value, not ref's
	 * original input.
	 */
	public PostalCode(PostalCode ref) {
		parse(ref.getPostalCode());
	}

	private void init(String postalCode) {
		this.unparsed = postalCode;
	    this.USAZip5 = "";
	    this.USAZip4 = "";
	    this.parsed = "";
	}
	
	private void parse(String postalCode) {
		init(postalCode);
	    
	    Matcher validator = StringUtil.US_POSTAL_CODE_PATTERN.matcher(unparsed.trim());
	    	    
	    if(!validator.matches()) {
	    	// Postal code is entirely invalid, we bailout before parsing and return what we've got
	    	return;
	    }
	    
	    // Extract Pieces
    	String zip5 = "";
    	String zip4 = "";
        // Runs on the untrimmed text with find, taking the first five-digit run: for input that
        // passed the check, "12345-6789" gives 12345 and 6789 and parsed "12345-6789", while
        // "12345" leaves group 2 null and parsed "12345".
        Matcher parser = parseUSA.matcher(unparsed);
        if(parser.find()) {
        	if(parser.groupCount() > 0 && parser.group(1) != null) zip5 = parser.group(1);
        	if(parser.groupCount() > 1 && parser.group(2) != null) zip4 = parser.group(2);
        }
    	if(zip5.length() == 5) {
    		USAZip5 = zip5;
    		parsed += USAZip5;
    	}
    	if(zip4.length() == 4) {
    		USAZip4 = zip4;
    		parsed += "-" + USAZip4;
    	}
	}

	public void debug() {
		System.out.println("PostalCode data:");
		System.out.println("Unparsed Postal Code = \"" + unparsed + "\"");
		System.out.println("Parsed Postal Code   = \"" + parsed + "\"");
		System.out.println("USA Zip5             = \"" + USAZip5 + "\"");
		System.out.println("USA Zip4             = \"" + USAZip4+ "\"");		
	}

	public final String getPostalCode() {
	      return parsed;
	}
		    

	public final String getUSAZip5() {
		    return USAZip5;   // empty if not valid or does not apply
	}
		    

	public final String getUSAZip4() {
		    return USAZip4;  // empty if not valid or does not apply
	}


	boolean isValid() {
        return isUSA();
    }

    boolean isUSA() {
        return isUSAZip5() || isUSAZip9();
    }

    /**
     * A five-digit code counts as Zip5 only when no four-digit extension was parsed; with one it
     * is Zip9.
     */
    boolean isUSAZip5() {
        return USAZip5.length() == 5 && USAZip4.length() != 4;
    }

    boolean isUSAZip9() {
        return USAZip5.length() == 5  && USAZip4.length() == 4;
    } 
	
	private static Pattern parseUSA   = Pattern.compile( "(\\d{5})(?:[-\\s])*(\\d{4})*");
	
}
