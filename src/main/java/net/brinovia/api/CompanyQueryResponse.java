package net.brinovia.api;

import java.util.List;

import net.brinovia.eclEntity;
import net.brinovia.v2.util.StringUtil;

/**
 * Pages over entities, filtering on entity name or entity ID.
 */
public class CompanyQueryResponse extends QueryResponse {
	
	public CompanyQueryResponse (List<eclEntity> remoteSalesEntities, String searchTerm, int pageNumber, int resultsPerPage) {
		setPageNo(pageNumber);
		setResultsPerPage(resultsPerPage);
		setTotalFound(remoteSalesEntities.size());
		setSearchTerm(searchTerm);
		populateList(remoteSalesEntities, pageNumber, resultsPerPage);
	}
	
	@SuppressWarnings("unchecked")
	private void populateList (List<eclEntity> remoteSalesEntities, int pageNumber, int resultsPerPage) {
		List<eclEntity> responseCompanies;
		if (!StringUtil.isEmpty(getSearchTerm())) {
			// The results need to passed through a filter
			responseCompanies = filterResults((List<Object>) (List) remoteSalesEntities, getSearchTerm());
			// Once filtered, the total counts only the matches rather than all entities passed in.
			setTotalFound(responseCompanies.size());
		}
		else {
			// No search term required for filtering
			responseCompanies = remoteSalesEntities;
		}
		
		// pageNumber counts from zero. For page 1 at 25 per page, indexes 25 to 49 are used,
		// capped at the list size.
		int startingIndex = (pageNumber * resultsPerPage);
		int endingIndex = Math.min(((pageNumber + 1) * resultsPerPage), responseCompanies.size());
		
		for (int i = startingIndex; i < endingIndex; i++) {
			eclEntity entity = responseCompanies.get(i);
			// Create the CompanyQueryResult from the eclEntity
			CompanyQueryResult company = new CompanyQueryResult(entity);
			addResult(company);
		}
	}
	
	/**
	 * A Company result object can be filtered by name and entity ID.
	 */
	@Override
	protected boolean includedBySearchTerm (Object companyObj, String searchTerm) {
		// A match on either the name or the ID is enough to include the entity.
		eclEntity company = (eclEntity) companyObj;
		// Result is either id or name of the entity
		return (StringUtil.containsIgnoreCase(company.getEntityName(), searchTerm))
				|| (StringUtil.containsIgnoreCase(company.getEntityID(), searchTerm));
	}

}
