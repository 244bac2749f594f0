/*
 * Base class for ERP order submitters. Each subclass reports its ERP type and implements submit.
 * The shared code supplies mock responses, an ERP-type compatibility check, a payment transaction
 * note and a credit-card expiry formatter. OrderSubmitterFactory keeps one instance per subclass
 * and calls newSubmitter with the user, order and settings; callers then use the final
 * submitSalesOrder overloads, both of which route to submit. The user, order and settings fields
 * start as new empty objects, so the getters return null only after a setter stores null.
 */
package net.brinovia.v2.internal.erp;

import java.time.YearMonth;
import java.util.Objects;

import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.StringUtil;

public abstract class OrderSubmitter
{
    private User user = new User();
    private Order order = new Order();
    private SystemSettings _systemSettings = new SystemSettings();
    private ConnectionSettings _connectionSettings = new ConnectionSettings();

    protected abstract ERPType getErpType();

    protected abstract OrderResponse submit(String checkoutID, ExecutionMode executionMode, Payment payment) throws Exception;

    public abstract OrderSubmitter newSubmitter(User user, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception;

    /**
     * Marks the given response successful and adds a message naming this submitter's ERP type by
     * its enum name.
     */
    protected OrderResponse populateMockResponse(OrderResponse mockResponse)
    {
        mockResponse.setSuccess(true);
        mockResponse.addMessage("Mock OrderResponse from " + getErpType().name());

        return mockResponse;
    }

    /**
     * Compares only the SP REST flags, so any two non-SP REST ERP types pass each other. A
     * mismatch throws, naming both types.
     */
    protected void prevalidateOrder(Order order) throws Exception
    {
        if (getErpType().isSPREST() != order.getErpType().isSPREST())
            throw new Exception("Order ERPType=" + order.getErpType().name() + " is not supported by OrderSubmitter ERPType=" + getErpType().name());
    }

    /**
     * Builds a note naming the paymentProcessorType and the payment Transaction ID
     * for ACH, credit card or PayPal payments; empty otherwise
     */
    protected String getTransactionIDNote(Payment payment)
    {
        String txIDNote = "";
        
        // A null payment, as sent by the two-argument submitSalesOrder, yields an empty note.
        if (payment != null)
        {
            PaymentProcessorType paymentProcessorType = payment.getPaymentProcessorType();
            PaymentMode paymentMode = payment.getPaymentMode();
            // ACH and credit card qualify under any processor, and PayPal qualifies in any mode.
            // For example, ACH gives "Payment by <processor label> <ACH label> Transaction ID
            // <id>", while PayPal in another mode omits the mode label. The ID comes from the
            // Payment and may be null.
            if (PaymentMode.Type.ACH == paymentMode.getType() || 
                PaymentMode.Type.CREDITCARD == paymentMode.getType() ||
                PaymentProcessorType.PAYPAL == paymentProcessorType)
            {
                String transactionID = payment.getPaymentTransactionID();
                String paymentModeTypeLabel = ((PaymentMode.Type.ACH == paymentMode.getType() || 
                                                PaymentMode.Type.CREDITCARD == paymentMode.getType()) ? " " + paymentMode.getType().getLabel() : "");
                
                txIDNote = "Payment by " + paymentProcessorType.getLabel() + paymentModeTypeLabel + " Transaction ID " + transactionID;
            }
        }

        return txIDNote;
    }
    
    /**
     * Passes a null payment, so checkouts without payment go through the same submit path.
     */
    public final OrderResponse submitSalesOrder(String checkoutID, ExecutionMode executionMode) throws Exception
    {
        return submitSalesOrder(checkoutID,executionMode,null);
    }

    /**
     * Final, so every submission reaches the subclass's submit with the caller's arguments
     * unchanged.
     */
    public final OrderResponse submitSalesOrder(String checkoutID, ExecutionMode executionMode, Payment payment) throws Exception
    {
        return submit(checkoutID,executionMode,payment);
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public Order getOrder()
    {
        return order;
    }

    public void setOrder(Order order)
    {
        this.order = order;
    }

    public SystemSettings getSystemSettings()
    {
        return _systemSettings;
    }

    public void setSystemSettings(SystemSettings _systemSettings)
    {
        this._systemSettings = _systemSettings;
    }
    
    public ConnectionSettings getConnectionSettings()
    {
        return _connectionSettings;
    }
    
    public void setConnectionSettings(ConnectionSettings _connectionSettings)
    {
        this._connectionSettings = _connectionSettings;
    }

    /**
     * Uses the first "/"-separated part as the month and the last part as the year, prefixing "20"
     * to a year shorter than four characters. For example, "2/24" becomes "02/29/2024" because
     * February 2024 has 29 days. An empty value returns "". A non-numeric part throws from
     * parseInt, and a month outside 1 to 12 throws from YearMonth.of.
     */
    protected String getExpirationDateLastDayOfMonth(CreditCard creditCard)
    {
        String date = creditCard.getExpirationDateVal();
        if (StringUtil.isEmpty(date))
            return "";
        
        String[] parts = date.split("/");
        int monthInt = Integer.parseInt(parts[0]);
        String yearStr = parts[parts.length-1];
        if (yearStr.length() < 4)
            yearStr = "20" + yearStr;
        
        int yearInt = Integer.parseInt(yearStr);
        
        YearMonth yearMonth = YearMonth.of(yearInt, monthInt);
        
        int lastDayOfMonth = yearMonth.atEndOfMonth().getDayOfMonth();
        String lastDayStr = (lastDayOfMonth < 10 ? "0" + lastDayOfMonth : "" + lastDayOfMonth);
        String monthStr = (monthInt < 10 ? "0" + monthInt : "" + monthInt);
        
        return monthStr + "/" + lastDayStr + "/" + yearStr;
    }
    
    /**
     * Two submitters are equal when they share the same concrete class and have equal user and
     * order; the system and connection settings are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OrderSubmitter other = (OrderSubmitter) obj;
        if (!Objects.equals(this.user, other.user))
            return false;
        if (!Objects.equals(this.order, other.order))
            return false;
        return true;
    }
}
