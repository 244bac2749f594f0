/*
 * Holds at most one Timestamp per type string and converts that set to and from DOM XML.
 * loadFromXML reads the first Timestamps element under a parent and builds Timestamps from their
 * EpochTimeMs and Type children. It passes them to setTimestamps, while createDocElement writes
 * the map back out in the same layout. Every insert keys on Timestamp.getType(), so a later
 * timestamp replaces an earlier one of the same type.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TimestampSet {
	
	/** A Map from String Type values to Timestamp objects. Each Timestamp must have a unique Type! */
	private Map<String, Timestamp> type2Timestamp = new HashMap<String, Timestamp>();
	
	public TimestampSet () {}
	
	public TimestampSet (List<Timestamp> timestamps) {
		setTimestamps(timestamps);
	}
	
	public void clear() {
		type2Timestamp.clear();
	}

	/**
	 * Returns the field itself, so changes made through it change this set.
	 */
	public Map<String, Timestamp> getType2Timestamp() {
		return type2Timestamp;
	}

	public void setType2Timestamp(Map<String, Timestamp> type2Timestamp) {
		this.type2Timestamp = type2Timestamp;
	}
	
	public Collection<Timestamp> getTimestamps () {
		return type2Timestamp.values();
	}
	
	public Timestamp getTimestamp (String type) {
		return type2Timestamp.get(type);
	}
	
	/**
	 * Clears first, so the set ends up holding only the given list; with duplicate types the last
	 * one in the list wins.
	 */
	public void setTimestamps (List<Timestamp> timestamps) {
		type2Timestamp.clear();
		for (Timestamp timestamp : timestamps) {
			type2Timestamp.put(timestamp.getType(), timestamp);
		}
	}
	
	public void upsertTimestamp (Timestamp timestamp) {
		type2Timestamp.put(timestamp.getType(), timestamp);
	}
	
	public void removeTimestamp (String type) {
		type2Timestamp.remove(type);
	}
	
	public void upsertTimestamp (String type) {
		upsertTimestamp(new Timestamp(type));
	}
		
	/**
	 * Writes nothing for a null or empty map; otherwise one Timestamps element with a Timestamp
	 * child per entry, in HashMap iteration order.
	 */
	public void createDocElement(Document request, Element parentElmt) {
		if(type2Timestamp == null || type2Timestamp.isEmpty()) 
			return;
		
		Element timestampsElmt, timestampElmt;
				
		timestampsElmt = eclSystem.createElement(request, parentElmt, "Timestamps");
		for (Timestamp timestamp : type2Timestamp.values()) {
			timestampElmt = eclSystem.createElement(request, timestampsElmt, "Timestamp");
			eclSystem.createTextElement(request, timestampElmt, "EpochTimeMs", timestamp.getEpochTimeMs().toString());
			eclSystem.createTextElement(request, timestampElmt, "Type", timestamp.getType());
		}
	}
	
	public void loadFromXML (Element parentElement) {
		
		List<Timestamp> timestampsList = new ArrayList<Timestamp>();
		
		Node timestampsNode = null,  childNode = null;
		NodeList 
			timestampsNodeList = parentElement.getElementsByTagName("Timestamps"),
			timestampElmts = null,
			timestampChildNodes = null
		;
		
		// With no Timestamps element the current contents are kept; they are replaced only when
		// one exists.
		if (timestampsNodeList.getLength() <= 0)
			return;
		
		timestampsNode = timestampsNodeList.item(0); 
		timestampElmts = timestampsNode.getChildNodes();
		
		// Every child node is visited, not only elements, and each gets a fresh Timestamp; those
		// left empty are dropped by the isEmpty check below.
		for(int i = 0; i < timestampElmts.getLength(); i++) {
			
			Timestamp timestamp = new Timestamp();
			
			timestampChildNodes = timestampElmts.item(i).getChildNodes();
			
			for (int j = 0; j < timestampChildNodes.getLength(); j++) {
				childNode = timestampChildNodes.item(j);
				String 
					nodeName = childNode.getNodeName(),
					nodeValue = childNode.getTextContent();

				if (StringUtil.nullEquals(nodeName, "EpochTimeMs")) {
					try {
						timestamp.setEpochTimeMs(Long.parseLong(nodeValue));
					} catch (NumberFormatException nfe) {
						// A bad number is only logged as a warning; the Type is still read and the
						// timestamp may still be kept.
						eclSystem.alert(LogCategory.System, LogLevel.Warn, 
								nodeValue + " is not a valid EpochTimeMs", nodeValue + " in <" + parentElement.getNodeName() + "><Timestamps> node is not a valid EpochTimeMs");
					}
				}
				else if(StringUtil.nullEquals(nodeName, "Type") ) 
					timestamp.setType(nodeValue);
			}
			
			if (!timestamp.isEmpty()) {
				timestampsList.add(timestamp);
			}
		}
		
		setTimestamps(timestampsList);
	}
	
}
