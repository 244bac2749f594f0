package net.brinovia.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of results of a query search: the page asked for, the page size, the number of
 * matches, the search term and the results of the page. Subclasses decide which objects a search
 * term matches.
 */
public abstract class QueryResponse {

	private int pageNo;
	private int resultsPerPage;
	private int totalFound;
	private String searchTerm;
	private List<QueryResult> results = new ArrayList<QueryResult>();

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getResultsPerPage() {
		return resultsPerPage;
	}

	public void setResultsPerPage(int resultsPerPage) {
		this.resultsPerPage = resultsPerPage;
	}

	public int getTotalFound() {
		return totalFound;
	}

	public void setTotalFound(int totalFound) {
		this.totalFound = totalFound;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public List<QueryResult> getResults() {
		return results;
	}

	public void addResult(QueryResult result) {
		results.add(result);
	}

	/**
	 * Keeps, in order, the objects that the search term includes.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> filterResults(List<Object> objects, String searchTerm) {
		List<T> filtered = new ArrayList<T>();
		for (Object obj : objects) {
			if (includedBySearchTerm(obj, searchTerm)) {
				filtered.add((T) obj);
			}
		}
		return filtered;
	}

	protected abstract boolean includedBySearchTerm(Object obj, String searchTerm);
}
// end QueryResponse
