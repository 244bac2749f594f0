package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * The body of a SPRest call: the payload of one of the request types and the trace flag.
 */
@Data
public class SPRestRequest implements Serializable {
    private boolean includeErpTrace;
    private Object sprestRequest;
}
