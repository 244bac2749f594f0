/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.Constants and exposes it under this
 * package name.
 */
package net.brinovia.util;

@Deprecated
public class Constants extends net.brinovia.v2.util.Constants { }
