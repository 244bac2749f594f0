/*
 * Declares an empty class with no fields or methods.
 */
package net.brinovia.external;

public class GetSalesOrder {

}
