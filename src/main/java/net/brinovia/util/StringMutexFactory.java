/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.StringMutexFactory and exposes it
 * under this package name.
 */
package net.brinovia.util;

@Deprecated 
public class StringMutexFactory extends net.brinovia.v2.util.StringMutexFactory { }
