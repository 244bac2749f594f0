// Stand-in for the Endeca navigation client (search host that can't be had): an error of a query.
package com.endeca.navigation;

public class ENEConnectionException extends RuntimeException {
    public ENEConnectionException(String message) {
        super(message);
    }
}
