// Stand-in for the Endeca navigation client (search host that can't be had): an error of a query
// that the stand-in never raises.
package com.endeca.navigation;

public class VersionMismatchException extends RuntimeException {
}
