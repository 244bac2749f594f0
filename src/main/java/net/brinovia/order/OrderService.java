package net.brinovia.order;

import com.google.common.annotations.VisibleForTesting;

import java.text.MessageFormat;

import net.brinovia.eclAvailability;
import net.brinovia.eclDiscount;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.StringUtil;

/**
 * Class that represent the order service: quantity validation and other order related methods.
 */
public class OrderService {

    public static final String MIN_AND_MULTIPLE_ERROR_MSG = "The quantity requested ({0}) must be at least the minimum purchase quantity ({1}) and a multiple of {2}.";
    public static final String MIN_ERROR_MSG = "The quantity requested ({0}) must be at least the minimum purchase quantity ({1}).";
    public static final String MULTIPLE_ERROR_MSG = "The quantity requested ({0}) is invalid: This item is only sold in multiples of {1}.";
    public static final String LIMITED_AVAILABILITY_MSG = "Only {0} items are available.";
    public static final String QUANTITY_UPDATE_MSG = "Item quantity has been updated to {0}.";
    public static final String UNPURCHASABLE_MSG = "This item cannot be purchased in the requested quantity ({0}).";

    /**
     * Method to validate qty entered by user.
     * @param requestedQty the qty entered by user
     * @param item the item to validate for
     * @return the data with the validated and potentially updated qty's information.
     */
    public OrderQtyValidationResponse validateItemQuantity(int requestedQty, eclOrderLineItem item) {
        // base properties
        int updatedQty = requestedQty * item.getPricing().getQuantity().getUMQT();
        boolean purchasable = true;

        // req qty >= min?
        boolean validMinQty = isValidMinQuantity(updatedQty, item);
        // adjust qty to min if it doesn't satisfy
        if (!validMinQty) {
            // Below a positive minimum, the quantity is raised to the minimum before the multiple
            // check.
            updatedQty = item.getMinSellQty();
        }

        // req qty is a valid multiple?
        boolean validMultipleQty = isValidMultipleQuantity(updatedQty, item);
        // adjust qty to greater multiple if it's not satisfied
        if (!validMultipleQty) {
            updatedQty = getGreaterMultipleQty(updatedQty, item);
        }

        // qty error for min/mult
        String errorMessage = getQuantityErrorMessage(validMinQty, validMultipleQty, requestedQty, item);

        // assume req qty is available *unless* the item is limited stock and exceeds availability
        boolean validAvailability = true;
        if (item.hasLimitedStock()) {

            // sum across branches
            int availabilityAcrossBranches = getAvailabilityAcrossBranches(item);

            // check that current adjusted qty <= availability, otherwise "snap" to availability
            if (updatedQty > availabilityAcrossBranches) {
                // Any shortfall makes the response invalid, even if the snapped quantity is later
                // accepted.
                validAvailability = false;
                updatedQty = availabilityAcrossBranches;

                /*
                 * snapping requires some intricate logic to ensure that we still meet [min, mult req]. this order of
                 * operations is important.
                 */
                // first check that the availability remains at least the min quantity
                validMinQty = isValidMinQuantity(updatedQty, item);
                // Only reached when availability is below a positive minimum, so purchasable
                // always ends up false here.
                if (!validMinQty) {
                    updatedQty = item.getMinSellQty();
                    // this will fail if availability drops below the min quantity requirement
                    purchasable = updatedQty <= availabilityAcrossBranches;
                }

                // after checking for min qty -- this only matters if purchasable=true -- we can check for multiple. greater will be a no-no,
                // so set this to lesser as we are reducing
                if (purchasable) {
                    validMultipleQty = isValidMultipleQuantity(updatedQty, item);
                    if (!validMultipleQty) {
                        updatedQty = getLesserMultipleQty(updatedQty, item);
                        // this will fail if snapping to the lesser multiple reduces the qty to 0
                        purchasable = updatedQty > 0;
                    }
                }


                // now get our error messages from min/mult and append our limited availability message
                errorMessage = getQuantityErrorMessage(validMinQty, validMultipleQty, requestedQty, item);
                // The min/multiple message is rebuilt from the rechecked flags before the
                // availability note is added.
                errorMessage = appendErrorMsg(errorMessage, MessageFormat.format(LIMITED_AVAILABILITY_MSG, availabilityAcrossBranches));
            }
        }

        // now we have our final validation flags and update qty. lastly add our qty update message if anything has changed
        if (!purchasable) {
            // we're reusing qty here but this "0" qty only exists to indicate non-purchasable
            updatedQty = 0;
            // A newQty of 0 marks the item as not purchasable; isValid is already false through
            // the availability flag.
            errorMessage = appendErrorMsg(errorMessage, MessageFormat.format(UNPURCHASABLE_MSG, requestedQty));
        } else if (!StringUtil.isEmpty(errorMessage)) {
            // requested quantity has been adjusted, show the current quantity (divided by the current multiple to show the user a more-understandable qty (ie the quantity they
            // need to use for the item, not the quantity that the software takes in behind-the-scenes)
            errorMessage = appendErrorMsg(errorMessage, MessageFormat.format(QUANTITY_UPDATE_MSG, updatedQty / item.getPricing().getQuantity().getUMQT()));
        }

        // Quantities are worked in base units (requested times UMQT) and divided back here;
        // requesting 3 with UMQT 10 works on 30 and returns 3.
        return OrderQtyValidationResponse.builder()
                .isValid(validMinQty && validMultipleQty && validAvailability)
                .newQty(updatedQty / item.getPricing().getQuantity().getUMQT())
                .errorMsg(errorMessage)
                .build();
    }

    /**
     * Method to retrieve current item availability across branches.
     * @param item current selected item
     * @return availability across branches.
     */
    private int getAvailabilityAcrossBranches(eclOrderLineItem item) {
        int availabilityAcrossBranches = 0;
        for (eclAvailability av : item.getAvailability()) {
            // Adds the now-quantity of every branch; an item with no availability entries sums to
            // 0.
            availabilityAcrossBranches += av.getNowQuantity().getNumber();
        }
        return availabilityAcrossBranches;
    }

    private boolean isValidMinQuantity(int qty, eclOrderLineItem item) {
        // A minimum of zero or less means no minimum applies.
        return item.getMinSellQty() <= 0 || qty >= item.getMinSellQty();
    }

    @VisibleForTesting
    protected boolean isValidMultipleQuantity(int qty, eclOrderLineItem item) {
        // the quantity is scaled by the unit of measure quantity before checking the sell package multiple
        int numberOfUnits = qty * item.getPricing().getQuantity().getUMQT();
        // A package quantity of zero or less accepts any quantity. Example: qty 2, UMQT 6, package
        // 4 gives 12 units, 12 % 4 == 0, valid.
        return item.getSellPkgQty() <= 0 || numberOfUnits % item.getSellPkgQty() == 0;
    }

    private String appendErrorMsg(String errorMsg, String appendingMsg) {
        // The separator is the two characters backslash and n, not a newline; with an empty first
        // message only the appended one is returned.
        return !StringUtil.isEmpty(errorMsg) ? errorMsg + "\\n" + appendingMsg : appendingMsg;
    }

    private String getQuantityErrorMessage(boolean validMinQty, boolean validMultipleQty, int requestedQty, eclOrderLineItem item) {
        if (!validMinQty && !validMultipleQty) {
            return MessageFormat.format(MIN_AND_MULTIPLE_ERROR_MSG, requestedQty, item.getMinSellQty(), item.getSellPkgQty());
        } else if (!validMinQty) {
            return MessageFormat.format(MIN_ERROR_MSG, requestedQty, item.getMinSellQty());
        } else if (!validMultipleQty) {
            return MessageFormat.format(MULTIPLE_ERROR_MSG, requestedQty, item.getSellPkgQty());
        }

        // Null means both the minimum and the multiple rule hold.
        return null;
    }


    /* Removes an approved bid note from the instructions and resets tax, freight, handling, bid flag, coupon and discount */
    public eclSalesOrder clearOrder(eclSalesOrder order) {
        String instructions = order.getShippingInfo().getInstructions();

        // Tries the note with its leading " | " separator first so the separator goes with it,
        // then the bare upper-cased bid term.
        int bidNoteIdx = instructions.indexOf(" | " + eclSystem.getBidTerm().toUpperCase());

        if (bidNoteIdx < 0)
            bidNoteIdx = instructions.indexOf(eclSystem.getBidTerm().toUpperCase());

        int approvedIdx = instructions.lastIndexOf(" APPROVED");
        if (bidNoteIdx > -1 && approvedIdx > -1 && approvedIdx > bidNoteIdx) {
            // 9 is the length of " APPROVED", so the cut ends after it; for "GATE CODE | BID 7
            // APPROVED" with bid term BID it covers " | BID 7 APPROVED".
            String bidNote = instructions.substring(bidNoteIdx, approvedIdx + 9);
            instructions = eclSystem.removeSubstring(instructions, bidNote);
            order.getShippingInfo().setInstructions(instructions.trim());
            order.setCustomerPO("");
            order.setJobName("");
            order.setCustomerReleaseNumber("");
        }
        // These are reset even when no bid note was found.
        order.setTax(0);
        order.setFreight(0);
        order.setHandling(0);
        order.setContainsBid(false);
        order.setCouponCode("");
        order.setDiscount(new eclDiscount());

        return order;
    }

    /**
     * Only called after the multiple check failed, which needs a positive package quantity, so %
     * never divides by zero. Example: 30 with package 12 gives 24; a result below the minimum
     * becomes 0.
     */
    private int getLesserMultipleQty(int requestQty, eclOrderLineItem item) {
        // find multiple lower than given, less than or equal
        int remainder = requestQty % item.getSellPkgQty();
        // Only subtract when needed, i.e. when the remainder is not zero.
        // (if requestQty is 0, remainder == 0 and this would be 0 - 0)
        if(remainder != 0){
            requestQty -= remainder;
        }

        return requestQty >= item.getMinSellQty() ? requestQty : 0;
    }

    private int getGreaterMultipleQty(int requestedQty, eclOrderLineItem item) {
        // used to loop through until we reach the requested qty
        int sellPkgQty = item.getSellPkgQty();
        // if incoming qty is <= sell multiple, just return sell multiple for a single multiple
        if (requestedQty <= sellPkgQty) {
            // Reached only with a positive package quantity, so the loop ends. Example: 30 with
            // package 12 tries 24, then returns 36; 10 returns 12.
            return sellPkgQty;
        } else {
            // i is our multiple counter
            int i = 2;
            // loop till we find the first multiple*i that is at least the requested qty
            while (true) {
                int newRequestQty = sellPkgQty * i;
                if (newRequestQty >= requestedQty) {
                    requestedQty = newRequestQty;
                    break;
                }
                i++;
            }
        }

        return requestedQty;
    }

    public void setOrderWriterByEntityClassification(eclUser user) {
        // Only the first Cust_writer classification is used; without one the order writer is left
        // unchanged.
        for(int j = 0; j < user.getEntity().getClassificationCount(); j++) {
            if (StringUtil.nullEquals(user.getEntity().getClassification(j).getName(),"Cust_writer",false)) {
                eclSystem.setOrderWriter(user.getEntity().getClassification(j).getValue());
                break;
            }
        }
    }
}
