package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.api.v2.shepherd.ShepherdOrderFactory;
import net.brinovia.v2.util.StringUtil;

/**
 * Returns the appropriate OrderFactory based on the configured company.
 * @see OrderFactory
 */
public class OrderFactoryBuilder {

    /**
     * Filled once at class load. The first factory whose short name matches wins, so list order
     * decides precedence.
     */
    private static final List<OrderFactory> customFactories = new ArrayList<OrderFactory>();

    static {
        // add any custom factories that should override and extend the generic behavior of OrderFactory
        customFactories.add( new ShepherdOrderFactory() );
    }

    /**
     * Matching company factories are shared instances. Any other company gets a fresh generic
     * OrderFactory on every call.
     */
    public static OrderFactory getOrderFactory( String companyShort) {
        // looks through the custom factories and matches based on company short
        for (OrderFactory factory: customFactories) {
            if ( StringUtil.nullEquals( factory.getCompanyShort(), companyShort, false) )
                return factory;
        }
        // returns the generic factory if there is no custom factory for the configured company
        return new OrderFactory();
    }
}
