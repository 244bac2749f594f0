package net.brinovia.filter;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclAddress;
import net.brinovia.eclProduct;
import net.brinovia.eclUser;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is a serializable tree structure designed to make it easier to
 * formalize multi-level, complex filters of AccessFilters.
 * 
 * For example, if a white-list is defined that contains of the following restrictions:
 * 	-User belongs to any of userGroups [1,2,3]
 * 	-User is in any of the states [UT, CA, AZ]
 * 	-User belongs to all of the userGroups [4,5,6]
 * 	-Product has any of the categories [12,13]
 * 
 * The restrictions above require a tree structure, where every inner node combines
 * its children with AND or OR, and every leaf is an AccessFilter with its own criteria.
 * 
 * The tree is saved as JSON through the JSONPersister.
 */
public class AccessFilterTree
implements AccessFilterIF {
	
	/**
	 * One persister is shared by every tree, and the static block sets its output mode before
	 * fromJSON or toString can use it.
	 */
	private static JSONPersister persister = new JSONPersister();
	static {
		persister.setFlatOutput(true);
	}
	
	//NOTE: default constructor must be retained for persister
	public AccessFilterTree() {
		
		// The persister needs this no-argument constructor. The top level starts as AND.
		this(true); //Defaults to an AND condition at the top
		
	}
	
	public AccessFilterTree(boolean ANDOperator) {
		
		this.ANDOperator = ANDOperator;
		
	}
	
	/**
	 * The operator keeps its default AND. Each child goes through addFilter, so the first child
	 * without a leaf throws.
	 */
	public AccessFilterTree(List<AccessFilterIF> childFilters) {
		
		for (AccessFilterIF filter : childFilters) {
			
			this.addFilter(filter);
			
		}
		
	}
	
	/**
	 * Convenience method to create an AccessFilterTree from JSON string.
	 * Also handles legacy AccessFilter strings.
	 */
	public static AccessFilterTree fromJSON(String accessTreeJSON) {
		
		// This default AND tree is returned for empty input. It is also filled by the legacy path,
		// which may switch it to OR.
		AccessFilterTree tree = new AccessFilterTree(true); //Default is an AND at top
		
		//Check for null or empty, blanket access return wide-open tree
		if (StringUtil.isEmpty(accessTreeJSON)) {
			
			//Build an individual, empty AccessFilter
			tree.addFilter(new AccessFilter());
			return tree;
			
		}
		
		/*
		 * Serialize to the tree from JSON, unless it is in the "old" format
		 * Old format is pipe-delimited ('|') and we would get an Exception
		 */
		try {
			
			// Any exception from the persister, not only a format mismatch, sends the input to the
			// legacy parser. In that case tree is still the empty default.
			tree = persister.fromJSON(accessTreeJSON, AccessFilterTree.class);
			
		} catch (Exception ioe) {
			
			//Not JSON, so load the string as legacy filters into the default tree
			addLegacyFilters(tree, accessTreeJSON);
			
		}
				
		return tree;
				
	}
	
	/**
	 * Adds the filters of a legacy access list string to the given tree,
	 * so older filter definitions remain usable.
	 * 
	 * @param tree					The AccessFilterTree instance to load
	 * @param legacyFilterStr		LEGACY PIPE-DELIMITED String representation of a series of filters
	 * 									EX:
	 * 										+ZIP_CODE=84601,84602|+USER_GROUP=1|+USER_GROUP=2
	 * 										-STATE=WA
	 */
	private static void addLegacyFilters(AccessFilterTree tree, String legacyFilterStr) {
		
		//Check for blanket-access String, return wide-open filter
		if (StringUtil.isEmpty(legacyFilterStr)) {
			tree.addFilter(new AccessFilter(""));
			return;
		}
		
		List<String> predicates = AccessFilter.getAccessPredicates(legacyFilterStr);
		
		// A single predicate becomes one AccessFilter under the default AND, using the whole
		// string.
		if(predicates.size() < 2) { //Not legacy, individual access filter
			tree.addFilter(new AccessFilter(legacyFilterStr));
			return;
		}
		
		boolean isInclude = AccessFilter.isIncludeList(legacyFilterStr);
		
		// An include list becomes OR, so matching any predicate passes. An exclude list becomes
		// AND. For example, "+USER_GROUP=1|+USER_GROUP=2" yields (group 1 OR group 2).
		tree.setANDOperator(!isInclude); //AccessFilterTree models anything with "include lists" (white-lists) as an "OR"
		
		String flag = AccessFilter.getAccessFlag(legacyFilterStr);
		
		//Zip code filters are normalized to the ZIP_CODE key
		if (StringUtil.nullEquals("zipcode", flag, false)) {
			// With these literal arguments, substringBetween always returns "ZIP_CODE".
			flag = StringUtils.substringBetween(":ZIP_CODE=", ":", "=");
			legacyFilterStr = legacyFilterStr.replaceAll(":" + flag + "=", ":ZIP_CODE=");
		}
		
		for (String predicate : predicates) {
			
			// Every leaf shares the same flag and include sense. Only the predicate differs.
			AccessFilter thisFilter = new AccessFilter(flag, isInclude, predicate);
			tree.addFilter(thisFilter);
			
		}
		
	}
	
	/**
	 * Constraint: children must include at least one AccessFilter node
	 * @param childFilter
	 */
	public void addFilter(AccessFilterIF childFilter) {
		
		// The check runs before the add, so a rejected child leaves the list unchanged.
		// setChildFilters and the list from getChildFilters bypass this check.
		if (!hasLeafNodes(childFilter)) {
			
			throw new RuntimeException("AccessFilterTrees must have AccessFilter leaf nodes");
			
		}
		
		this.childFilters.add(childFilter);
		
	}

	/**
	 * AccessFilterTree is never a leaf node, just a container for children filters
	 */
	@Override
	public boolean isLeafNode() {
		
		return false;
		
	}
	
	/**
	 * The other two arguments are null, so every child filter must tolerate null inputs.
	 */
	public boolean evaluate(eclUser user) {
		
		return evaluate(user, null, null);
		
	}
	
	public boolean evaluate(eclAddress address) {
		
		return evaluate(null, address, null);
		
	}
	
	public boolean evaluate(eclProduct product) {
		
		return evaluate(null, null, product);
		
	}
	
	
	/**
	 * @return	If ANDOperator = true, all child filters must have "true" evaluate() to return true;
	 * 				Otherwise, at least one filter must have true evaluate()
	 */
	@Override   
	public boolean evaluate(eclUser user, eclAddress address, eclProduct product) {
		
		// Evaluation short-circuits. AND returns false at the first false child, and OR returns
		// true at the first true child. With no children, an AND tree is true and an OR tree is
		// false.
		for (AccessFilterIF childFilter : this.getChildFilters()) {
			
			boolean isActive = childFilter.evaluate(user, address, product);
			
			if (this.isANDOperator() != isActive) {
				
				/*
				 * At least one child filter has opposite active state from this
				 * 	AccessFilterTree, therefore we can jump ship from these predicates
				 */
				
				return !this.isANDOperator();
				
			}
			
			/**
			 * There is an implict else statement here. There is no need to
			 * 	do anything if the child and this filter match in this conditional.
			 * 
			 * This is because we need to retain at least one possible active flag
			 * (from potentially multiple child filters), and if the child has the
			 * same active status as this tree, the tree's state will be sufficient
			 * to retain as our return value
			 */
			
		}
		
		/*
		 * When we make it here, if ANDOperator is true all children were true,
		 * so return true. If ANDOperator is false, no child was true,
		 * so return false.
		 */
		
		return this.isANDOperator();
		
	}

	/**
	 * This returns the live list, not a copy.
	 */
	public List<AccessFilterIF> getChildFilters() {
		
		return childFilters;
		
	}

	public void setChildFilters(List<AccessFilterIF> childFilters) {
		
		this.childFilters = childFilters;
		
	}

	public boolean isANDOperator() {
		
		return ANDOperator;
		
	}

	public void setANDOperator(boolean ANDOperator) {
		
		this.ANDOperator = ANDOperator;
		
	}
	
	/**
	 * This is a recursive method that validates that an AccessFilterTree child filter
	 * actually has AccessFilters in its tree structure
	 * 
	 * @param filter AccessFilterIF instance that may either be an AccessFilter OR
	 * 			AccessFilterTree
	 * 
	 * @return true if the current node is a leaf node, or if it has children and
	 * 							every child subtree contains an AccessFilter instance
	 */
	private static boolean hasLeafNodes(AccessFilterIF filter) {
		
		if(filter.isLeafNode()) {
			
			return true;
			
		}
		
		// Starts false, so a tree with no children fails the check and cannot be added as a child.
		boolean hasLeafNodes = false;
		
		// Every non-leaf node is assumed to be an AccessFilterTree. Any other non-leaf
		// implementation throws ClassCastException.
		List<AccessFilterIF> childFilters = ((AccessFilterTree) filter).getChildFilters();
		
		for (AccessFilterIF childFilter : childFilters) {
			
			// Stops at the first child subtree without a leaf, so the result is true only when
			// every child has one.
			hasLeafNodes = childFilter.isLeafNode() || hasLeafNodes(childFilter);
			
			if (!hasLeafNodes) {
				
				break;
				
			}
			
		}
		
		return hasLeafNodes;
		
	}
	
	/**
	 * this helper method converts saved JSON access list data to English
	 * @param accessListStr		The JSON access list
	 * @return					Human-sentence access list description
	 */
	public static String toLabel(String accessListStr) {
	
		String accessListLabel = "";
		
		// Empty input gives an empty label instead of the label of the default blanket tree.
		if (!StringUtil.isEmpty(accessListStr)) {
			// Non-JSON input is labelled through the legacy parsing in fromJSON.
			accessListLabel = fromJSON(accessListStr).toLabel();
		}
		
		return accessListLabel;
	
	}
	
	@Override
	public String toLabel() {
		
		StringBuffer buf = new StringBuffer();
		
		toLabel(this, buf);
		
		return buf.toString();
		
	}
	
	/**
	 * Each subtree is wrapped in parentheses. An AND tree with leaves A and B and a nested OR of C
	 * and D gives "(A AND B AND (C OR D))".
	 */
	private void toLabel(AccessFilterIF filter, StringBuffer buf) {
		
		if(filter.isLeafNode()) {
			
			AccessFilter leafFilter = (AccessFilter) filter;
			String leafLabel = leafFilter.toLabel();
			
			if (!StringUtil.isEmpty(leafLabel)) {
				buf.append(leafLabel);
			}
			
		}else {
			
			StringBuffer thisBuf = new StringBuffer();
			
			AccessFilterTree filterTree = (AccessFilterTree) filter;
			
			List<AccessFilterIF> childFilters = filterTree.getChildFilters();
			
			int size = childFilters.size();
			
			for (int i = 0; i < size; i++) {
				
				AccessFilterIF childFilter = childFilters.get(i);
				
				toLabel(childFilter, thisBuf);
				
				if (i < (size - 1)) {
					
					thisBuf.append(filterTree.isANDOperator() ? " AND " : " OR ");
					
				}
				
			}
			
			// A subtree that produced no text adds no empty parentheses.
			if (thisBuf.length() > 0) {
				buf.append("(");
				buf.append(thisBuf);
				buf.append(")");
			}
			
		}
		
	}
	
	@Override
	public String toString() {
		
		try {
			
			// This produces the same JSON that fromJSON reads. Errors become text instead of being
			// thrown.
			return persister.toJSON(this);
			
		} catch (Exception exc) {
			
			return "AccessFilterTree.toString() ERROR: " + exc.getMessage();
			
		}
		
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AccessFilterTree other = (AccessFilterTree) obj;
		if (ANDOperator != other.ANDOperator)
			return false;
		if (!StringUtil.listEquals(childFilters, other.childFilters))
			return false;
		return true;
	}

	/**
	 * Member Instance Variables
	 */
	private boolean ANDOperator = true; //True == AND, False == OR, Default is AND
	
	private List<AccessFilterIF> childFilters = new ArrayList<>();

}
