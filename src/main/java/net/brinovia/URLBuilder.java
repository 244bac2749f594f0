package net.brinovia;

import com.google.common.net.UrlEscapers;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a path, query and fragment. The rewrite version "1.1" selects the "index~" form; any
 * other version gives path?query#fragment.
 */
public class URLBuilder {
	boolean is_v11;
	String separator;
	
	private final StringBuilder path = new StringBuilder();
	/**
	 * One value per name, and a later add overwrites it. Query order comes from
	 * URLParameterComparator.
	 */
	private final TreeMap<String, String> params =
			new TreeMap<>(new URLParameterComparator());
	private String fragment = "";
	
	public URLBuilder() {
		is_v11 = eclSystem.getRewriteVersion().equals("1.1");
		
		separator = String.valueOf(eclSystem.getRewriteChar());
	}
	
	/**
	 * Decoding first means input that is already escaped is not escaped twice. For example, "Tom &
	 * Jerry" becomes "Tom _and_ Jerry" and then "Tom%20_and_%20Jerry".
	 */
	public static String escapePathSegment(String value) {
		// Decode first, to ensure no double-escaping
		value = eclSystem.URLDecode(value);
		
		// Replace '&' so it is not taken as a parameter delimiter.
		value = value.replace("&", "_and_");
		
		// Now escape all the other chars.
		return UrlEscapers.urlPathSegmentEscaper().escape(value);
	}//escapePathSegment
	
	public static String escapeParamValue(String value) {
		// Spaces become underscores rather than '+', so "red shoe" is sent as "red_shoe".
		value = value.replace(" ", "_");
		return UrlEscapers.urlFormParameterEscaper().escape(value);
	}//escapeParamValue
	
	public static String escapeFragment(String value) {
		return UrlEscapers.urlFragmentEscaper().escape(value);
	}//escapeFragment
	
	public void addPathSegment(String value, boolean escape) {
		// Only ensure value starts with separator if path is already non-empty
		if (path.lastIndexOf(separator) != path.length()-1 &&
				value.indexOf(separator) != 0) {
			path.append(separator);
		}
		
		if (escape)
			path.append(escapePathSegment(value));
		else
			path.append(value);
	}//addPathSegment
	
	/**
	 * Unescaped by default, unlike moveParamToPath, which escapes by default.
	 */
	public void addPathSegment(String value) {
		addPathSegment(value, false);
	}//addPathSegment
	
	public String getPath() {
		if (path.length() > 0)
			return path.toString();
		else
			return "index.jsp";
	}//getPath
	
	public void replaceFirstInPath(String from, String to) {
		int index = path.indexOf(from);
		if (index != -1) {
			path.replace(index, index+from.length(), to);
		}
	}//replaceInPath
	
	/**
	 * The search resumes after the inserted text, so a replacement that contains from, such as "a"
	 * to "aa", cannot loop.
	 */
	public void replaceAllInPath(String from, String to) {
		int index = path.indexOf(from);
		while (index != -1) {
			path.replace(index, index+from.length(), to);
			index = path.indexOf(from, index+to.length());
		}
	}//replaceInPath
	
	public void addParam(String name, String value) {
		addParam(name, value, true);
	}//addParam
	
	/**
	 * Null values are always skipped, and empty ones only when addEmpty is false. Values are
	 * stored and emitted as given; escaping is left to the caller.
	 */
	public void addParam(String name, String value, boolean addEmpty) {
		if (name == null || name.isEmpty())
			return;

		if(value == null || (value.isEmpty() && !addEmpty))
			return;
		
		params.put(name, value);
	}//addParam
	
	public void addParam(String param, boolean addEmpty) {
		if (!param.contains("="))
			return;
		
		// "a=b=c" gives name "a" and value "b". "a=" gives an empty value. "=b" gives an empty
		// name, which is dropped.
		String[] parts = param.split("=");
		String name = parts[0];
		String value = parts.length > 1 ? parts[1] : "";
		addParam(name, value, addEmpty);
	}//addParam
	
	public boolean containsParam(String name) {
		return params.containsKey(name);
	}//containsParam
	
	public String getParamValue(String name) {
		if (containsParam(name))
			return params.get(name);
		else
			return "";
	}//getParamValue
	
	public void renameParam(String from, String to) {
		if (containsParam(from)) {
			// Overwrites any existing parameter named to, and keeps an empty value.
			addParam(to, getParamValue(from));
			removeParam(from);
		}
	}//renameParam
	
	public void removeParam(String name) {
		params.remove(name);
	}//removeParam
	
	/**
	 * Version 1.1 writes the name and the value as segments, with an empty value written as
	 * "empty". Otherwise only a non-empty value is added. The given value is used instead of the
	 * stored one.
	 */
	public void moveParamToPath(String param, String value, boolean escape) {
		if (containsParam(param)) {
			if (is_v11)
				addPathSegment(param, escape);

			if (!value.isEmpty())
				addPathSegment(value, escape);
			else if (is_v11)
				addPathSegment("empty", escape);
			
			removeParam(param);
		}
	}//moveParamToPath
	
	public void moveParamToPath(String param, boolean escape) {
		if (containsParam(param))
			moveParamToPath(param, getParamValue(param), escape);
	}//moveParamToPath
	
	public void moveParamToPath(String param) {
		moveParamToPath(param, true);
	}//moveParamToPath
	
	public String getQueryString() {
		StringBuilder query = new StringBuilder();
		String prefix = "";
		// Produces "name=value" pairs joined by '&' without a leading '?'.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			query.append(prefix);
			prefix = "&";
			query.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return query.toString();
	}//getQueryString
	
	public void setFragment(String value) {
		fragment = escapeFragment(value);
	}//setFragment
	
	public String getFragment() {
		return fragment;
	}//getFragment
	
	public String getURL() {
		if (is_v11)
			return getURL_v11();
		else
			return getURL_v20();
	}//getURL
	
	private String getURL_v20() {
		String _path = getPath();
		String _query = getQueryString();
		String _fragment = getFragment();
		
		if (_query.isEmpty()) {
			// If the fragment is empty, then just return the path
			if (_fragment.isEmpty())
				return _path;
			
			// Otherwise, build a uri w/ the path and fragment
			return _path + "#" + _fragment;
		}
		
		// We know the query exists, if the fragment is empty, just return
		// the path and query
		if (_fragment.isEmpty())
			return _path + "?" + _query;
		
		// All three are set, build the uri
		return _path + "?" + _query + "#" + _fragment;
	}//getURL_v20
	
	private String getURL_v11() {
		String _path = getPath();
		if (_path.isEmpty()) {
			_path = "index.jsp";
		} else {
			// The "index~" prefix is fixed whatever the separator. For example, path "shoes" gives
			// "index~shoes".
			_path = "index~" + _path;
		}
		
		String _query = getQueryString();
		String _fragment = getFragment();
		
		if (_query.isEmpty()) {
			// If the fragment is empty, then just return the path
			if (_fragment.isEmpty())
				return _path;
			
			// Otherwise, build a uri w/ the path and fragment
			return _path + "#" + _fragment;
		}
		
		// We know the query exists, if the fragment is empty, just return
		// the path and query
		if (_fragment.isEmpty())
			return _path + "?" + _query;
		
		// All three are set, build the uri
		return _path + "?" + _query + "#" + _fragment;
	}//getURL_v11

}//URLBuilder
