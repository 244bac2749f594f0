package net.brinovia.api;

/**
 * The common type of any result class of a query.
 * For example, a search on two different account types or
 * the same account type with different access levels may
 * return different details within their results.  This
 * type can form a list of all results without
 * regard to their detailed content.
 *
 */
public interface QueryResult {

}
// end QueryResult
