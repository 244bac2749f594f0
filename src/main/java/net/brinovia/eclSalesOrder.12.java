package net.brinovia;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

/**
 * Sales order with its totals, payment references and line comments. Collections.sort in
 * parseTextFile orders these through compareTo.
 */
public class eclSalesOrder implements java.io.Serializable, Comparable<eclSalesOrder> {
    
    private boolean trace;
    private boolean defaultsLoaded;
    
    // variables for logging
    private boolean loggingEnabled;
    private String logFileName;
    private String orderIP;
    private String orderSessionID;
    private eclUser oUser;
    private String salesSource;
    private eclRemoteSales remsales;
    
    private java.util.Vector orderLineComments;
    
    private boolean altDescription;
    private double subTotal;
    private double tax;
    private double federalExciseTax;
    private double freight;
    private double handling;
    private double payment;
    private String paymentDate;
    private eclDiscount discount;
    private double total;
    private double balanceDue;
    private String dueDate;
    private String paymentMethod;
    private String paymentType;
    private Vector<eclCoupon> couponsNonFreight;

    /**
     * With hideBid set, "Open Bid" is shown as "In-Process", so a bid reads like any other open
     * order.
     */
    public String getWebStatus(boolean hideBid) {
        String stat = getWebStatus();
        if(hideBid) {
            if(stat.equalsIgnoreCase("Open Bid")) {
                stat = "In-Process";
            }
        }
        return stat;
    }
    
    public String getWebStatus() {
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("B")) {
            return "Open Bid";
        }
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("I") && getBalanceDue()>0.001) {
            return "Open Balance";
        }
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("I") && getBalanceDue()<.001) {
            return "Completed";
        }
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("X")) {
            return "Cancelled";
        }
        if(getOrderStatus().getCode().trim().length()<=0) {
            return "";
        }
        
        return "In-Process";
    }
    
    public boolean isTrace() {
        return trace;
    }
    
    public void setTrace(boolean trace) {
        this.trace = trace;
    }
    
    public boolean isDefaultsLoaded() {
        return defaultsLoaded;
    }
    
    public void setDefaultsLoaded(boolean value) {
        defaultsLoaded = value;
    }

    private String viewName = "test";
    
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }
    
    public void setLoggingEnabled(boolean value) {
        loggingEnabled = value;
    }
    
    public void setLoggingEnabled(boolean value, String fileName) {
        loggingEnabled = value;
        logFileName = fileName;
        // A plain file log has no remote sales target, so updateQuantity only writes the activity
        // log.
        remsales = null;
    }
    
    public void setLoggingEnabled(boolean value, String fileName, eclUser user) {
        loggingEnabled = value;
        logFileName = fileName;
        // The user's salesperson becomes the remote log target, so cart updates are also sent
        // through remsales.log.
        remsales = user.getSalesPerson();
    }
    
    public String getLogFileName() {
        return logFileName;
    }
    
    public void setLogFileName(String value) {
        logFileName = value;
    }
    
    public String getViewName() {
        return viewName;
    } 

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public eclUser getOrderUser() {
        return oUser;
    }
    
    public void setOrderUser(eclUser value) {
        oUser = value;
    }
    
    public String getOrderIP() {
        return orderIP;
    }
    
    public void setOrderIP(String value) {
        orderIP = value;
    }
    
    public String getSessionID() {
        return orderSessionID;
    }
    
    public void setSessionID(String value) {
        orderSessionID = value;
    }


    public void updateQuantity(int i, int qty) {
        updateQuantity(getLineItem(i),qty);
    }
    
    /**
     * The quantity is changed first, so both logs record the new quantity and extended price.
     * Nothing is logged unless logging is enabled and an order user is set.
     */
    public void updateQuantity(eclOrderLineItem lineItem, int qty) {
        lineItem.updateQuantity(qty);
        if(isLoggingEnabled() && getOrderUser()!=null) {
            logActivity(getOrderUser(),
                getOrderIP(),
                "update",
                lineItem.getQtyOrdered().getNumber(),
                lineItem.getQtyOrdered().getUOM(),
                lineItem.getPartID().getPartNumber(),
                lineItem.getPartID().getExternalID(),
                lineItem.getPartID().getDescription(),
                lineItem.getUnitPrice(),
                lineItem.getExtendedPrice(),
                "NOSALE");
                if(remsales!=null) {
                    remsales.log(getOrderUser(),"update cart",getStatus().getMessage()+"-"+qty+" "+lineItem.getQtyOrdered().getNumber()+"\t"+lineItem.getQtyOrdered().getUOM()+"\t"+lineItem.getPartID().getPartNumber(),getOrderIP(),getSessionID());
                }
        }
    }
    
    public String getSalesSource() {
        return salesSource;
    }
    
    public void setSalesSource(String salesSource) {
        this.salesSource = salesSource;
    }

    public Vector<eclCoupon> getCouponsNonFreight() {
        return couponsNonFreight;
    }
    
    public void addCouponNonFreight(eclCoupon couponNonFreight) {
        couponsNonFreight.add(couponNonFreight);
    }

    /**
     * An empty code removes every non-freight coupon. Otherwise only coupons whose code equals
     * couponCode are kept. Removal goes through the iterator so the Vector is not changed under
     * the loop.
     */
    public void maintainCouponNonFreight(String couponCode) {
        if(StringUtil.isEmpty(couponCode)) {
            couponsNonFreight.clear();
        }
        else {
            Iterator<eclCoupon> iter = couponsNonFreight.iterator();
            while(iter.hasNext()) {
                eclCoupon coupon = iter.next();
                if(!StringUtil.nullEquals(couponCode, coupon.getCouponCode())) {
                    iter.remove();
                }
            }
        }
    }

    private String payPalToken;
    private String payPalPayerId;
    private String paymentTransactionId;
    private String totalTransactConfirmationId;

    public String getPayPalPayerId() {
        return payPalPayerId;
    }

    public void setPayPalPayerId(String payPalPayerId) {
        this.payPalPayerId = payPalPayerId;
    }

    public String getPayPalToken() {
        return payPalToken;
    }

    public void setPayPalToken(String payPalToken) {
        this.payPalToken = payPalToken;
    }

    @Deprecated
    public String getAuthnetTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setAuthnetTxId(String id) {
        setPaymentTransactionId(id);
    }

    @Deprecated
    public String getElavonTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setElavonTxId(String id) {
        setPaymentTransactionId(id);
    }

    @Deprecated
    public String getTotalTransactTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setTotalTransactTxId(String id) {
        setPaymentTransactionId(id);
    }

    public void setPaymentTransactionId(String id) {
        paymentTransactionId = id;
    }

    public String getPaymentTransactionId() {
        return paymentTransactionId;
    }

    public String getTotalTransactConfirmationId() {
        return totalTransactConfirmationId;
    }

    public void setTotalTransactConfirmationId(String id) {
        totalTransactConfirmationId = id;
    }

    @Deprecated
    public String getVantivTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setVantivTxId(String txId) {
        setPaymentTransactionId(txId);
    }

    private String ePayKey;
    /**
     * Returns false until a key has been generated, and again after resetEpayKey.
     */
    public boolean checkEpayKey(String checkKey) {
        return ePayKey!=null && ePayKey.equals(checkKey);
    }

    public boolean isEpayKeyExists() {
        return ePayKey!=null;
    }

    public void resetEpayKey() {
        ePayKey = null;
    }

    /**
     * Each call replaces the stored key with a new random UUID, so a previously issued key stops
     * matching.
     */
    public String generateEasyPaySecurityKey() {
        ePayKey = UUID.randomUUID().toString();
        return ePayKey;
    }

    private String ePayTotalAmt;

    public String getEpayTotalAmt() {
        return ePayTotalAmt;
    }

    public void setEpayTotalAmt(String ePayTotalAmt) {
        this.ePayTotalAmt = ePayTotalAmt;
    }

    /**
     * Imports tab-delimited orders. If the user is not logged in but has both a login ID and a
     * password, a login is tried first. A failed login sets a false status and returns before the
     * file is opened. Each data row becomes a one-line order, and rows are merged by customer PO.
     */
    public void parseTextFile(String filePath, eclUser user,HttpServletRequest httpreq,String logfile) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (!user.isLoggedIn() && user.getLoginID().length()>0 && user.getPassword().length()>0) {
            user.eclUserLogin();
            if (!user.isLoggedIn()) {
                eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error,"eclSalesOrder.parseTextFile() Login Failure", "SalesOrderSubmit Anonymous Account Login Failure: "+user.getStatus().getMessage());
                getStatus().setStatus(false, "eclSalesOrder.parseTextFile() Login Failure: "+user.getStatus().getMessage());
                return;
            }
        }

        setLogFile(logfile);
        eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tOrder import started");
        String customerPO="";
        try {
            java.io.BufferedReader fileIn = new java.io.BufferedReader(new java.io.FileReader(filePath));
            Vector<String> keyCustomerPO = new Vector<String>();
            Vector<eclSalesOrder> salesOrders = new Vector<eclSalesOrder>();
            // ready() is false for an empty file, so no orders are built and the later loops do
            // nothing.
            if(fileIn.ready()) {
                // first line is the header
                String fileln = fileIn.readLine();
                eclSalesOrder order = new eclSalesOrder();
                fileln = fileIn.readLine();
                String prevOrderID = fileln != null ? fileln.split("\t")[0] : "";
                int lineNo = 1;
                while (fileln != null) {
                    order = getSalesOrder(fileln, user);

                    keyCustomerPO.add(order.getCustomerPO());
                    fileln = fileIn.readLine();
                    salesOrders.add(order);
                }
            }
            fileIn.close();

            // The HashSet drops repeated customer POs, so each PO yields exactly one order. The
            // sort makes the import run in PO order.
            Vector<String> uniqueSalesOrders = new Vector<String>(new HashSet(keyCustomerPO));

            Vector<eclOrderLineItem> lineItemsVector = new Vector<eclOrderLineItem>();
            Vector<eclSalesOrder> orderWithLineItems = new Vector<eclSalesOrder>();
            Collections.sort(salesOrders);
            Collections.sort(uniqueSalesOrders);

            // merge the single-line orders of each customer PO into one order
            for(int i=0;i<uniqueSalesOrders.size();i++) {
                lineItemsVector = new Vector<eclOrderLineItem>();
                String custPO = uniqueSalesOrders.get(i);
                eclSalesOrder salesOrder = null;
                // Every row with this PO gives up its single line item. The last matching row
                // carries the merged order, so its header fields are the ones imported. Its own
                // single item is cleared before the whole list is attached.
                for(int j=0;j<salesOrders.size();j++) {
                    if(custPO.equals(salesOrders.get(j).getCustomerPO())) {
                    lineItemsVector.add(salesOrders.get(j).getOrderLineItem());
                    salesOrder = salesOrders.get(j);
                    salesOrder.setOrderLineItem(null);
                    }
                }
                salesOrder.setOrderLineItems(lineItemsVector);
                orderWithLineItems.add(salesOrder);
            }
            // One history object and one open-order object are reused. Each lookup reloads them
            // for the current PO.
            eclAccountHistory acctHistory = new eclAccountHistory();
            eclOpenOrder openOrders = new eclOpenOrder();
            for(int i=0;i<orderWithLineItems.size();i++) {
                customerPO = orderWithLineItems.get(i).getCustomerPO();
                acctHistory.getAccountHistory(user, user.getEntityID(), customerPO);
                openOrders.getOpenOrdersByOrderDate(user, user.getEntityID(), customerPO);
                   // A PO already in account history or open orders is only logged and never
                   // imported again. This keeps a re-run of the same file from creating
                   // duplicates.
                   if(acctHistory.getHistoryItemCount()>0 || openOrders.getOpenOrderItemCount()>0) {
                      eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tOrder With the customer P.O "+orderWithLineItems.get(i).getCustomerPO()+" already exists");
                   }else{
                     importPO(user, httpreq, orderWithLineItems.get(i));
                   }
            }

        } catch (java.io.IOException iEx)
        {
            // A read failure is logged, and "Order import complete" is still written after it.
            eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tProblem while processing record: "+iEx.toString());
        }
        eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tOrder import complete");

    }

    /**
     * Uses the default log file name.
     */
    public void parseTextFile(String filePath, eclUser user,HttpServletRequest httpreq) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        parseTextFile(filePath, user, httpreq, "amazonorders.log");

    }

    /**
     * Order notes live in comment 0 with item ID "0" and type "1". An existing first comment is
     * overwritten rather than kept.
     */
    public void updateOrderNotes(String ordernotes) {
        if (getOrderLineCommentCount()>0) {
            getOrderLineComment(0).setItemID("0");
            getOrderLineComment(0).setType("1");
            getOrderLineComment(0).setComment(ordernotes);
        } else {
            eclOrderLineComment note = new eclOrderLineComment("0",ordernotes);
            note.setType("1");
            setOrderLineComment(note);
        }
    }

    /**
     * Expects at least one line comment to exist.
     */
    public String getOrderNotes() {
       return getOrderLineComment(0).getComment();
    }

    /**
     * A negative index, or one at or past the end, appends instead of inserting.
     */
    public void insertOrderLineComment(eclOrderLineComment value,int index) {
        if (index<0 || index>=getOrderLineCommentCount()) {
            orderLineComments.addElement(value);
        } else {
            orderLineComments.insertElementAt(value,index);
        }
    }

    public boolean isAltDescription() {
        return altDescription;
    }

    public void setAltDescription(boolean value) {
        altDescription = value;
    }

    public void setSubTotal(double value) {
        subTotal = value;
    }

    public double getSubTotal() {
        return getSubTotal(true);
    }

    public double getSubTotal(boolean includeSpecialLineItems) {
        return getSubTotal(includeSpecialLineItems, (String[])null);
    }

    public double getSubTotal(String ... partNumsToSkip) {
        return getSubTotal(true, partNumsToSkip);
    }

    /**
     * A stored subtotal below 0.01 counts as unset, so it is summed from the lines and rounded to
     * the cent. For example, lines of 12.50 and 7.25 give 19.75. A stored subtotal is returned as
     * it is, ignoring both filters. A null skip list skips no part numbers.
     */
    private double getSubTotal(boolean includeSpecialLineItems, String ... partNumsToSkip) {
        List<String> partNumbersToSkip = partNumsToSkip!=null?Arrays.asList(partNumsToSkip):new ArrayList<>();

        if (subTotal<0.01) {
            double subt = 0;

            for (int i=0; i<getLineItemCount();i++) {
                eclOrderLineItem lineItem = getLineItem(i);

                if(includeSpecialLineItems == false && lineItem.isSpecial()) {
                    continue;
                }
                
                if(partNumbersToSkip.contains(lineItem.getPartID().getPartNumber())) {
                    continue;
                }

                subt = subt + lineItem.getExtendedPrice();
            }
            return eclSystem.roundNearestCent(subt);
        } else return subTotal;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double value) {
        tax = value;
    }

    public double getFederalExciseTax() {
        return federalExciseTax;
    }

    public void setFederalExciseTax(double value) {
        federalExciseTax = value;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double value) {
        freight = value;
    }

    public Double getPreciseWeight() {
        return getWeight(true);
    }

    public double getTotalWeight() {
        return getWeight(false);
    }

    /**
     * Special lines are ignored. Each remaining line weighs quantity × UMQT × unit weight, so 3 of
     * a 12-each unit at 0.5 weighs 18. With requireItemWeights, one zero unit weight makes the
     * result null (unknown). Otherwise such a line simply adds nothing.
     */
    private Double getWeight(boolean requireItemWeights) {
        double weight=0.0;
         for(eclOrderLineItem lineItem : getLineItems()) {
            if (lineItem.isSpecial()) continue;
             double thisWeight = lineItem.getUnitWeight();
             if(thisWeight==0 && requireItemWeights) return null;
             weight += (lineItem.getQtyOrdered().getNumber() * lineItem.getQtyOrdered().getUMQT() * thisWeight);
         }

        return weight;
    }

    /**
     * Returns 0 when the order has no lines.
     */
    public double getMaxDimension() {
        double maxDimension = 0;
        for (int i=0; i<getLineItemCount(); i++) {
            double thisMaxDim = getLineItem(i).getMaxDimension();
            if (thisMaxDim > maxDimension) {
                maxDimension = thisMaxDim;
            }
        }
        return maxDimension;
    }

    public double getHandling() {
        return handling;
    }

    public void setHandling(double value) {
        handling = value;
    }

    /**
     * Only the first discount line counts. Its price keeps its sign, because getTotal adds it
     * directly.
     */
    public double getCouponDiscountCharge() {
        double couponDiscount = 0d;

        for(int i = 0 ; i<getLineItemCount(); i++) {
            eclOrderLineItem lineItem = getLineItem(i);
            if(lineItem.isDiscountLineItem()) {
                couponDiscount = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                break;
            }
        }

        return couponDiscount;
    }

    /**
     * A stored handling of about zero counts as not passed in. When handling is carried as a line
     * item, the first handling line supplies it. Leftovers below 0.0001 come back as exactly 0.
     */
    public double getHandlingCharge() {
        double handling = getHandling();

        if(eclSystem.isHandlingAsLineItem() && MathUtil.roundToZero(handling, 0.0001) == 0d) {
            // handling wasn't passed in, try to find it from the line items
            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isHandlingLineItem()) {
                    handling = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    break;
                }
            }
        }

        handling = (MathUtil.roundToZero(handling, 0.0001) == 0d)?0d:handling;
        return handling;
    }

    /**
     * Same rule as handling: the first freight line supplies freight only when freight is carried
     * as a line item and none was stored.
     */
    public double getFreightCharge() {
        double freight = getFreight();

        if(eclSystem.isFreightAsLineItem() && MathUtil.roundToZero(freight, 0.0001) == 0d) {
            // freight wasn't passed in, try to find it from the line items
            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isFreightLineItem()) {
                    freight = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    break;
                }
            }
        }

        freight = (MathUtil.roundToZero(freight, 0.0001) == 0d)?0d:freight;
        return freight;
    }

    /**
     * Unlike freight and handling, tax falls back to the first tax line whatever the system
     * setting.
     */
    public double getTaxCharge() {
        double tax = getTax();

        if(MathUtil.roundToZero(tax, 0.0001) == 0d) {
            // tax wasn't passed in, try to find it from the line items
            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isTaxLineItem()) {
                    tax = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    break;
                }
            }
        }

        tax = (MathUtil.roundToZero(tax, 0.0001) == 0d)?0d:tax;
        return tax;
    }
    /**
     * A payment within 0.001 of zero returns 0 before the discount is read. Otherwise the cash
     * discount is subtracted, which requires a discount to be set.
     */
    public double getPayment() {
        if ((payment<.001 && payment>-.001)) {
            return 0;
        } else {
            return payment-getDiscount().getCashDiscountAmount();
        }
    }

    public void setPayment(double value) {
        payment = value;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String value) {
        paymentDate = value;
    }

    public eclDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(eclDiscount value) {
        discount = value;
    }

    /**
     * The subtotal leaves out special lines because the charges below already come from them. For
     * example, items 100, tax 8, freight 10 and a discount line of -5 give 113.
     */
    public double getTotal() {

        return getSubTotal(false)+getTaxCharge()+getFreightCharge()+getHandlingCharge()+getCouponDiscountCharge()+getFederalExciseTax();
    }

    /**
     * Here any special tax, freight or handling line overrides the stored value, and the last such
     * line wins. Each charge is added only when requested and above 0.001. The coupon discount is
     * never included.
     */
    public double getTotal(boolean includeTax,  boolean includeFederalExciseTax, boolean includeFreight, boolean includeHandling) {

        double total = getSubTotal(false);

        if(includeFederalExciseTax) {
            total += getFederalExciseTax();
        }

        if(includeTax || includeFreight || includeHandling) {
            double tax = getTax();
            double freight = getFreight();
            double handling = getHandling();

            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isSpecial()) {
                    if(lineItem.isTaxLineItem()) {
                        tax = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    }
                    if(lineItem.isFreightLineItem()) {
                        freight = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    }
                    if(lineItem.isHandlingLineItem()) {
                        handling = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    }
                }
            }

            if(includeTax && tax>0.001) {
                total += tax;
            }
            if(includeFreight && freight>0.001) {
                total +=freight;
            }
            if(includeHandling && handling>0.001) {
                total +=handling;
            }
        }

        return total;
    }

    public void setTotalFromExternal(String value) {
        total = Double.valueOf(value).doubleValue();
    }

    public void setBalanceDue(double value) {
        balanceDue = value;
    }

    /**
     * A balance within 0.001 of zero is reported as 0. Otherwise a non-zero cash discount is added
     * back when it has a date and eclSystem.isLaterDate(discount date, current date) holds.
     */
    public double getBalanceDue() {
        if ((balanceDue<.001 && balanceDue>-.001) ) {
            return 0;
        } else {
            double balDue = balanceDue;

            if ((getDiscount().getCashDiscountAmount()<-.001 || getDiscount().getCashDiscountAmount()>.001) && getDiscount().getCashDiscountDate().length()>0 && eclSystem.isLaterDate(getDiscount().getCashDiscountDate(),eclSystem.getCurrentDate())) {
                balDue += getDiscount().getCashDiscountAmount();
            }
            return balDue;
        }
    }

    public void setDueDate(String value) {
        dueDate = value;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setPaymentMethod(String value) {
        paymentMethod = value;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentType(String value) {
        paymentType = value;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Precedence runs as follows. First, the first comment from "*** Payment " onward. Then a
     * whole PayPal comment. Then a card's last four digits with its expiry, where a card number
     * shorter than 4 gives "". Then "Bill to my account" for an empty comment. Otherwise the
     * comment itself. Comment 0 must exist.
     */
    public String getPaymentTypeDisplay() {
        String typeDisp = "";
        String code = getPaymentMethod();
        String type = getPaymentType();

        String cmt = getOrderLineComment(0).getComment();
        if(cmt.contains("*** Payment ")) {
            typeDisp= cmt.substring(cmt.indexOf("*** Payment "));
        }
        else if(cmt.contains("PayPal Transaction ")) {
            typeDisp = cmt;
        }
        else if (!getCreditCard().getCardNumber().equalsIgnoreCase("")){
            String number = getCreditCard().getCardNumber();
            String endingnum = number;
            if(number.length()>=4) {
                endingnum = number.substring(number.length()-4,number.length());
                typeDisp = "Credit Card ";
                typeDisp=typeDisp+"Number ending in " + endingnum;
                typeDisp=typeDisp + "Expiration Date " + getCreditCard().getExpirationDate();
            }
        }
        else if(StringUtil.isEmpty(cmt)){
            typeDisp = "Bill to my account";
        }
        else {
            typeDisp = cmt;
        }


        return typeDisp;

    }
}
