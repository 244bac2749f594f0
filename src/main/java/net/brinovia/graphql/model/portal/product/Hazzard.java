/*
 * Read-only view of a hazardous-material record: every getter forwards directly to the wrapped
 * eclHazMat, exposing getIDNumber and getSheetID as getIdNumber and getSheetId. Nothing is cached
 * or converted, and a null record makes any getter throw NullPointerException.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclHazMat;

public class Hazzard {
    private eclHazMat haz;
    public Hazzard(eclHazMat haz) {
        this.haz = haz;
    }
    public String getDescription() {
        return this.haz.getDescription();
    }
    public String getHazardClass() {
        return this.haz.getHazardClass();
    }
    public String getHazardClassDescription() {
        return this.haz.getHazardClassDescription();
    }
    public String getIdNumber() {
        return this.haz.getIDNumber();
    }
    public String getMSDSSheetNumber() {
        return this.haz.getMSDSSheetNumber();
    }
    public String getPackGroup() {
        return this.haz.getPackGroup();
    }
    public String getSheetId() {
        return this.haz.getSheetID();
    }
    public Boolean getIsTrace() {
        return this.haz.isTrace();
    }
}
