/*
 * Read-only view of one eclRichContent item, exposing its id, name and value exactly as the
 * wrapped record returns them.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclRichContent;

public class RichContent {

    private eclRichContent content;

    public RichContent(eclRichContent content){
        this.content = content;
    }

    public String getId() { return content.getID(); }

    public String getName() { return content.getName(); }

    public String getValue() { return content.getValue(); }

}
