/*
 * Returns a fresh protector for a provider by cloning a matching prototype.
 */
package net.brinovia.fraudprotection;

import java.util.Arrays;
import java.util.List;

public class FraudProtectorFactory {
    /**
     * One prototype per provider; callers get clone() results, never these shared instances.
     */
    private static List<AbstractFraudProtector> fraudProtectors = Arrays.asList(new SignifydFraudProtector(), new MinFraudProtector(), new NoopFraudProtector());

    public static AbstractFraudProtector getFraudProtector(FraudProtectProvider provider) {
        for (AbstractFraudProtector protector : fraudProtectors) {
            if (provider == protector.getProvider()) {
                return protector.clone();
            }
        }

        // Also reached, as a NullPointerException from provider.name(), when provider is null.
        throw new RuntimeException("FraudProtectProvider " + provider.name() + " is not supported");
    }
}
