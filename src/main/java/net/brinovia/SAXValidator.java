/*
 * Acts as a SAX ErrorHandler that records whether parsing reported any problem. Warnings, errors
 * and fatal errors all clear the valid flag. Warnings and errors go to eclSystem.alert, while
 * fatal errors print to standard output. No handler throws. Call reset before reusing one instance
 * for another document, and read isValid after parsing.
 */
package net.brinovia;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SAXValidator implements ErrorHandler
{
	private boolean valid = true;
	
	public boolean isValid()
	{
		return valid;
	}
	
	public void reset()
	{
		valid = true;
	}
	
	public void warning(SAXParseException exception) throws SAXException
	{
		eclSystem.alert(LogCategory.FileIO, LogLevel.Warn, "SAXValidator::warning", "Warning: " + exception.getMessage() + " at line " + exception.getLineNumber() + ", column " + exception.getColumnNumber());
		valid = false;
	}
	
	public void error(SAXParseException exception) throws SAXException
	{
		eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "SAXValidator::error", "Error: " + exception.getMessage() + " at line " + exception.getLineNumber() + ", column " + exception.getColumnNumber());
		valid = false;
	}
	
	public void fatalError(SAXParseException exception) throws SAXException
	{
		System.out.println("Fatal Error: " + exception.getMessage());
		System.out.println(" at line " + exception.getLineNumber() + ", column " + exception.getColumnNumber());
		valid = false;
	}
}
