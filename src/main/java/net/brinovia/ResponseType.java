package net.brinovia;

/**
 * ResponseType: specifies the possible response types
 *
 */
public enum ResponseType {
    /**
     * Every value except OK and UNDEFINED names a kind of missing or empty result.
     */
    OK, NO_PAGE_EXISTS, NO_PRODUCT_EXISTS, NO_CATEGORY_EXISTS,
    NO_CATEGORY_PRODUCTS, NO_CATEGORY_REFINEMENT_PRODUCTS, NO_SEARCH_PRODUCTS, NO_SEARCH_REFINEMENT_PRODUCTS,
    UNDEFINED

}
