/*
 * Wraps a freight list, offering either every freight option or a single one chosen by a GraphQL
 * field argument.
 */
package net.brinovia.graphql.model.portal.order;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclFreightList;

public class FreightList {

    private eclFreightList list;

    public FreightList(eclFreightList list) {
        this.list = list;
    }

    public List<Freight> getFreights() {
        int count = list.getFreightCount();
        List<Freight> rValue = new ArrayList<>();
        for(int x = 0; x < count; x++) {
            rValue.add(new Freight(list.getFreight(x)));
        }
        return rValue;
    }

    public Freight getFreightByName(DataFetchingEnvironment env) {
        // A missing id argument returns null before any lookup. Otherwise the list's lookup result
        // is wrapped without a null check.
        String id = env.getArgument("id");
        if (id == null) {
            return null;
        }
        return new Freight(list.getFreight(id));
    }

}
