/*
 * Describes one add-on that can be attached to a garment product, with its category, title,
 * sequence number and two string flags. Its static method groups a list of add-ons for one product
 * by category. getGarmentAddonsByPartnum takes a Vector of GarmentAddon and returns a Vector of
 * Vectors, each inner one a run of add-ons sharing a category.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class GarmentAddon implements Serializable {

    private String product;
    private String addon_product;
    private String addon_category;
    private String addon_title;
    private int seq_num;
    private String name_needed;
    private String active_flag;

    public GarmentAddon()   {

        this.product = "";
        this.addon_product = "";
        this.addon_category = "";
        this.addon_title = "";
        // -1 marks a sequence number that was never given; the other fields default to empty
        // strings.
        this.seq_num = -1;
        this.name_needed = "";
        this.active_flag = "";

    }

    public GarmentAddon(String product, String addon_product, String addon_category, String addon_title, int seq_num, String name_needed, String active_flag)   {

        this.product = product;
        this.addon_product = addon_product;
        this.addon_category = addon_category;
        this.addon_title = addon_title;
        this.seq_num = seq_num;
        this.name_needed = name_needed;
        this.active_flag = active_flag;

    }

    public void debug() {
        System.out.println("Garment Addon:");
        System.out.println("product = " + product);
        System.out.println("addon_product = " + addon_product);
        System.out.println("addon_category = " + addon_category);
        System.out.println("addon_title = " + addon_title);
        System.out.println("seq_num = " + seq_num);
        System.out.println("name_needed = " + name_needed);
        System.out.println("active_flag = " + active_flag);
    }


    /**
     * Walks gal in order and keeps only add-ons whose product equals the trimmed partnum, ignoring
     * case. It starts a new group whenever the category differs from the previous matching add-on.
     * For example, categories A, a, B, A for the part give [[A, a], [B], [A]], and add-ons for
     * other parts in between do not split a group. An empty or non-matching gal gives an empty
     * Vector.
     */
    public static Vector getGarmentAddonsByPartnum(Vector gal, String partnum) {

        Vector addons = new Vector(); // holds vectors, each holding the garment addons within one category
        Vector cat = new Vector();    // holds the garment addons within a category
        
        String category = "";

        for (int i = 0; i < gal.size(); i++) {

            GarmentAddon _addon = (GarmentAddon)gal.elementAt(i);

            // consecutive matching addons with the same category are grouped together
            if (partnum.trim().equalsIgnoreCase(_addon.getProduct())) {

                // category starts as an empty string, so a first match with an empty category
                // joins the initial empty group, which is still added at the end.
                if (category.equalsIgnoreCase(_addon.getAddonCategory())) {

                    cat.add(_addon);

                } else {

                    // Only non-empty groups are added, so the initial empty group never appears in
                    // the result.
                    if (cat.size() > 0) addons.add(cat);

                    cat = new Vector();
                    category = _addon.getAddonCategory();

                    cat.add(_addon);
                }
            }
        }

        // Adds the last group, which the loop itself never flushes.
        if (cat.size() > 0) addons.add(cat);

        return addons;
    }

    public String getProduct()                      { return product;           }
    public String getAddonProduct()                 { return addon_product;     }
    public String getAddonCategory()                { return addon_category;    }
    public String getAddonTitle()                   { return addon_title;       }
    public int getSeqNum()                          { return seq_num;           }
    public String getNameNeeded()                   { return name_needed;       }
    public String getActiveFlag()                   { return active_flag;       }
}
