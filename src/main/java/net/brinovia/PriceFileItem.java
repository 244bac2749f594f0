/*
 * Builds one row of a price file from a product by walking the writer's columns in order, taking
 * each column's value from its source, formatting it as text and appending it to values. Along the
 * way, the values of the writer's sort columns are copied into the typed sort fields that
 * PriceFileItemComparator reads. When a required column comes out empty, or a Price-format column
 * comes out as zero, loading stops and the constructor sets skip. The constructor runs loadItem
 * once, and a second call would append to the same list.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceFileItem implements Serializable {
    
    /**
     * One string per column, in the order of writer.getColumns(). On a skipped item the list ends
     * at the required column that failed, since the value is added before the check.
     */
    private final ArrayList<String> values;
    private boolean trace;
    
    // These are used for sorting
    protected String stringSort1 = "";
    protected String stringSort2 = "";
    protected String stringSort3 = "";
    /**
     * A level keeps its default of "" or 0 when the writer does not sort on it, or when its column
     * comes after the one that stopped loading.
     */
    protected Long longSort1 = 0L;
    protected Long longSort2 = 0L;
    protected Long longSort3 = 0L;
    protected Double doubleSort1 = 0D;
    protected Double doubleSort2 = 0D;
    protected Double doubleSort3 = 0D;
    
    /**
     * Set only by the constructor, when loadItem returns false; values is then partial.
     */
    boolean skip = false;
    
    
    public PriceFileItem(eclProduct item, eclLightSpeedIndex lsi, PriceFileWriter writer, int priceAccuracy){
        values = new ArrayList<String>();
        if(!loadItem(item, lsi, writer, priceAccuracy))
            skip = true;
    }
    
    /**
     * Returns false at the first required column that is empty, and true once every column has
     * been loaded.
     */
    public boolean loadItem(eclProduct product, eclLightSpeedIndex lsi, PriceFileWriter writer, int priceAccuracy) {

        product.getPartNumber();
        
        String priceline = "";
        String description = "";
        
        String value = "";
        
        // Zero formatted at the same accuracy as the price columns, so a zero price matches it
        // exactly as text.
        String zeroString = eclSystem.DoubleToString_NoGroup(0d, priceAccuracy);
        
        double _price;
        double _listPrice;
        double _fetPrice;
        String _uom;
        int umqt;
        
        for (PriceFileColumn column : writer.getColumns()) {
            // The reset means that a source with no case, or a description line the product lacks,
            // gives an empty string.
            value = "";
            
            switch(column.getSource()){
                case UPC:
                    value = product.getUPC();
                    break;
                case PartNumber:
                    value = product.getPartID().getPartNumber();
                    break;
                case ProductURL:
                    
                    // The part number and title parameter form a relative path, which is rewritten
                    // and then prefixed with "url:".
                    value = "index.jsp?path=product&part=" + product.getPartID().getPartNumber() + product.getURLTitleParameter();
                    value = "url:" + eclSystem.RewriteURL(value);
                    
                    break;
                case CPN:
                    // Only the first customer part number is used.
                    if(product.getCustomerPartNumberCount() > 0)
                        value = product.getCustomerPartNumber(0);
                    break;
                case CatalogNumber:
                    value = product.getCatalogNumber();
                    break;
                case Description:
                    value = clean4Output(product.getDescription());
                    description = value;
                    break;
                case MLDescription1:
                    if(product.getDescriptionLinesCount() > 0)
                        value = clean4Output(product.getDescriptionLine(0));
                    description = value;
                    break;
                case MLDescription2:
                    if(product.getDescriptionLinesCount() > 1)
                        value = clean4Output(product.getDescriptionLine(1));
                    break;
                case MLDescription3:
                    if(product.getDescriptionLinesCount() > 2)
                        value = clean4Output(product.getDescriptionLine(2));
                    break;
                case MLDescription4:
                    if(product.getDescriptionLinesCount() > 3)
                        value = clean4Output(product.getDescriptionLine(3));
                    break;
                case MLDescription5:
                    if(product.getDescriptionLinesCount() > 4)
                        value = clean4Output(product.getDescriptionLine(4));
                    break;
                case PriceLine:
                    value = product.getPriceLine();
                    priceline = value;
                    break;
                case CustomerPrice:
                    _price = product.getPrice().getCustomerPrice();
                    umqt = product.getPrice().getQuantity().getUMQT();
                    // Scales the price by pricePer/umqt when pricePer is above 1. For example,
                    // price 10, pricePer 100 and umqt 50 give 10 × 2 = 20. The double cast keeps a
                    // fractional ratio: pricePer 3 and umqt 2 give 1.5, not 1.
                    if (product.getPrice().getPricePer() > 1) {
                        _price = _price * ((double) product.getPrice().getPricePer() / umqt);
                    }
                    value = eclSystem.DoubleToString_NoGroup(_price, priceAccuracy);
                    
                    break;
                case ListPrice:
                    _listPrice = product.getPrice().getListPrice();
                    umqt = product.getPrice().getQuantity().getUMQT();
                    if (product.getPrice().getPricePer() > 1) {
                        _listPrice = _listPrice * ((double) product.getPrice().getPricePer() / umqt);
                    }
                    value = eclSystem.DoubleToString_NoGroup(_listPrice, priceAccuracy);
                    
                    break;
                case FET:
                    _fetPrice = product.getFETPrice();
                    value = eclSystem.DoubleToString_NoGroup(_fetPrice, priceAccuracy);
                    break;
                case UOM:
                    // Builds a label such as "100/EA(12)". The "100/" part appears only when
                    // pricePer is above 1, and the "(12)" part only when umqt is above 1.
                    _uom = "";
                    if(product.getPrice().getPricePer() > 1)
                        _uom = eclSystem.IntToString(product.getPrice().getPricePer()) + "/";

                    _uom += product.getPrice().getPerUOM().getName();

                    if(product.getPrice().getQuantity().getUMQT() > 1)
                        _uom = _uom + "(" + product.getPrice().getQuantity().getUMQT() + ")";
                    
                    value = _uom;
                    break;
                case UOMQuantity:
                    value = product.getPrice().getPerUOM().getQuantity();
                    break;
                case LSIAttribute:
                    value = product.getAttribute(column.getField());
                    break;
            }
            
            values.add(value);
            
            // A zero price counts as empty only in Price-format columns, so a zero in a plain
            // numeric column still passes a required check.
            boolean empty = value.isEmpty() || (column.getDisplayFormat() == PriceFileColumn.DisplayFormat.Price && value.equals(zeroString));
            if(empty && column.isRequired())
                return false;
            
            // The else-if chain lets a column fill only one level, the first that matches. Long
            // and double sort keys are parsed back from the formatted text.
            if(writer.isPrimarySort() && column == writer.getSortColumn1()){
                switch(writer.getSortMethod1()){
                    case StringSort:
                        stringSort1 = value;
                        break;
                    case LongSort:
                        longSort1 = eclSystem.StringToLong(value);
                        break;
                    case DoubleSort:
                        doubleSort1 = eclSystem.StringToDouble(value);
                        break;
                }
            } else if(writer.isSecondarySort() && column == writer.getSortColumn2()){
                switch(writer.getSortMethod2()){
                    case StringSort:
                        stringSort2 = value;
                        break;
                    case LongSort:
                        longSort2 = eclSystem.StringToLong(value);
                        break;
                    case DoubleSort:
                        doubleSort2 = eclSystem.StringToDouble(value);
                        break;
                }
            } else if(writer.isTertiarySort() && column == writer.getSortColumn3()){
                switch(writer.getSortMethod3()){
                    case StringSort:
                        stringSort3 = value;
                        break;
                    case LongSort:
                        longSort3 = eclSystem.StringToLong(value);
                        break;
                    case DoubleSort:
                        doubleSort3 = eclSystem.StringToDouble(value);
                        break;
                }
            }
        }
        
        return true;
        
    }
    
    public ArrayList<String> getValues(){
        return values;
    }
    
    /**
     * Commas become spaces, so the value never contains a comma. Only the "&quot;" entity is
     * turned back into a quote character. A null value throws.
     */
    private static String clean4Output(String value) {
        String newStr = value;
        newStr = newStr.replace(',', ' ');
        // "&quot;" holds no regex metacharacters, so replaceAll matches it literally.
        newStr = newStr.replaceAll("&quot;", "\"");
        return newStr;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        this.trace = value;
    }
    
}
