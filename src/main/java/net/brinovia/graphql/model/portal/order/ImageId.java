/*
 * Exposes an image reference's file name, extension, field name and identifier, plus its trace and
 * signature flags, by passing each call to the wrapped object.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclImageID;

public class ImageId {

    private eclImageID image;

    public ImageId(eclImageID image) {
        this.image = image;
    }

    public String getExtension() {
        return image.getExtension();
    }

    public String getFieldName() {
        return image.getFieldName();
    }

    public String getFileName() {
        return image.getFileName();
    }

    public String getImageId() {
        return image.getImageID();
    }

    public Boolean getIsTrace() {
        return image.isTrace();
    }

    public Boolean getIsSignature() {
        return image.isSignature();
    }

}
