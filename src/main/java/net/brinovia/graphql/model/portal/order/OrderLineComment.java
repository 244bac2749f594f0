/*
 * Exposes one order line comment, including the item identifier it belongs to, its type and its
 * trace flag, by passing each getter through to the wrapped comment.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclOrderLineComment;

public class OrderLineComment {

    private eclOrderLineComment comment;

    public OrderLineComment(eclOrderLineComment comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment.getComment();
    }

    public String getItemId() {
        return comment.getItemID();
    }

    public String getType() {
        return comment.getType();
    }

    public Boolean getIsTrace() {
        return comment.isTrace();
    }

}
