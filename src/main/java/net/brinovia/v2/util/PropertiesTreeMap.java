/*
 * Sorted string map whose keys are dot-separated paths compared segment by segment;
 * PropertiesTree.flatten fills one so entries come out in path order.
 */
package net.brinovia.v2.util;

import java.util.Comparator;
import java.util.TreeMap;

public class PropertiesTreeMap extends TreeMap<String, String> {

	public static final Comparator<String> KEYS_COMPARATOR = new Comparator<String>() {
		@Override
		public int compare(String key1, String key2)
		{
			String[] parts1 = key1.split("\\.");
			int len1 = parts1.length;
			String[] parts2 = key2.split("\\.");
			int len2 = parts2.length;
			int comp = 0;
			for (int i = 0; i < (len1 > len2 ? len1 : len2); i++)
			{
				// Segments compare as strings, so "a.10" sorts before "a.9"; when one key is a
				// prefix of the other, the shorter one sorts first, so "a.b" comes before "a.b.c".
				if (len1 > i && len2 > i)
				{
					comp = parts1[i].compareTo(parts2[i]);
					if (comp != 0)
					{
						return comp;
					}
				}
				else
				{
					return Integer.compare(len1, len2);
				}
			}
			return comp;
		}
	};

	public PropertiesTreeMap()
	{
		super(KEYS_COMPARATOR);
	}

}
