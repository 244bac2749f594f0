// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// the answer of the residential check.
package ca.transforce.uss.rating.ws.xsd;

public class IsResidentialRs {
    private final Boolean residential;

    public IsResidentialRs(Boolean residential) {
        this.residential = residential;
    }

    public Boolean getResidential() {
        return residential;
    }
}
