/*
 * Sorts ProductVariant objects in the way chosen by the SortMethod given to the constructor, which
 * stays fixed for the comparator's lifetime: by title text, by title read as an integer, or by the
 * wrapped product's customer price.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductVariantComparator implements Comparator {
    public static enum SortMethod {
        TitleAlpha, TitleNumeric, Price, Maintain
    };

    private final SortMethod sortMethod;

    public ProductVariantComparator(SortMethod sortMethod) {
        this.sortMethod = sortMethod;
    }

    public int compare(Object a, Object b){
        ProductVariant item_a = (ProductVariant) a;
        ProductVariant item_b = (ProductVariant) b;

        switch (sortMethod) {
            case TitleAlpha:
                String title1 = item_a.getTitle();
                String title2 = item_b.getTitle();
                // Plain String.compareTo, so the order is case-sensitive and numeric titles sort
                // as text, with 10 before 9.
                return title1.compareTo(title2);
            case TitleNumeric:
                // eclSystem.StringToInt turns the titles into integers before comparing, so 9
                // comes before 10.
                int t1 = eclSystem.StringToInt(item_a.getTitle());
                int t2 = eclSystem.StringToInt(item_b.getTitle());
                if (t1 > t2) {
                    return 1;
                } else {
                    return -1;
                }
            case Price:
                double p1 = item_a.getProduct().getPrice().getCustomerPrice();
                double p2 = item_b.getProduct().getPrice().getCustomerPrice();
                if (p1 > p2) {
                    return 1;
                } else {
                    return -1;
                }
            case Maintain:
            default:
                    return -1;
        }
    }
}
