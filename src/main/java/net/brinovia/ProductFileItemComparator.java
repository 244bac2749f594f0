/*
 * Orders product file items by up to three sort levels taken from the config, comparing the keys
 * each item stored while it loaded. Each level compares the key type that its sort method names,
 * and the first non-zero level decides the result. A non-ascending direction on that level negates
 * the result.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductFileItemComparator implements Comparator {

    public ProductFileItemComparator(ProductFileWriterConfig config) {
        this.config = config;
    }

    /**
     * Both arguments are cast to ProductFileItem, so any other type throws ClassCastException. All
     * three levels are consulted even when a level is not enabled; such items keep their init
     * defaults, compare equal and fall through. Example: stringSort1 values "A" and "B" compare
     * negative, and a descending first level turns that positive, so "B" sorts first.
     */
    @Override
    public int compare(Object a, Object b) {

        ProductFileItem PFI_a = (ProductFileItem) a;
        ProductFileItem PFI_b = (ProductFileItem) b;
        int result = 0;

        switch (config.getSortMethod1()) {
            case StringSort:
                result = PFI_a.stringSort1.compareTo(PFI_b.stringSort1);
                break;
            case LongSort:
                result = PFI_a.longSort1.compareTo(PFI_b.longSort1);
                break;
            case DoubleSort:
                result = PFI_a.doubleSort1.compareTo(PFI_b.doubleSort1);
                break;
        }
        if (result != 0) {
            return (config.getSortDirection1() == ProductFileWriterConfig.SortDirection.Ascending ? result : -result);
        }

        switch (config.getSortMethod2()) {
            case StringSort:
                result = PFI_a.stringSort2.compareTo(PFI_b.stringSort2);
                break;
            case LongSort:
                result = PFI_a.longSort2.compareTo(PFI_b.longSort2);
                break;
            case DoubleSort:
                result = PFI_a.doubleSort2.compareTo(PFI_b.doubleSort2);
                break;
        }
        if (result != 0) {
            return (config.getSortDirection2() == ProductFileWriterConfig.SortDirection.Ascending ? result : -result);
        }

        switch (config.getSortMethod3()) {
            case StringSort:
                result = PFI_a.stringSort3.compareTo(PFI_b.stringSort3);
                break;
            case LongSort:
                result = PFI_a.longSort3.compareTo(PFI_b.longSort3);
                break;
            case DoubleSort:
                result = PFI_a.doubleSort3.compareTo(PFI_b.doubleSort3);
                break;
        }
        if (result != 0) {
            return (config.getSortDirection3() == ProductFileWriterConfig.SortDirection.Ascending ? result : -result);

        } else {
            return (config.getSortDirection3() == ProductFileWriterConfig.SortDirection.Ascending ? result : -result);
        }
    }

    // private
    private final ProductFileWriterConfig config;
}
