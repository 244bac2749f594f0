/*
 * Value holder for a quantity of an item in a unit of measure, defaulting to 0 in unit ea with
 * umqt and countInUOM of 1. Equality and hashing cover all four fields, with uom compared
 * null-safely, so an instance stays a usable map key only while it is not changed.
 */
package net.brinovia.v2.util;

import java.util.Objects;

public class ItemQuantity {
    
    private int number = 0;
    private String uom = "ea";
    private int umqt = 1;
    private int countInUOM = 1;
    
    
    public int getNumber() {
        return number;
    }

    public void setNumber(int value) {
        number = value;
    }

    public String getUOM() {
        return uom;
    }

    public void setUOM(String value) {
        uom = value;
    }

    public int getUMQT() {
        return umqt;
    }

    public void setUMQT(int value) {
        umqt = value;
    }

    public int getCountInUOM() {
        return countInUOM;
    }

    public void setCountInUOM(int countInUOM) {
        this.countInUOM = countInUOM;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals an ItemQuantity.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ItemQuantity other = (ItemQuantity) obj;
        if (this.number != other.number) {
            return false;
        }
        if (this.umqt != other.umqt) {
            return false;
        }
        if (this.countInUOM != other.countInUOM) {
            return false;
        }
        if (!Objects.equals(this.uom, other.uom)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, uom, umqt, countInUOM);
    }
    
    

}
