package net.brinovia.v2.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MathUtil {

    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    static {
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    public static double roundToCents(double d) {
        // valueOf goes through the double's decimal string, so 2.345 rounds to 2.35.
        return BigDecimal.valueOf(d)
                .setScale(2, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * Used to determine the number of containers of the size specified we need in
     * order to contain all of the contents.
     *
     * @param contentsSize The size of the contents
     * @param containerSize The size of the container
     * @return The total number of containers required
     */
    public static int containersRequired(double contentsSize, double containerSize){
        int containersRequired = 1; // we always need at least 1
        // if a container size is specified and the total size of contents is greater than the size
        // of the container, then we need more than one container.
        if ((containerSize > .00001) && (contentsSize > containerSize)){
            // Example: 25 in containers of 10 gives ceil(2.5) = 3. A zero or near-zero container
            // size, or contents that fit, gives 1, as does empty content.
            containersRequired = (int)Math.ceil(contentsSize / containerSize);
        }
        return containersRequired;
    }

    public static boolean doublesEqual(Double a, Double b) {
        // two nulls are treated as equal
        if (a != null && b != null) {
            // Double.compare treats NaN as equal to NaN, and 0.0 and -0.0 as different.
            return 0 == Double.compare(a.doubleValue(), b.doubleValue());
        } else {
            return a == null && b == null;
        }
    }

    /**
     * 0.1f widened directly is 0.10000000149011612; through its string form it becomes 0.1.
     */
    public static Double floatToDouble(Float f) {
        // Converting through the Float's string form gives the double that
        // looks like the Float, instead of a strange-looking widened double.
        return f != null ? Double.valueOf(Float.valueOf(f.floatValue()).toString()) : null;
    }

    public static String toStringNoDelimiters(double dub, int nDigits) {
        return doubleToString(dub, nDigits, true);
    }

    public static String toString(double dub, int nDigits) {
        return doubleToString(dub, nDigits, false);
    }

    private static String doubleToString(double dub, int nDigits, boolean noGroup) {
        // Uses the default locale for separators. toString(1234.5, 2) gives "1,234.50" in a US
        // locale, and "1234.50" without grouping. NumberFormat rounds HALF_EVEN by default.
        NumberFormat num = NumberFormat.getInstance();
        num.setMaximumFractionDigits(nDigits);
        num.setMinimumFractionDigits(nDigits);
        num.setMinimumIntegerDigits(1);
        if (noGroup) {
            num.setGroupingUsed(false);
        }
        return num.format(dub);
    }

    public static double stringToDouble(String string) {
        if (StringUtil.isEmpty(string)) {
            return 0.00;
        }
        try {
            // Commas are dropped as grouping separators, so " 1,234.5 " gives 1234.5. Unparsable
            // input returns 0.00, the same as empty input.
            Double dub = new Double(string.trim().replace(",", ""));
            return dub;
        } catch (Exception e) {
            return 0.00;
        }
    }

    public static Integer stringToInt(String string) {
        try {
            // The fraction is cut off, not rounded: "12.7" gives 12 and ".5" gives 0. Null or
            // non-numeric input returns null.
            int dec = string.indexOf('.');
            if (0 == dec) {
                return 0;
            } else if (0 < dec) {
                string = string.substring(0, dec);
            }
            return Integer.parseInt(string.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Some calculations/operations with prices will produce values
     * with more than two digits after the decimal point
     * This method formats the value to a price value, with 2 digits
     * after the decimal point, rounding half up.
     * @param d price value to be formatted
     * @return formatted price value
     */
    public static double toDollarsAndCents(double d) {
        return Double.valueOf(decimalFormat.format(d));
    }

    /**
     * Splits the dollar total into count amounts.  All amounts are equal except
     * the last one, which takes the remainder so that the amounts add up to the
     * dollar total.
     *
     * @param dollarTotal total dollar amount
     * @param count number of amounts
     *
     * @return distributed amounts
     */
    public static double[] distributeMoney(double dollarTotal, int count) {
        if (count == 0) return new double[] {};
        // Example: 10.00 over 3 gives 3.33, 3.33, 3.34. A negative count throws when the array is
        // created.
        double baseDistribution = toDollarsAndCents(dollarTotal / count);
        double[] amounts = new double[count];

        for (int i = 0; i < count; i++) {
            amounts[i] = baseDistribution;
        }
        // now, adjust the last amount, so the total would correspond to the dollar total.
        double remainder = dollarTotal - baseDistribution * count;

        amounts[count - 1] += remainder;
        amounts[count - 1] = toDollarsAndCents(amounts[count - 1]);

        return amounts;
    }

    /**
     * Returns 0.00 if the value is within the margin of error around zero.
     * Used to remove rounding noise from values around zero.
     *
     * @param value          current value
     * @param marginOfError  margin of error around zero
     *
     * @return either 0.00 or the current value
     */
    public static double roundToZero (double value, double marginOfError) {
        // The sign of the margin is ignored: 0.004 with a margin of 0.005 or -0.005 gives 0.00.
        return Math.abs(value) <= Math.abs(marginOfError) ? 0.00 : value;
    }
}
