// Stand-in for the Endeca log server client (a host that can't be had): an error of logging,
// which the stand-in never raises.
package com.endeca.logging;

public class LogException extends Exception {
}
