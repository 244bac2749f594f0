package net.brinovia.v2.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import net.brinovia.eclSystem;

public class ServerUtil {

	/**
	 * Returns the host address of the current server.
	 *
	 * @return	Host address of current server (e.g. 203.0.113.10). If host address cannot be determined, an empty string is returned instead.
	 */
	 public static String getHostAddress()
	 {
	 	InetAddress ip = getCurrentIp();
	 	return ip == null ? "" : ip.getHostAddress();
	 }

	/**
	 * Returns the host name of the current server.
	 *
	 * @return	Host name of current server (e.g. server01). If host name cannot be determined, an empty string is returned instead.
	 */
	 public static String getHostName()
	 {
	 	// InetAddress may do a reverse name lookup here, which can block.
	 	InetAddress ip = getCurrentIp();
	 	return ip == null ? "" : ip.getHostName();
	 }

	/**
	 * Returns the canonical host name of the current server.
	 *
	 * @return	Canonical host name of current server (e.g. server01.example). If canonical host name cannot be determined, an empty string is returned instead.
	 */
	 public static String getCanonicalHostName()
	 {
	 	InetAddress ip = getCurrentIp();
	 	return ip == null ? "" : ip.getCanonicalHostName();
	 }

	/**
	 * Returns the current server's {@link InetAddress} object.
	 *
	 * @return	Current server's {@link InetAddress} object or <tt>null</tt> if one cannot be determined.
	 */
	 private static InetAddress getCurrentIp() {
    try {
	    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
	    while (networkInterfaces.hasMoreElements())
	    {
    		NetworkInterface ni = networkInterfaces.nextElement();
    		Enumeration<InetAddress> nias = ni.getInetAddresses();
	        while(nias.hasMoreElements())
	        {
            InetAddress ia = nias.nextElement();
            if (!ia.isLinkLocalAddress() && !ia.isLoopbackAddress() && ia instanceof Inet4Address)
            {
              return ia;
            }
	        }
	    }
    } catch (SocketException e) {
    	eclSystem.alert(LogCategory.System, LogLevel.Info, "v2.util.ServerUtil::getCurrentIP", "Unable to determine current IP");
    }
    return null;
  }


}
