// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// the service, whose port answers in-process; nothing is sent to the URL.
package ca.transforce.uss.rating.ws;

import java.net.URL;

public class USSRatingService {

    public USSRatingService(URL url) {
    }

    public USSRatingServicePortType getUSSRatingServiceHttpsSoap11Endpoint() {
        return new USSRatingServicePortType();
    }
}
