package net.brinovia.api;

import java.util.List;

import net.brinovia.eclContact;
import net.brinovia.eclEntity;
import net.brinovia.v2.util.StringUtil;

/**
 * A class to represent the response from a User query search
 *
 */
public class UserQueryResponse extends QueryResponse {

    /**
     * The same company is attached to every result built for this page.
     */
    public UserQueryResponse (List<eclContact> companyUsers, eclEntity company,
            String searchTerm, int pageNumber, int resultsPerPage) {
        setPageNo(pageNumber);
        setResultsPerPage(resultsPerPage);
        setTotalFound(companyUsers.size());
        setSearchTerm(searchTerm);
        populateList(companyUsers, company, pageNumber, resultsPerPage);
    }

    /**
     * Populate the list of results that this QueryResponse represents.
     * @param companyUsers
     * @param company
     * @param pageNumber
     * @param resultsPerPage
     */
    @SuppressWarnings("unchecked")
    private void populateList (List<eclContact> companyUsers, eclEntity company,
            int pageNumber, int resultsPerPage) {
        List<eclContact> responseUsers;
        if (!StringUtil.isEmpty(getSearchTerm())) {
            // The results need to be passed through a filter
            responseUsers = filterResults((List<Object>) (List) companyUsers, getSearchTerm());
            // Once filtered, the total counts only the matching contacts.
            setTotalFound(responseUsers.size());
        }
        else {
            responseUsers = companyUsers;
        }

        // Segment the list that is defined by the pagination
        int startingIndex = (pageNumber * resultsPerPage);
        // pageNumber counts from zero. For page 1 at 20 per page, indexes 20 to 39 are used,
        // capped at the list size.
        int endingIndex = Math.min(((pageNumber + 1) * resultsPerPage), responseUsers.size());

        for (int i = startingIndex; i < endingIndex; i++) {
            eclContact contact = responseUsers.get(i);
            // Create the UserQueryResult from the eclContact
            UserQueryResult user = new UserQueryResult(contact, company);
            addResult(user);
        }
    }

    /**
     * A User result object can be filtered by email address and name.
     */
    @Override
    protected boolean includedBySearchTerm (Object userObj, String searchTerm) {
        eclContact user = (eclContact) userObj;
        // An empty term includes every contact. This guard matters when the method is called
        // directly, since populateList filters only for non-empty terms.
        boolean included = true;
        if (!StringUtil.isEmpty(searchTerm)) {
            // The full name is tried first. getName() must be non-null here.
            included = false;
            // Attempt to match the user's full name
            if (!StringUtil.containsIgnoreCase(user.getName().getFullName(), searchTerm)) {
                // That didn't match, try matching any of their email addresses
                for (int j = 0; j < user.getEmailAddressListCount(); j++) {
                    // Any one email address containing the term is enough. A contact with no
                    // addresses and no name match is excluded.
                    if (StringUtil.containsIgnoreCase(user.getEmailAddress(j).getAddress(), searchTerm)) {
                        included = true;
                        break;
                    }
                }
            }
            else {
                included = true;
            }
        }
        return included;
    }

}
//end UserQueryResponse.java
