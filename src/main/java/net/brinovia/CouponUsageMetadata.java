package net.brinovia;

/**
 * How often one contact has used one coupon code, and when last (as eclSystem.getCurrentDateTime
 * text, "" until first use).
 */
public class CouponUsageMetadata {

    private int numTimesUsed = 0;
    private String lastUsed = "";

    public CouponUsageMetadata() {
    }

    public int getNumTimesUsed() {
        return numTimesUsed;
    }

    public void setNumTimesUsed(int numTimesUsed) {
        this.numTimesUsed = numTimesUsed;
    }

    public void incrementNumTimesUsed() {
        numTimesUsed++;
    }

    public String getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(String lastUsed) {
        this.lastUsed = lastUsed;
    }
}
