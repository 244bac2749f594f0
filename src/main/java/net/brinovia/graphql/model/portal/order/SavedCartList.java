/*
 * Exposes a list of saved carts to GraphQL, with lookup by name or by position taken from the
 * field's arguments, and a full list of SavedCart views.
 */
package net.brinovia.graphql.model.portal.order;

import graphql.schema.DataFetchingEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.eclSavedCartList;

public class SavedCartList {
    private eclSavedCartList cartList;

    public SavedCartList(eclSavedCartList cartList) {
        this.cartList = cartList;
    }

    /**
     * A missing name argument returns null without touching the list; otherwise the found cart is
     * wrapped as is.
     */
    public SavedCart getFindCartByName(DataFetchingEnvironment env) {
        String name = env.getArgument("name");
        if (name == null) {
            return null;
        }
        return new SavedCart(this.cartList.getSavedCart(name));
    }

    public SavedCart getFindCartAt(DataFetchingEnvironment env) {
        // The index is passed as an int to the wrapped lookup, and its range is not checked here.
        Integer index = env.getArgument("index");
        if (index == null) {
            return null;
        }
        return new SavedCart(this.cartList.getSavedCart(index.intValue()));
    }

    public Integer getCount() {
        return this.cartList.getSavedCartCount();
    }

    public List<SavedCart> getCarts() {
        if (this.cartList.getSavedCartList() == null) {
            return null;
        }
        return this.cartList.getSavedCartList().stream()
            .map(cart -> new SavedCart(cart))
            .collect(Collectors.toList());
    }
}
