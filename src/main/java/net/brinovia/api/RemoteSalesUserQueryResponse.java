package net.brinovia.api;

import java.util.List;

import net.brinovia.eclRemoteSalesUser;
import net.brinovia.v2.util.StringUtil;

/**
 * Pages over remote sales users, filtering on name or email.
 */
public class RemoteSalesUserQueryResponse extends QueryResponse {

	public RemoteSalesUserQueryResponse (List<eclRemoteSalesUser> remoteSalesUsers, String searchTerm, int pageNumber, int resultsPerPage) {
		setPageNo(pageNumber);
		setResultsPerPage(resultsPerPage);
		setTotalFound(remoteSalesUsers.size());
		setSearchTerm(searchTerm);
		populateList(remoteSalesUsers, pageNumber, resultsPerPage);
	}
	
	@SuppressWarnings("unchecked")
	private void populateList (List<eclRemoteSalesUser> remoteSalesUsers, int pageNumber, int resultsPerPage) {
		List<eclRemoteSalesUser> responseUsers;
		if (!StringUtil.isEmpty(getSearchTerm())) {
			// The results need to passed through a filter
			responseUsers = filterResults((List<Object>) (List) remoteSalesUsers, getSearchTerm());
			// Once filtered, the total counts only the matching users, not the full input list.
			setTotalFound(responseUsers.size());
		}
		else {
			// No search term required for filtering
			responseUsers = remoteSalesUsers;
		}
		
		// pageNumber counts from zero. For page 0 at 10 per page, indexes 0 to 9 are used, capped
		// at the list size.
		int startingIndex = (pageNumber * resultsPerPage);
		int endingIndex = Math.min(((pageNumber + 1) * resultsPerPage), responseUsers.size());
		
		for (int i = startingIndex; i < endingIndex; i++) {
			eclRemoteSalesUser user = responseUsers.get(i);
			// Create the RemoteSalesUserQueryResult from the eclRemoteSalesUser
			RemoteSalesUserQueryResult result = new RemoteSalesUserQueryResult(user);
			addResult(result);
		}
		
	}

	/**
	* A RemoteSalesUser result object can be filtered by emailAddress and full name.
	*/
	@Override
	protected boolean includedBySearchTerm(Object userObj, String searchTerm) {
		// Either a name or an email containing the term, ignoring case, includes the user.
		eclRemoteSalesUser remsalesUser = (eclRemoteSalesUser) userObj;
		// Match by user's full name or email
		return (StringUtil.containsIgnoreCase(remsalesUser.getName(), searchTerm))
				|| (StringUtil.containsIgnoreCase(remsalesUser.getEmail(), searchTerm));
	}
}
// end RemoteSalesUserQueryResponse
