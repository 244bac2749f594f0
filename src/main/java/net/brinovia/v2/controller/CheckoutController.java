/*
 * Offers checkout in two forms, taking and returning either objects or JSON strings. The string
 * form deserializes with JSONModelTransformer, delegates to the object form and serializes the
 * result back. Exceptions at each stage are logged and turned into a CheckoutResponse holding an
 * ERROR-typed response, so callers get an error payload instead of a thrown exception. A new
 * CheckoutExecutor is built for each call, so no checkout state is shared between requests.
 */
package net.brinovia.v2.controller;

import com.fasterxml.jackson.core.JsonProcessingException;

import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.util.JSONModelTransformer;
import net.brinovia.v2.util.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CheckoutController
{
    private static final Logger log = LogManager.getLogger(CheckoutController.class);

    public CheckoutResponse checkout(CheckoutRequest checkoutRequest)
    {
        try
        {
            // Catching Throwable means even Errors raised during execution come back as an error
            // response instead of propagating.
            return new CheckoutExecutor().process(checkoutRequest);
        }
        catch (Throwable t)
        {
            return newErrorResponse("Failed to execute checkout", t);
        }
    }

    public String checkout(String requestJson)
    {
        CheckoutRequest checkoutRequest = null;

        try
        {
            checkoutRequest = JSONModelTransformer.instance().toCheckoutRequest(requestJson);
        }
        catch (Exception exc)
        {
            // Returns at once when deserialization fails, so checkout never runs with a null
            // request.
            return newErrorResponseStr("Failed to deserialize request JSON", exc);
        }

        CheckoutResponse response = checkout(checkoutRequest);
        
        try
        {
            return JSONModelTransformer.instance().fromCheckoutResponse(response);
        }
        catch (Throwable t)
        {
            return newErrorResponseStr("Failed to convert checkout response to JSON", t);
        }
    }

    private CheckoutResponse newErrorResponse(final String error, final Throwable t)
    {
        LogUtil.error(this, log, "", error, t);
        CheckoutResponse errorResponse = new CheckoutResponse();
        errorResponse.setResponse(new ModelErrorResponse(error, t));

        return errorResponse;
    }

    /**
     * Serializes an error response. If that serialization itself fails, it returns whatever toJSON
     * produces for the JsonProcessingException instead.
     */
    private String newErrorResponseStr(final String error, final Throwable t)
    {
        try
        {
            CheckoutResponse errorResponse = newErrorResponse(error, t);
             return JSONModelTransformer.instance().fromCheckoutResponse(errorResponse);
        }
        catch (JsonProcessingException jse)
        {
            return JSONModelTransformer.instance().toJSON(jse);
        }
    }

    /**
     * Error response whose getProcessType always reports ERROR and whose response time is stamped
     * when it is constructed.
     */
    private class ModelErrorResponse extends ModelResponse
    {
        @Override
        public ProcessType getProcessType()
        {
            return ProcessType.ERROR;
        }

        public ModelErrorResponse(String errorMessage, Throwable error)
        {
            super(errorMessage, error);
            setResponseTimeToNow();
        }
    }
}
