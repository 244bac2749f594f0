package net.brinovia.order;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Class to represent qty validation response data.
 *
 */
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter @Setter
@EqualsAndHashCode @ToString
public class OrderQtyValidationResponse {

    /**
     * Represent if the quantity is valid.
     */
    private boolean isValid;

    /**
     * The new quantity.
     */
    private int newQty;
    /**
     * The error msg.
     */
    private String errorMsg;
}
