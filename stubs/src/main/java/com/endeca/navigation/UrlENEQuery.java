// Stand-in for the Endeca navigation client (search host that can't be had): a query read from
// URL parameters (N, Ne, Nf, Nr, Ns, No, Ntk, Ntt, Ntx, D, Dx, Dr, R).
package com.endeca.navigation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class UrlENEQuery extends ENEQuery {
    private final String query;

    public UrlENEQuery(String query, String encoding) {
        this.query = query;
        try {
            for (String piece : query.split("&")) {
                int eq = piece.indexOf('=');
                if (eq > 0) {
                    params.put(piece.substring(0, eq), URLDecoder.decode(piece.substring(eq + 1), encoding));
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new UrlENEQueryParseException(e.getMessage());
        }
        readIds("N", descriptors);
        readIds("Ne", exposed);
    }

    private void readIds(String key, List<Long> ids) {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        for (String id : value.trim().split("\\s+")) {
            try {
                long n = Long.parseLong(id);
                if (n != 0) {
                    ids.add(n);
                }
            } catch (NumberFormatException e) {
                throw new UrlENEQueryParseException(key + " holds a value that is not an id: " + id);
            }
        }
    }

    public String toString() {
        return query;
    }
}
