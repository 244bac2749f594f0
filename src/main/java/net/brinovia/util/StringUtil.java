/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.StringUtil and exposes it under this
 * package name.
 */
package net.brinovia.util;

@Deprecated
public class StringUtil extends net.brinovia.v2.util.StringUtil { }
