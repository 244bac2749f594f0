/*
 * Builds a tree from delimited key paths such as "a.b.c", with one node per path segment and the
 * value stored on the node for the last segment. The tree can be flattened back into a sorted
 * path-to-value map, sliced by position in that map, filtered by substring or wildcard, and
 * converted to and from JSON. Insertion walks down the branches that match each segment and
 * creates any missing nodes through the private constructor, which recurses back into the same
 * insertion method. getSubTree and filterBy both work on the flattened map and rebuild their
 * result through upsertBranchPath on a new tree that uses the default delimiter.
 */
package net.brinovia.v2.util;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

public class PropertiesTree implements JSONizable<PropertiesTree> {

	private static final String DEFAULT_NODE_DELIMITER = ".";
	private static final String DEFAULT_NODE_DELIMITER_REGEX = "\\.";

	private static JSONPersister persister = new JSONPersister();

	// instance properties

	private String id;
	/**
	 * Holds the full original key, such as "a.b.c", and is set only on leaf nodes; flatten uses it
	 * as the map key.
	 */
	private String pathToLeaf;
	private boolean leaf = false;
	private String leafValue;
	/**
	 * Collects the non-empty values passed through this node during upserts; as a set, it counts
	 * equal values once in getLeafCount.
	 */
	private Set<String> leafValues = new HashSet<String>();
	private List<PropertiesTree> branches = new ArrayList<PropertiesTree>();
	private String nodeDelimiter = DEFAULT_NODE_DELIMITER;
	/**
	 * splitNodePath splits on this regex form, not on nodeDelimiter.
	 */
	private String nodeDelimiterRegEx = DEFAULT_NODE_DELIMITER_REGEX;

	// constructors

	public PropertiesTree()
	{
		super();
	}

	public PropertiesTree(String id)
	{
		this();
		setID(id);
	}

	public PropertiesTree(String id, String nodeDelimiter, String nodeDelimiterRegEx)
	{
		this(id);
		setNodeDelimiter(nodeDelimiter);
		setNodeDelimiterRegEx(nodeDelimiterRegEx);
	}

	/**
	 * thisBranchPathParts comes from splitNodePath and holds at most two entries: the first
	 * segment and the unsplit rest. With one entry the node is a leaf; with two, the rest is
	 * inserted below it, so ["a","b.c"] gives a, then b, then leaf c.
	 */
	private PropertiesTree(String pathToLeaf, String[] thisBranchPathParts, String leafValue)
	{
		super();

		setID(thisBranchPathParts[0]);

		// set leaf properties

		if (thisBranchPathParts.length == 1)
		{
			setLeaf(true);
			setLeafValue(leafValue);
			setPathToLeaf(pathToLeaf);
		}

		// add branches as needed

		if (thisBranchPathParts.length > 1)
		{
			internal_upsertBranchPath(pathToLeaf, thisBranchPathParts[1], leafValue);
		}
	}

	// static methods

	public static PropertiesTree fromJSON(String json) throws Exception
	{
		return persister.fromJSON(json, PropertiesTree.class);
	}

	// instance methods

	public String toJSON()
	{
		return toString();
	}

	public Map<String, String> flatten()
	{
		// The map's comparator orders keys segment by segment, which gives getSubTree a stable
		// order to count positions from.
		Map<String, String> flattenedTree = new PropertiesTreeMap();
		flatten(flattenedTree);
		return flattenedTree;
	}

	private void flatten(Map<String, String> keyValuePairs)
	{
		for (PropertiesTree branch : branches)
		{
			if (branch.isLeaf())
			{
				keyValuePairs.put(branch.getPathToLeaf(), branch.getLeafValue());
			}
			// A node can be both a leaf and a parent, for example when both "a" and "a.b" are set,
			// so recursion continues after a leaf is written.
			branch.flatten(keyValuePairs);
		}
	}

	public PropertiesTree getSubTree(int startNum, int len)
	{
		Map<String, String> flattenedTree = flatten();
		// startNum is 1-based and len counts entries in flattened order; startNum 3 with len 2
		// gives endNum 4 and keeps entries 3 and 4.
		int endNum = startNum + (len - 1);

		// quick logic of don't need to alter properties tree

		if (startNum == 1 && endNum == flattenedTree.size())
		{
			// When the range covers every entry, this tree itself is returned rather than a copy.
			return this;
		}

		// subset properties and create new tree

		PropertiesTree subTree = new PropertiesTree(getID());
		int num = 0;
		for (String branchID : flattenedTree.keySet())
		{
			++num;
			if (num < startNum)
			{
				continue;
			}
			if (num > endNum)
			{
				break;
			}
			subTree.upsertBranchPath(branchID, flattenedTree.get(branchID));
		}

		// return tree

		return subTree;
	}

	public PropertiesTree filterBy(String searchTerm, boolean searchKeys, boolean searchLeafValues, PropertiesTreeMap... otherTreesToSearch)
	{
		PropertiesTree filteredTree = new PropertiesTree(getID());
		if (!searchKeys && !searchLeafValues)
		{
			return filteredTree;
		}
		// Matching is case-insensitive; a term containing "*" goes to StringUtil.containsWildcard,
		// and any other term uses a plain substring test.
		boolean isWildcardSearch = searchTerm.contains("*");
		Map<String, String> flattenedTree = flatten();
		for (String branchID : flattenedTree.keySet())
		{
			String leafValue = flattenedTree.get(branchID);
			boolean keysMatch = searchKeys && (isWildcardSearch ? StringUtil.containsWildcard(branchID.toUpperCase(), searchTerm.toUpperCase()) : StringUtil.containsIgnoreCase(branchID, searchTerm));
			boolean valuesMatch = searchLeafValues && (isWildcardSearch ? StringUtil.containsWildcard(leafValue.toUpperCase(), searchTerm.toUpperCase()) : StringUtil.containsIgnoreCase(leafValue, searchTerm));
			if (keysMatch || valuesMatch)
			{
				filteredTree.upsertBranchPath(branchID, leafValue);
			}
			else
			{
				// search other trees' leaf values as well

				if (searchLeafValues)
				{
					// An entry also matches when another flattened map holds a value under the
					// same key that contains the term; wildcards are not applied here, and the
					// value kept is still this tree's own.
					for (PropertiesTreeMap otherFlattenedTree : otherTreesToSearch)
					{
						String otherLeafValue = otherFlattenedTree.get(branchID);
						if (!StringUtil.isEmpty(otherLeafValue) && otherLeafValue.toUpperCase().contains(searchTerm.toUpperCase()))
						{
							filteredTree.upsertBranchPath(branchID, leafValue);
							break;
						}
					}
				}
			}
		}
		return filteredTree;
	}

	public void upsertBranchPath(String pathToLeaf, String leafValue)
	{
		internal_upsertBranchPath(pathToLeaf, pathToLeaf, leafValue);
	}

	/**
	 * pathToLeaf stays the full key so it can be stored on the leaf, while thisBranchPath is the
	 * part still to be placed below this node.
	 */
	private void internal_upsertBranchPath(String pathToLeaf, String thisBranchPath, String leafValue)
	{
		// store leaf value

		if (!StringUtil.isEmpty(leafValue))
		{
			leafValues.add(leafValue);
		}

		// locate/append branch

		String[] branchPathParts = splitNodePath(thisBranchPath);
		for (PropertiesTree branch : branches)
		{
			// Only the first branch with a matching ID is used, and the method returns after it,
			// so upserting an existing key updates that node instead of adding a second one.
			if (StringUtil.nullEquals(branch.getID(), branchPathParts[0])) // already exists
			{
				// update leaf value?

				if (branch.isLeaf())
				{
					branch.setLeafValue(leafValue);
				}

				// recursively set nested branches

				if (branchPathParts.length > 1)
				{
					branch.internal_upsertBranchPath(pathToLeaf, branchPathParts[1], leafValue);
				}

				// stop processing

				return;
			}
		}

		// append branch

		branches.add(new PropertiesTree(pathToLeaf, branchPathParts, leafValue));
	}

	@JsonIgnore
	public PropertiesTree getBranch(String branchID)
	{
		// Searches depth first, checking each branch before its subtree, and returns the first
		// node anywhere below with that ID, or null if none matches.
		for (PropertiesTree branch : branches)
		{
			if (StringUtil.nullEquals(branchID, branch.getID()))
			{
				return branch;
			}
			branch = branch.getBranch(branchID);
			if (branch != null)
			{
				return branch;
			}
		}
		return null;
	}

	@JsonIgnore
	public int getLeafCount()
	{
		return leafValues.size();
	}

	// property accessors and mutators

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getPathToLeaf() {
		return pathToLeaf;
	}

	public void setPathToLeaf(String pathToLeaf) {
		this.pathToLeaf = pathToLeaf;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getLeafValue() {
		// Any value that StringUtil.isEmpty rejects reads as an empty string.
		return !StringUtil.isEmpty(leafValue) ? leafValue : "";
	}

	public void setLeafValue(String leafValue) {
		this.leafValue = leafValue;
	}

	public List<PropertiesTree> getBranches() {
		return branches;
	}

	public void setBranches(List<PropertiesTree> branches) {
		this.branches = branches;
	}

	@JsonIgnore
	public String getNodeDelimiter() {
		return nodeDelimiter;
	}

	@JsonIgnore
	public void setNodeDelimiter(String nodeDelimiter) {
		this.nodeDelimiter = nodeDelimiter;
	}

	@JsonIgnore
	public String getNodeDelimiterRegEx() {
		return nodeDelimiterRegEx;
	}

	@JsonIgnore
	public void setNodeDelimiterRegEx(String nodeDelimiterRegEx) {
		this.nodeDelimiterRegEx = nodeDelimiterRegEx;
	}

	// internal methods

	private String[] splitNodePath(String nodePath)
	{
		if (StringUtil.isEmpty(nodePath))
		{
			throw new RuntimeException("nodePath cannot be null or empty");
		}
		// A split limit of 2 returns the first segment and the rest, so "a.b.c" gives ["a","b.c"].
		return nodePath.split(getNodeDelimiterRegEx(), 2);
	}

	@Override
	public String toString()
	{
		try
		{
			// A failure is returned as text instead of thrown, so toJSON does not throw.
			return persister.toJSON(this);
		}
		catch (Exception exc)
		{
			return "Failed to convert to JSON: " + exc.getMessage();
		}
	}

}
