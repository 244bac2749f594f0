package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * Carried on an order line (eclOrderLineItem) as received; no member of it is read.
 */
@Data
public class AddonInfo implements Serializable {
}
