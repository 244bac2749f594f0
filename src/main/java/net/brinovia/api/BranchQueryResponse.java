package net.brinovia.api;

import java.util.List;

import net.brinovia.eclBranch;
import net.brinovia.v2.util.StringUtil;

/**
* A class to represent the response from a Branch query search.
*
*/
public class BranchQueryResponse extends QueryResponse {

	public BranchQueryResponse (List<eclBranch> branches, String searchTerm, int pageNumber, int resultsPerPage) {
		setPageNo(pageNumber);
		setResultsPerPage(resultsPerPage);
		// This starts as the unfiltered count and is replaced in populateList when a search term
		// narrows the list.
		setTotalFound(branches.size());
		setSearchTerm(searchTerm);
		populateList(branches, pageNumber, resultsPerPage);
	}

	/**
	* Populate the list of results that this QueryResponse represents.
	* @param branches
	* @param pageNumber
	* @param resultsPerPage
	*/
	@SuppressWarnings("unchecked")
	private void populateList (List<eclBranch> branches, int pageNumber, int resultsPerPage) {
		List<eclBranch> responseBranches;
		if (!StringUtil.isEmpty(getSearchTerm())) {
			// The results need to passed through a filter
			responseBranches = filterResults((List<Object>) (List) branches, getSearchTerm());
			// The total reflects filtered matches, so page counts follow the search term.
			setTotalFound(responseBranches.size());
		}
		else {
			// No search term required for filtering
			responseBranches = branches;
		}
		// pageNumber counts from zero. For page 2 at 10 per page, indexes 20 to 29 are used. A
		// start past the end gives an empty page.
		int startingIndex = (pageNumber * resultsPerPage);
		int endingIndex = Math.min(((pageNumber + 1) * resultsPerPage), responseBranches.size());
		for (int i = startingIndex; i < endingIndex; i++) {
			eclBranch branch = responseBranches.get(i);
			// Create the BranchQueryResult from the eclBranch
			BranchQueryResult branchResult = new BranchQueryResult(branch);
			addResult(branchResult);
		}
	}

	/**
 * A Branch result object can be filtered by Branch name.
 */
	@Override
	protected boolean includedBySearchTerm(Object branchObj, String searchTerm) {
		// Only the branch name is matched, ignoring case.
		eclBranch branch = (eclBranch) branchObj;
		// Result is the name of the branch
		return (StringUtil.containsIgnoreCase(branch.getBranchName(), searchTerm));
	}

}
// end BranchQueryResponse.java
