/*
 * Exposes an eclProduct as a GraphQL model object. Most getters return a field of the wrapped
 * product unchanged. List getters copy the product's indexed count/get pairs into new lists, and
 * object getters wrap non-null sub-objects in model classes or return null. Resolvers that take a
 * DataFetchingEnvironment read named arguments and mostly return null when a required one is
 * absent. Review totals are computed on first use and cached for the three review getters.
 * Attribute groups are resolved against the product's LSI configuration through one shared
 * overload, and recommended products are fetched in a single batch and paired back by position.
 */
package net.brinovia.graphql.model.portal.product;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import net.brinovia.LSISchemaFieldDisplaySortComparator;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclLightSpeedIndexSchemaField;
import net.brinovia.eclMassProduct;
import net.brinovia.eclPriceClass;
import net.brinovia.eclPriceClassList;
import net.brinovia.eclProduct;
import net.brinovia.eclProductReview;
import net.brinovia.eclProductReviewList;
import net.brinovia.eclRecommendedProduct;
import net.brinovia.graphql.model.portal.lsi.LightSpeedIndex;
import net.brinovia.graphql.model.portal.shared.KeyValuePair;
import net.brinovia.graphql.model.portal.shared.KeyValuesPair;
import net.brinovia.graphql.model.portal.shared.Status;

/**
 * Raw types are suppressed because the attribute and recommendation code works with untyped
 * Vector, List and HashMap values returned by the wrapped objects.
 */
@SuppressWarnings("rawtypes")
public class Product {
    /**
     * Source of every value this class returns; it is set once in the constructor and only read
     * afterwards.
     */
    private eclProduct product;
    /**
     * Set only after calculateReview has summed the reviews, so later calls reuse totalReviews and
     * totalRating instead of loading the reviews again; until then both totals are zero.
     */
    private boolean calculatedReview = false;
    private int totalReviews;
    private int totalRating;

    public Product(eclProduct product) {
        this.product = product;
    }

    public String getAltDescription() {
        return product.getAltDescription();
    }

    public String getAltTitle() {
        return product.getAltTitle();
    }

    public String getAvailDisplay() {
        return product.getAvailDisplay();
    }

    public String getBrand() {
        return product.getBrand();
    }

    public String getBuyLine() {
        return product.getBuyLine();
    }

    public String getCanonicalURL() {
        return product.getCanonicalURL();
    }

    /**
     * Loads the reviews for the part number of the product's part ID and counts only those whose
     * status equals "published", ignoring case. For example, published ratings 5 and 3 plus one
     * pending rating 1 give totalRating 8 and totalReviews 2.
     */
    private void calculateReview() {
        if (!calculatedReview) {
            Vector<eclProductReview> prodReviews = eclProductReviewList.getReviews(product.getPartID().getPartNumber());

            for (int j = 0; j < prodReviews.size(); j++) {
                eclProductReview review = prodReviews.get(j);
                if (review.getReviewStatus().equalsIgnoreCase("published")) {
                    totalRating += review.getRating();
                    totalReviews++;
                }
            }

            calculatedReview = true;
        }
    }

    /**
     * Goes through calculateReview so the cached totals are filled before they are read.
     */
    public Float getAverageRating() {
        calculateReview();
        // With no published reviews this returns 0.0 rather than dividing 0 by 0, which in float
        // arithmetic would give NaN.
        if (totalReviews == 0)
            return 0.0f;
        // Both operands are cast to float before dividing, so totals of 9 and 2 give 4.5 rather
        // than the integer result 4.
        return (float) totalRating / (float) totalReviews;
    }

    public Integer getTotalRating() {
        calculateReview();
        
        return totalRating;
    }

    public Integer getTotalReviews() {
        calculateReview();
        
        return totalReviews;
    }

    public String getCatalogNumber() {
        return product.getCatalogNumber();
    }

    /**
     * Builds a new list on every call from the product's count and indexed getter; a count of zero
     * gives an empty list, never null. The other list getters below follow the same pattern.
     */
    public List<String> getCustomerPartNumbers() {
        int count = product.getCustomerPartNumberCount();
        List<String> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(product.getCustomerPartNumber(i));
        }
        return rValue;
    }

    public List<ProductClassData> getProductClassData() {
        int count = product.getClassDataCount();
        List<ProductClassData> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(new ProductClassData(product.getClassData(i)));
        }
        return rValue;
    }

    /**
     * A missing cost-of-goods object maps to null rather than to a wrapper around null; the other
     * nested-object getters follow the same rule.
     */
    public CostOfGoods getCostOfGoods() {
        if (product.getCostOfGoods() == null)
            return null;

        return new CostOfGoods(product.getCostOfGoods());
    }

    public String getDataSheetURL() {
        return product.getDataSheetURL();
    }

    public String getDescription() {
        return product.getDescription();
    }

    public List<String> getDescriptionLines() {
        int count = product.getDescriptionLinesCount();
        List<String> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(product.getDescriptionLine(i));
        }
        return rValue;
    }

    public Integer getDefaultUOM() {
        return product.getDefaultUOM();
    }

    public String getFamilies() {
        return product.getFamilies();
    }

    public String getFeatureBenefits() {
        return product.getFeatureBenefits();
    }

    public Double getFETPrice() {
        return product.getFETPrice();
    }

    public String getEarliestStockDate() {
        return product.getEarliestStockDate();
    }

    public String getExternalId() {
        return product.getExternalID();
    }

    public ExtendedProduct getExtendedData() {
        if (product.getExtendedData() == null)
            return null;

        return new ExtendedProduct(product.getExtendedData());
    }

    /**
     * Requires the branchId argument and returns null without it; otherwise it wraps the product's
     * home-branch availability for that branch.
     */
    public Availability getAvailability(DataFetchingEnvironment env) {
        String branchId = env.getArgument("branchId");
        if (branchId == null)
            return null;

        return new Availability (product.getHomeBranchAvailability(branchId));
    }

    public String getIndexType() {
        return product.getIndexType();
    }

    public String getInvoiceDescription() {
        return product.getInvoiceDescription();
    }

    public List<Image> getImages() {
        int count = product.getImageDataCount();
        List<Image> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(new Image(product.getImageData(i)));
        }
        return rValue;
    }

    public String getKeywords() {
        return product.getKeywords();
    }

    public List<KitComponent> getKitComponents() {
        int count = product.getKitComponentCount();
        List<KitComponent> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(new KitComponent(product.getKitComponent(i)));
        }
        return rValue;
    }

    public Kit getKit() {
        if (product.getKitData() == null)
            return null;

        return new Kit(product.getKitData());
    }

    public String getLargeImageURL() {
        return product.getLargeImageURL();
    }

    public String getLastOrderDate() {
        return product.getLastOrderDate();
    }

    public String getLastOrderQty() {
        return product.getLastOrderQty();
    }

    public String getLongDescription() {
        return product.getLongDescription();
    }

    public String getManufacturer() {
        return product.getManufacturer();
    }

    public String getManufacturerLogo() {
        return product.getManufacturerLogo();
    }

    public String getManufacturerPartNumber() {
        return product.getManufacturerPartNumber();
    }

    public String getName() {
        return product.getName();
    }

    public String getPartNumber() {
        return product.getPartNumber();
    }

    /**
     * The fixed group getters pass the same string as both the group id and the group name to the
     * shared array overload.
     */
    public List<KeyValuePair> getResourceAttrs() {
        return getSearchGroupAttrs(new String[] {"resources"}, new String[] {"resources"});
    }

    public List<KeyValuePair> getPackageInfoAttrs() {
        return getSearchGroupAttrs(new String[] {"packageinfo"}, new String[] {"packageinfo"});
    }

    public List<KeyValuePair> getSpecificationAttrs() {
        return getSearchGroupAttrs(new String[] {"specifications"}, new String[] {"specifications"});
    }

    public List<KeyValuePair> getTab3Attr() {
        return getSearchGroupAttrs(new String[] {"tab3"}, new String[] {"tab3"});
    }

    public List<KeyValuePair> getTab2Attr() {
        return getSearchGroupAttrs(new String[] {"tab2"}, new String[] {"tab2"});
    }

    public List<KeyValuePair> getTab1Attrs() {
        return getSearchGroupAttrs(new String[] {"tab1"}, new String[] {"tab1"});
    }

    /**
     * Resolves a single group from the groupId and groupName arguments. Both are required, and a
     * missing one yields null rather than an empty list.
     */
    public List<KeyValuePair> getFieldGroupAttr(DataFetchingEnvironment env) {
        String groupId = env.getArgument("groupId");
        String groupName = env.getArgument("groupName");

        if (groupId == null || groupName == null) {
            return null;
        }

        return getSearchGroupAttrs(new String[] {groupId}, new String[] {groupName});
    }

    /**
     * Both list arguments are required. They are converted to arrays so the shared overload can
     * pair ids and names by index.
     */
    public List<KeyValuePair> getSearchGroupAttrs(DataFetchingEnvironment env) {
        @SuppressWarnings("unchecked")
        List<String> groupIds = env.getArgument("groupIds");

        @SuppressWarnings("unchecked")
        List<String> groupNames = env.getArgument("groupNames");

        if (groupIds == null || groupNames == null) {
            return null;
        }
        
        // A zero-length array only supplies the element type; toArray allocates a correctly sized
        // array for each list.
        String [] temp = new String[0];

        return getSearchGroupAttrs(groupIds.toArray(temp), groupNames.toArray(temp));
    }

    /**
     * Static, so the set is shared by all Product instances. It is filled on the first call to the
     * array overload and holds the field ids that are never returned as group attributes.
     */
    private static Set<String> ignoreTabFields;

    /**
     * Pairs groupIds[g] with groupNames[g] and tries the pairs in order. The first pair that
     * yields any field with a non-empty value becomes the whole result, sorted by
     * LSISchemaFieldDisplaySortComparator as a list of field name and value pairs. If no pair
     * yields a field, the result is an empty list.
     */
    public List<KeyValuePair> getSearchGroupAttrs(String[] groupIds, String[] groupNames) {
        // Writes the requested group ids to standard output on every call.
        System.out.println(Arrays.toString(groupIds));
        if (groupIds == null || groupNames == null) {
            return null;
        }
        // Only as many pairs as the shorter array holds are tried. For example, three ids and two
        // names try two groups, and the third id is ignored.
        int totalGroup = groupIds.length;
        if (groupIds.length > groupNames.length)
            totalGroup = groupNames.length;

        if (ignoreTabFields == null) {
            ignoreTabFields = new HashSet<>();
            ignoreTabFields.add("UNSPSC_CODE");
            ignoreTabFields.add("UPC");
            ignoreTabFields.add("MANUFACTURER_PART_NUMBER");
            ignoreTabFields.add("MANUFACTURER_NAME");
        }

        Comparator<eclLightSpeedIndexSchemaField> comp = new LSISchemaFieldDisplaySortComparator();
        String partID = product.getPartID().getPartNumber();
        eclLightSpeedIndex eclLSI = product.getLSI();
        // A null part number is replaced by an empty string before the attribute lookup.
        if (partID == null)
            partID = "";
        // Holds all attribute values for the part, keyed by LSI id. The loop reads this map by
        // each field's LSI id, while specs stores the values by field id.
        Map<String, String> attrs = eclLSI.getProdAttributes(partID);
        List<KeyValuePair> rValue = new ArrayList<KeyValuePair>();

        // only the first group that yields any displayable values is used
        for (int g = 0; g < totalGroup; g++) {
            String groupId = groupIds[g];
            String groupName = groupNames[g];

            Vector displayableFields = eclLSI.getConfiguration().getDisplayableFields(groupId, groupName);
            List<eclLightSpeedIndexSchemaField> sortedFields = new ArrayList<>();
            Map<String, String> specs = new HashMap<>();
            for (int i = 0; i < displayableFields.size(); i++) {
                eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField) displayableFields.get(i);
                String attrValue = attrs.get(field.getLsiId());
                // Null and empty values are both dropped, so a field with a blank value never
                // appears in the result.
                if (attrValue != null && attrValue.length() != 0) {
                    String fieldId = field.getFieldId();
                    if (!ignoreTabFields.contains(fieldId)) {

                        // A field listed as displayable is still skipped unless its own group id
                        // contains the requested groupId.
                        if (!field.getGroupId().contains(groupId))
                            continue;

                        sortedFields.add(field);
                        // Values are keyed by field id so that they can be looked up again after
                        // sortedFields is reordered.
                        specs.put(field.getFieldId(), attrValue);
                    }
                }
            }

            // A group with no usable fields does not end the search; the next pair is tried.
            if (sortedFields.size() <= 0)
                continue;

            // Sorting happens only after filtering, and only within the chosen group, so the
            // output order is decided by the comparator and not by the configuration's order.
            Collections.sort(sortedFields, comp);

            for (eclLightSpeedIndexSchemaField field : sortedFields) {
                rValue.add(new KeyValuePair(field.getFieldName(), specs.get(field.getFieldId())));
            }
            
            // Stops after the first group that produced values, so results from later groups are
            // never combined with it.
            break;
        }

        return rValue;
    }

    /**
     * Looks up attributes by the product's part number, unlike the group overload, which uses the
     * part ID's part number. Only String values are kept, so multi-value entries are left out. The
     * order follows the map's iteration order, which HashMap does not define.
     */
    public List<KeyValuePair> getProdAttrs(DataFetchingEnvironment env) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = product.getLSI().getProdAttributes(product.getPartNumber());
        List<KeyValuePair> rValue = new ArrayList<KeyValuePair>(map.size());

        map.forEach((k, v) -> {
            if (v instanceof String) {
                rValue.add(new KeyValuePair(k, (String) v));
            }
        });

        return rValue;
    }

    /**
     * Looks up attributes by the prodId argument rather than by this product's part number, and
     * keeps only List values, the counterpart of getProdAttrs.
     */
    public List<KeyValuesPair> getProdAttrMultiValues(DataFetchingEnvironment env) {
        String prodId = env.getArgument("prodId");

        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = product.getLSI().getProdAttributes(prodId);
        List<KeyValuesPair> rValue = new ArrayList<KeyValuesPair>(map.size());

        map.forEach((k, v) -> {
            if (v instanceof List) {
                rValue.add(new KeyValuesPair(k, (List) v));
            }
        });

        return rValue;
    }

    /**
     * Both arguments are passed straight to the LSI lookup without a null check, so absent
     * arguments reach it as null.
     */
    public String getProdAttrValue(DataFetchingEnvironment env) {
        String attrName = env.getArgument("attrName");
        Boolean checkConnector = env.getArgument("checkConnector");
        return product.getLSI().getProdAttrValue(product.getPartNumber(), attrName, checkConnector);
    }

    public List<String> getProdAttrMultiValue(DataFetchingEnvironment env) {
        String attrName = env.getArgument("attrName");
        return product.getLSI().getProdAttrMultiValue(product.getPartNumber(), attrName);
    }

    /**
     * Wraps the LSI with false as its second argument and returns null when the product has no
     * LSI.
     */
    public LightSpeedIndex getLSI() {
        if (product.getLSI() == null)
            return null;

        return new LightSpeedIndex(product.getLSI(), false);
    }

    /**
     * Reloads the price-class list on every call before reading it. It then keeps, in list order,
     * only the classes that report themselves active for this product.
     */
    public List<PriceClass> getPriceClasses() {
        eclPriceClassList.loadPriceClasses();
        int count = eclPriceClassList.getPriceClassCount();
        List<PriceClass> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            eclPriceClass pClass = eclPriceClassList.getPriceClass(i);
            if (pClass.isActive(product)) {
                rValue.add(new PriceClass(pClass));
            }
        }
        return rValue;
    }

    /**
     * Returns null in three cases: the name argument is absent, no class has that name, or the
     * class exists but is not active for this product.
     */
    public PriceClass getPriceClasseByName(DataFetchingEnvironment env) {
        String name = env.getArgument("name");

        if (name == null)
            return null;

        eclPriceClassList.loadPriceClasses();

        eclPriceClass pClass = eclPriceClassList.getPriceClassByName(name);

        if (pClass == null)
            return null;

        if (pClass.isActive(product)) {
            return new PriceClass(pClass);
        }

        return null;
    }

    public String getPriceLine() {
        return product.getPriceLine();
    }

    public String getProductImageURL() {
        return product.getProductImageURL();
    }

    public String getProductNotes() {
        return product.getProductNotes();
    }

    public String getProp65WarningText() {
        return product.getProp65WarningText();
    }

    public PartId getPartId() {
        if (product.getPartID() == null)
            return null;

        return new PartId(product.getPartID());
    }

    public Pricing getPricing() {
        if (product.getPrice() == null)
            return null;

        return new Pricing(product.getPrice());
    }

    public Double getPriceLSI() {
        return product.getPriceLSI();
    }

    public PriceMatrix getPriceMatrix() {
        if (product.getPriceMatrix() == null)
            return null;

        return new PriceMatrix(product.getPriceMatrix());
    }

    public List<String> getReminderNotes() {
        int count = product.getReminderNotesCount();
        List<String> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(product.getReminderNotes(i));
        }
        return rValue;
    }

    public List<ProductPrice> getProductPrices() {
        int count = product.getProductPriceCount();
        List<ProductPrice> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(new ProductPrice(product.getProductPrice(i)));
        }
        return rValue;
    }

    public String getProductType() {
        return product.getProductType();
    }

    /**
     * Loads the recommendations for the product's user and skips entries of type "Variance"
     * (exact, case-sensitive match). It then fetches all remaining part numbers in one batch with
     * price, availability, image and cross-reference data but no class, rich, kit, extended or
     * related data. For example, three recommendations of which one is "Variance" give two lookups
     * and two results.
     */
    public List<RecommendedProduct> getRecommendedProducts() {
        product.loadRecommendedProductsLSI(product.getUser());
        eclMassProduct additionalItems = new eclMassProduct();
        additionalItems.setLSI(product.getLSI());
        additionalItems.setCalculatePrice(true);
        additionalItems.setCalculateAvailability(true);
        additionalItems.setIncludeImageData(true);
        additionalItems.setIncludeClassData(false);
        additionalItems.setIncludeXRefData(true);
        additionalItems.setIncludeRichContent(false);
        additionalItems.setIncludeKitData(false);
        additionalItems.setIncludeExtendedData(false);
        additionalItems.setIncludeRelated(false);

        int count = product.getRecommendedProductDataCount();
        Vector pnSet = new Vector<>();
        List<eclRecommendedProduct> recommendProducts = new ArrayList<eclRecommendedProduct>();
        for (int i = 0; i < count; i++) {
            eclRecommendedProduct _item = product.getRecommendedProductData(i);
            if (!_item.getType().equals("Variance")) {
                pnSet.addElement(_item.getPartNumber());
                recommendProducts.add(_item);
            }
        }
        // Requests the whole range from index 0 to pnSet.size() in a single call.
        additionalItems.getMassProductByPartNo(product.getUser(), pnSet, 0, pnSet.size());
        List<RecommendedProduct> rValue = new ArrayList<>();
        // The result is sized by the kept part numbers, not by the original recommendation count.
        count = pnSet.size();
        for (int i = 0; i < count; i++) {
            // This local variable shadows the product field inside the loop. The i-th fetched
            // product is paired with the i-th kept recommendation, so the pairing depends on the
            // two lists staying in the same order.
            eclProduct product = additionalItems.getProduct(i);
            eclRecommendedProduct rProduct = recommendProducts.get(i);
            rValue.add(new RecommendedProduct(rProduct, product));
        }
        return rValue;
    }

    /**
     * Wraps each variant in order; the result has the same size as the product's variant
     * collection.
     */
    public List<VarianceProduct> getVarianceProducts() {
        return product.getVariants().stream().map(v -> new VarianceProduct(v)).collect(Collectors.toList());
    }

    public List<RelatedProduct> getRelatedProducts() {
        int count = product.getRelatedProductDataCount();
        List<RelatedProduct> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(new RelatedProduct(product.getRelatedProductData(i)));
        }
        return rValue;
    }

    public List<RichContent> getRichContents() {
        int count = product.getRichContentCount();
        List<RichContent> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(new RichContent(product.getRichContentData(i)));
        }
        return rValue;
    }

    public List<String> getRequestedAvailabilityBranchs() {
        int count = product.getRequestedAvailabilityBranchCount();
        List<String> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(product.getRequestedAvailabilityBranch(i));
        }
        return rValue;
    }

    public Integer getSortIndex() {
        return product.getSortIndex();
    }

    public List<String> getSubstitutePartNumbers() {
        int count = product.getSubstitutePartNumberCount();
        List<String> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(product.getSubstitutePartNumber(i));
        }
        return rValue;
    }

    public String getSEODescription() {
        return product.getSEODescription();
    }

    public String getSEOKeywords() {
        return product.getSEOKeywords();
    }

    public String getSEOTitle() {
        return product.getSEOTitle();
    }

    public Status getStatus() {
        if (product.getStatus() == null)
            return null;

        return new Status(product.getStatus());
    }

    public String getTitle() {
        return product.getTitle();
    }

    public String getTotalQtyOrdered() {
        return product.getTotalQtyOrdered();
    }

    public Integer getTotalHits() {
        return product.getTotalHits();
    }

    public String getTotalTimesOrdered() {
        return product.getTotalTimesOrdered();
    }

    public String getUPC() {
        return product.getUPC();
    }

    public String getUNSPSC() {
        return product.getUNSPSC();
    }

    public String getURLTitle() {
        return product.getURLTitle();
    }

    public String getURLTitleParameter() {
        return product.getURLTitleParameter();
    }

    public List<UOM> getUOMs() {
        int count = product.getUOMCount();
        List<UOM> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(new UOM(product.getUOM(i)));
        }
        return rValue;
    }

    public String getVarianceFacetType() {
        return product.getVarianceFacetType();
    }

    public List<String> getVariancePartNumbers() {
        int count = product.getVariancePartNumberCount();
        List<String> rValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rValue.add(product.getVariancePartNumber(i));
        }
        return rValue;
    }

    public Double getVolumn() {
        return product.getVolume();
    }

    public String getVolumeUnit() {
        return product.getVolumeUnit();
    }

    public Boolean getIsTrace() {
        return product.isTrace();
    }

    public Boolean getIsHidePrice() {
        return product.isHidePrice();
    }

    public Boolean isAvailabilityData() {
        return product.isAvailabilityData();
    }

    public Boolean getIsIncludeCatalogSearch() {
        return product.isIncludeCatalogSearch();
    }

    public Boolean getIsContainsHazMat() {
        return product.isContainsHazMat();
    }

    public Boolean getIsDropShip() {
        return product.isDropShip();
    }

    public Boolean getIsHidePriceBuyLine() {
        return product.isHidePriceBuyLine();
    }

    public Boolean getIsHidePriceKeyword() {
        return product.isHidePriceKeyword();
    }

    public Boolean getIsInCloudLSI() {
        return product.isInCloudLSI();
    }

    public Boolean getIsIncludeArrowAPI() {
        return product.isIncludeArrowAPI();
    }

    public Boolean getIsIncludeClassData() {
        return product.isIncludeClassData();
    }

    public Boolean getIsIncludeExtendedData() {
        return product.isIncludeExtendedData();
    }

    public Boolean getIsIncludeImageData() {
        return product.isIncludeImageData();
    }

    public Boolean getIsIncludeKitData() {
        return product.isIncludeKitData();
    }

    public Boolean getIsIncludeProductNotes() {
        return product.isIncludeProductNotes();
    }

    public Boolean getIsIncludeRelated() {
        return product.isIncludeRelated();
    }

    public Boolean getIsIncludeReminderNotes() {
        return product.isIncludeReminderNotes();
    }

    public Boolean getIsIncludeRichContent() {
        return product.isIncludeRichContent();
    }

    public Boolean getIsIncludeSubstitutes() {
        return product.isIncludeSubstitutes();
    }

    public Boolean getIsIncludeXRefData() {
        return product.isIncludeXRefData();
    }

    public Boolean getIsProp65Warning() {
        return product.isProp65Warning();
    }

    public Boolean getIsStock() {
        return product.isStock();
    }

    public Boolean getIsLSIActive() {
        return product.isLSIActive();
    }

    /**
     * The family argument is passed through unchecked and may be null.
     */
    public Boolean getIsProductInFamily(DataFetchingEnvironment env) {
        String family = env.getArgument("family");
        return product.isProductInFamily(family);
    }
}
