// Stand-in for the Endeca log server client (a host that can't be had): it accepts entries and
// keeps nothing.
package com.endeca.logging;

public class LogConnection {

    public LogConnection(String host, int port) {
    }

    public void log(LogEntry entry) throws LogException {
    }
}
