/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.CryptionUtil and exposes it under
 * this package name.
 */
package net.brinovia.util;

@Deprecated
public class CryptionUtil extends net.brinovia.v2.util.CryptionUtil { }
