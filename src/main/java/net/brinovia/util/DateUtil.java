/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.DateUtil and exposes it under this
 * package name.
 */
package net.brinovia.util;

@Deprecated 
public class DateUtil extends net.brinovia.v2.util.DateUtil { }
