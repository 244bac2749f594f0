/*
 * Exposes fraud protection settings and status through getters.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclFraudProtect;
import net.brinovia.graphql.model.portal.shared.Status;

public class FraudProtect {

    private eclFraudProtect protect;

    public FraudProtect(eclFraudProtect protect) {
        this.protect = protect;
    }

    /**
     * Each getter calls static methods on eclFraudProtect, so the values are the same for every
     * FraudProtect instance.
     */
    public String getConfigFileName() {
        return eclFraudProtect.getConfigFileName();
    }

    public String getSaveDir() {
        return eclFraudProtect.getSaveDir();
    }

    public Status getStatus() {
        return new Status(eclFraudProtect.getStatus());
    }

    public Boolean getIsTrace() {
        return eclFraudProtect.isTrace();
    }

}
