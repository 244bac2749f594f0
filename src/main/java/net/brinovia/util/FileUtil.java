/*
 * Deprecated alias that adds nothing to net.brinovia.v2.util.FileUtil and exposes it under this
 * package name.
 */
package net.brinovia.util;

@Deprecated 
public class FileUtil extends net.brinovia.v2.util.FileUtil { }
