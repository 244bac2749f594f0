// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// the answer of the residential check (its caller reads nothing from it).
package ca.transforce.uss.rating.ws.xsd;

public class IsResidentialRs {
}
