/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.MathUtil and exposes it under this
 * package name.
 */
package net.brinovia.util;

@Deprecated 
public class MathUtil extends net.brinovia.v2.util.MathUtil { }
