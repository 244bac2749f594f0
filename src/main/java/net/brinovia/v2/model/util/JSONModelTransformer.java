/*
 * Converts checkout requests and responses, payments, orders, system settings and connection
 * settings to JSON strings and back using Jackson. Every method shares one ObjectMapper, which is
 * configured once in a static block. Callers reach the class through the single instance returned
 * by instance(), because the constructor is private. The reading methods give Jackson a
 * TypeReference for the target type. The writing methods use the default pretty printer, so their
 * output is indented over several lines. toJSON turns a JSON processing failure into a small JSON
 * error document.
 */
package net.brinovia.v2.model.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.util.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JSONModelTransformer implements ModelTransformer {
    private static final Logger log = LogManager.getLogger(JSONModelTransformer.class);
    /**
     * Created eagerly and holds no instance state; all of the work goes through the static MAPPER.
     */
    private static final JSONModelTransformer instance = new JSONModelTransformer();
    private JSONModelTransformer() { }
    
    public static JSONModelTransformer instance() {
        return instance;
    }
    /**
     * Shared by all methods, and an ObjectMapper may be used from many threads once it is
     * configured, so its configuration belongs only in the static block.
     */
    private static ObjectMapper MAPPER;
    static {
        // ignore unknown fields when reading JSON
        MAPPER = new ObjectMapper();
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    /**
     * Logs the failure first, then builds a one-field object whose ERROR field holds the exception
     * message; for example, a failure with message "Unexpected character" yields a pretty-printed
     * document with ERROR set to that text.
     */
    public String toJSON(JsonProcessingException jse) {
        LogUtil.error(this, log, "", "Error processing JSON", jse);
        ObjectNode rootNode = MAPPER.createObjectNode();
        rootNode.put("ERROR", jse.getMessage());
        try {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(rootNode);
        } catch(JsonProcessingException jse2) {
            LogUtil.error(this, log, "", "Failed to convert JsonProcessionException to response JSON", jse2);
            // If Jackson cannot write even the error node, the same one-field document is built by
            // string concatenation, with the message inserted as is.
            return "{ \"ERROR\": \"" + jse.getMessage() + "\" }";
        }
    }
    
    @Override
    public CheckoutRequest toCheckoutRequest(String json) throws JsonProcessingException {
        // The anonymous TypeReference subclass tells Jackson the target type; because of the
        // mapper setting, JSON fields that CheckoutRequest lacks are skipped rather than rejected.
        return MAPPER.readValue(json, new TypeReference<CheckoutRequest>() { });
    }

    @Override
    public String fromCheckoutRequest(CheckoutRequest response) throws JsonProcessingException {
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(response);
    }

    @Override
    public CheckoutResponse toCheckoutResponse(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, new TypeReference<CheckoutResponse>() { });
    }
    
    @Override
    public String fromCheckoutResponse(CheckoutResponse response) throws JsonProcessingException {
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(response);
    }
    
    @Override
    public Payment toPayment(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, new TypeReference<Payment>() { });
    }
    
    @Override
    public String fromPayment(Payment payment) throws JsonProcessingException {
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(payment);
    }
    
    @Override
    public Order toOrder(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, new TypeReference<Order>() { });        
    }    
    
    @Override
    public String fromOrder(Order order) throws JsonProcessingException {
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(order);        
    }

    @Override
    public SystemSettings toSystemSettings(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, new TypeReference<SystemSettings>() { });        
    }
    
    @Override
    public String fromSystemSettings(SystemSettings settings) throws JsonProcessingException {
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(settings);        
    }

    @Override
    public ConnectionSettings toConnectionSettings(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, new TypeReference<ConnectionSettings>() { });        
    }
    
    @Override
    public String fromConnectionSettings(ConnectionSettings settings) throws JsonProcessingException {
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(settings);        
    }
}
