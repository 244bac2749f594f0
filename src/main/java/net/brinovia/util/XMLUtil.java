/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.XMLUtil and exposes it under this
 * package name.
 */
package net.brinovia.util;

@Deprecated 
public class XMLUtil extends net.brinovia.v2.util.XMLUtil { }
