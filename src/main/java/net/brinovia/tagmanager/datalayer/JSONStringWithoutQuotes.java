package net.brinovia.tagmanager.datalayer;

import org.json.JSONString;

/**
 * JSONString implementation that does not add quotes around the value it contains, so the value
 * is written into the JSON output as-is.
 */
public class JSONStringWithoutQuotes implements JSONString {
	/**
	 * Written into JSON output exactly as given, so it must already be valid JSON text.
	 */
	private final String value;

	public JSONStringWithoutQuotes(String value) {
		this.value = value;
	}

	/**
	 * Lets a number be written without quotes, for example 3 instead of "3".
	 */
	public JSONStringWithoutQuotes(int value) {
		this.value = String.valueOf(value);
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public String toJSONString() {
		return value;
	}
}
