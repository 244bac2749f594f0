package net.brinovia.api;

import java.util.List;

import net.brinovia.eclShipTo;
import net.brinovia.util.StringUtil;

/**
 * A class to represent the response from an eclShipTo query search.
 *
 */
public class ShipToQueryResponse extends QueryResponse {

	/**
	 * isEmpty and containsIgnoreCase here come from net.brinovia.util.StringUtil, not the v2
	 * class used by the sibling responses.
	 */
	public ShipToQueryResponse(List<eclShipTo> shipToList, String searchTerm, int pageNumber, int resultsPerPage) {
		setPageNo(pageNumber);
		setResultsPerPage(resultsPerPage);
		setTotalFound(shipToList.size());
		setSearchTerm(searchTerm);
		populateList(shipToList, pageNumber, resultsPerPage);
	}

	/**
	 * Populate the list of results that this QueryResponse represents.
	 * @param remoteSalesEntities
	 * @param pageNumber
	 * @param resultsPerPage
	 */
	@SuppressWarnings("unchecked")
	private void populateList (List<eclShipTo> remoteSalesEntities, int pageNumber, int resultsPerPage) {
		List<eclShipTo> responseShipTos;
		if (!StringUtil.isEmpty(getSearchTerm())) {
			// The results need to passed through a filter
			responseShipTos = filterResults((List<Object>) (List) remoteSalesEntities, getSearchTerm());
			// Once filtered, the total counts matches only.
			setTotalFound(responseShipTos.size());
		}
		else {
			// No search term required for filtering
			responseShipTos = remoteSalesEntities;
		}

		// pageNumber counts from zero. For page 3 at 5 per page, indexes 15 to 19 are used, capped
		// at the list size.
		int startingIndex = (pageNumber * resultsPerPage);
		int endingIndex = Math.min(((pageNumber + 1) * resultsPerPage), responseShipTos.size());

		for (int i = startingIndex; i < endingIndex; i++) {
			eclShipTo shipTo = responseShipTos.get(i);
			// Create the ShipToQueryResult from the eclShipTo
			ShipToQueryResult shipToResult = new ShipToQueryResult(shipTo);
			addResult(shipToResult);
		}
	}

	/**
	 * A ShipTo result object can be filtered by name and entity ID.
	 */
	@Override
	protected boolean includedBySearchTerm (Object shipToObj, String searchTerm) {
		// The ship-to's own name or its entity ID may match.
		eclShipTo shipTo = (eclShipTo) shipToObj;
		// Result is either id or name of the ship-to
		return (StringUtil.containsIgnoreCase(shipTo.getName(), searchTerm))
				|| (StringUtil.containsIgnoreCase(shipTo.getEntityID(), searchTerm));
	}
}
