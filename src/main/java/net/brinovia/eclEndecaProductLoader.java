/*
 * Builds a list of eclProduct objects from tab-delimited export files in one directory.
 * loadProducts reads meta.properties, then hierarchy.txt into Category objects that are linked to
 * their parents, then attributes.txt into Attribute rows, then items.txt. Each cleaned item row
 * gets "extended" and "classification" entries and goes, with the properties, to an eclProduct.
 * The files are read strictly in that order within one try block, so any failure stops every later
 * step.
 */
package net.brinovia;

import java.io.FileReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/**
 * Loads a list of products from tab-delimited Endeca export files.
 */
public class eclEndecaProductLoader implements Serializable {
    private boolean trace;
    private eclStatus status;
    /**
     * Set only once a whole load finishes, so it stays 0 if loading fails part way.
     */
    private int count;
    private Vector products;        // eclProducts.

    private String dirName;

    /**
     * Each name is joined to dirName with the platform directory separator.
     */
    private final String CATEGORY_FILE_NAME = "hierarchy.txt";
    private final String ATTRIBUTES_FILE_NAME = "attributes.txt";
    private final String PRODUCT_FILE_NAME = "items.txt";
    private final String META_FILE_NAME = "meta.properties";

    private Map categoryMap;

    /**
     * eclEndecaProductLoader constructor
     */
    public eclEndecaProductLoader(String dirName) {
        products = new Vector();
        this.dirName = dirName;
    }

    public Vector getProducts() {
        return products;
    }

    public int getProductCount() {
        return count;
    }

    public eclStatus getStatus() {
        return status;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    /**
     * Any exception prints its stack trace and ends the load; products already added stay in the
     * vector, but count is not updated.
     */
    public void loadProducts() {
        try {
            Reader propsin = new FileReader(dirName + eclSystem.getDirSep() + META_FILE_NAME);
            Properties props = new Properties();
            props.load(propsin);

            Reader in = new FileReader(dirName + eclSystem.getDirSep() + CATEGORY_FILE_NAME);

            if (trace) {
                System.out.println("Reading Categories CSV file from dir " + dirName);
            }

            // The map is keyed by category id, so a later row with the same id replaces the
            // earlier one in the map while both stay in the list.
            Map<String, Category> categories = new HashMap();
            List<Category> categoryValues = new ArrayList<Category>();
            for (final CSVRecord record : CSVFormat.TDF.withHeader().parse(in)) {
                Category c = new Category();
                c.name = cleanData(record.get("category_name"));
                c.id = cleanData(record.get("category_id"));
                c.desc = cleanData(record.get("category_desc"));
                c.keywords = cleanData(record.get("category_keywords"));
                c.parentId = cleanData(record.get("parent_category_id"));
                c.gridView = cleanData(record.get("grid_view"));
                c.image = cleanData(record.get("category_image"));
                c.imagePath = cleanData(record.get("category_image_path"));
                categories.put(c.id, c);
                categoryValues.add(c);
            }

            // Parent ids compare as strings, so "10" sorts before "2".
            Collections.sort(categoryValues, Comparators.PARENT);
            for (Category c : categoryValues) {
                // An id or parent id of "0" is treated as having no parent, and a parent id absent
                // from the map leaves the parent unset.
                if (!"0".equals(c.id) && !"0".equals(c.parentId)) {
                    if (categories.get(c.parentId) != null) {
                        Category parent = categories.get(c.parentId);
                        c.addParent(parent);
                    }
                 }
                categories.put(c.id, c); // replace with parent set
            }

            Reader itemin = new FileReader(dirName + eclSystem.getDirSep() + ATTRIBUTES_FILE_NAME);

            if (trace) {
                System.out.println("Reading Attributes CSV file ");
            }

            Map<String, List<Attribute>> attributes = new HashMap();
            for (final CSVRecord record : CSVFormat.TDF.withHeader().parse(itemin)) {
                Attribute a = new Attribute();
                a.id = cleanData(record.get("unique_id"));
                a.key = cleanData(record.get("key"));
                a.value = cleanData(record.get("value"));

                // Reuses the list already kept for this product id, otherwise starts a new one.
                List<Attribute> attList = attributes.containsKey(a.id) ? attributes.get(a.id) : new ArrayList();
                attList.add(a);

            }

            Reader productsin = new FileReader(dirName + eclSystem.getDirSep() + PRODUCT_FILE_NAME);

            if (trace) {
                System.out.println("Reading Attributes CSV file ");
            }

            int i = 0;

            for (final CSVRecord record : CSVFormat.TDF.withHeader().parse(productsin)) {
                i++;
                // Only the first twenty product rows are loaded; the twenty-first record ends the
                // loop.
                if (i > 20) break;

                // Replacing the value of an existing key does not change the map's structure, so
                // the values can be cleaned while iterating.
                Map<String, String> prod = record.toMap();
                for (Map.Entry<String, String> entry : prod.entrySet()) {
                    prod.put(entry.getKey(), cleanData(entry.getValue()));
                }
                String prodId = prod.get("unique_id");
                StringBuilder prodCategoryCode = new StringBuilder("");
                StringBuilder prodCategoryName = new StringBuilder("");
                StringBuilder specAttributes = new StringBuilder("");
                StringBuilder classAttributes = new StringBuilder("");

                // Attributes keyed category_id add the category's hierarchy code and name, each
                // led by a comma; any other attribute is appended as key~value|, e.g. color and
                // red give "color~red|".
                if (attributes.containsKey(prodId)) {
                    for (Attribute a : attributes.get(prodId)) {
                        if (a.key != null && a.key.equalsIgnoreCase("category_id")) {
                            Category c = categories.get(a.key);
                            prodCategoryCode.append(",").append(c.getHierarchyCode());
                            prodCategoryName.append(",").append(c.getHierarchyDesc());

                        } else {
                            specAttributes.append(a.key).append("~").append(a.value).append("|");
                        }
                    }

                    // The two labelled parts are joined with no separator, e.g. code ",5" and name
                    // ",Tools" give "category_code~,5category_name~,Tools".
                    classAttributes.append("category_code~").append(prodCategoryCode);
                    classAttributes.append("category_name~").append(prodCategoryName);

                }
                // A product with no attributes still gets both entries, as empty strings.
                prod.put("extended", specAttributes.toString());
                prod.put("classification", classAttributes.toString());


                if (trace) {
                    System.out.println("CSV Record " + record.toString());
                }

                eclProduct p = new eclProduct();
                p.setTrace(trace);
                p.loadProductDataMap(prod, props);
                products.add(p);
                if (trace) {
                    p.debug();
                }
            }


            count = products.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads from a fixed directory and prints debug output for each product whose part number
     * equals "55", ignoring case.
     */
    public static void main(String[] args) {
        eclEndecaProductLoader ep = new eclEndecaProductLoader("/Users/demo/work/shop/endeca/");
        ep.loadProducts();
        Iterator it = ep.getProducts().iterator();

        while (it.hasNext()) {
            eclProduct p = (eclProduct) it.next();
            if (p.getPartID().getPartNumber().equalsIgnoreCase("55")) {
                p.debug();
            }
        }

    }

    /**
     * One hierarchy row; its parent is set by addParent after all rows are read, and its hierarchy
     * code and name are worked out on first request.
     */
    class Category implements Comparable<Category>{
        public String name;
        public String id;
        public String parentId;
        public String desc;
        public String keywords;
        public String image;
        public String imagePath;
        public String gridView;
        public Category parent;
        public String hierarchyCode;
        public String hierarchyName;

        public String getName() {
            return name;
        }

        Category getParent() {
            return null;
        };

        void addParent(Category category) {
            this.parent = category;
        }

        /**
         * The value is computed only while still null, then reused on later calls.
         */
        String getHierarchyCode() {
            if (hierarchyCode == null) {
                processHierarchyCode();
            }
            return hierarchyCode;

        }

        String getHierarchyDesc() {
            if (hierarchyName == null) {
                processHierarchyCode();
            }
            return hierarchyName;

        }

        /**
         * Prepends the parent's parentId and name, each joined with "|", to the stored code and
         * name, and ends once the parent's parentId is "0".
         */
        private void processHierarchyCode() {
            boolean done = false;

            while (!done) {
                String parentCode = parent.parentId;
                String parentName = parent.name;

                if (parentCode.equals("0")) {
                    done = true;
                } else {
                    hierarchyCode = parentCode + "|" + hierarchyCode;
                    hierarchyName = parentName + "|" + hierarchyName;
                }
            }
        }



        /**
         * Natural order is plain string order of the ids.
         */
        @Override
        public int compareTo(Category o) {
            return Comparators.ID.compare(this, o);
        }

    }

    /**
     * Each comparator compares one String field lexicographically, so a null field throws
     * NullPointerException.
     */
    public static class Comparators {

        public static Comparator<Category> ID = new Comparator<Category>() {
            @Override
            public int compare(Category o1, Category o2) {
                return o1.id.compareTo(o2.id);
            }
        };


            public static Comparator<Category> NAME = new Comparator<Category>() {
                @Override
                public int compare(Category o1, Category o2) {
                    return o1.name.compareTo(o2.name);
                }
            };

            public static Comparator<Category> PARENT = new Comparator<Category>() {
                @Override
                public int compare(Category o1, Category o2) {
                    return o1.parentId.compareTo(o2.parentId);
                }
            };


    }


    /**
     * One row of the attributes file: the product's unique_id plus one key and value.
     */
    class Attribute {
        public String id;
        public String key;
        public String value;
    }

    /**
     * Strips non-printable characters.
     */
    public String cleanData(String inData) {
        // Java's \p{Print} covers only printable ASCII, so tabs, line breaks and letters such as
        // "é" are removed; null is returned unchanged.
        if (inData != null) {
            return inData.replaceAll("[^\\p{Print}]", "");
        } else {
            return inData;
        }

    }
}
