// Stand-in for the Endeca navigation client (search host that can't be had): a connection that
// answers queries.
package com.endeca.navigation;

public interface ENEConnection {
    ENEQueryResults query(ENEQuery query);
}
