/*
 * Read-only view of an image record that forwards each getter to the wrapped eclImage. Identifiers
 * appear in camel case (getImageId, getProfileId) while getURL keeps its upper-case name. All
 * values, including the date, are passed through as the record's strings.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclImage;

public class Image {
    private eclImage image;
    public Image(eclImage image) {
        this.image = image;
    }
    public String getDate() {
        return this.image.getDate();
    }
    public String getDescription() {
        return this.image.getDescription();
    }
    public String getImageId() {
        return this.image.getImageID();
    }
    public String getLink() {
        return this.image.getLink();
    }
    public String getProfileId() {
        return this.image.getProfileID();
    }
    public String getType() {
        return this.image.getType();
    }
    public String getURL() {
        return this.image.getURL();
    }
    public Boolean getIsTrace() {
        return this.image.isTrace();
    }
}
