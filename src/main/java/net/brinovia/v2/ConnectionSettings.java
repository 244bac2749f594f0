package net.brinovia.v2;

import java.util.Objects;

/** A general methods for passing around connection information.
 * This only pertains to information used to connect to Eclipse remotely.
 *
 */
public class ConnectionSettings {

  //  ========================= Personal ===========================
  //   these reflect privileges given to a specific member
  
  private String networkUser = "";      //common principal to all members
  private String networkPass = "";      //common credentials to all members  
  private String siteUser = "";         //personalized principal if site specific
  private String sitePass = "";         //personalized credentials if site specific  
  private String anonUser = "";         //user for anonymous
  private String anonPass = "";         //pass for anonymous

  // ========================= Proxy info ===========================
  //   these reflect relationship between the remote client and Eclipse
  
  private String proxyHost = "";        //connect via this proxy host
  private String proxyPort = "";        //connect via this proxy port
  private String eclServlet = "";       //name of servlet running as Eclipse server for proxy connection 
  private String erpEndPointURL = "";   // end point url for Eclipse
  private boolean sslEnabled = false;  // stores whether or not ssl enabled
  
  // ========================= Timeout info ===========================

  /** Specifies the read time for sockets. Set to five minutes. */
  public int readTimeout = 300000;  
  
  /** Specifies the connect time for sockets. Set to one minute. */
  public int connectTimeout = 60000;

  /**
   * Every string field starts as "" rather than null, so getters return "" until a value is set.
   */
  public ConnectionSettings() {
    super();
  }

  /** shared user between all clients */
  public String getNetworkUser() {return this.networkUser;}
  /** shared password between all clients */
  public String getNetworkPass() {return this.networkPass;}
  /** return access username for a particular site **/
  public String getSiteUser() {return this.siteUser;}
  /** anonymous username */
  public String getAnonUser() {return this.anonUser;}
  /** anonymous password */  
  public String getAnonPass() {return this.anonPass;}
  /** return access password for a particular site **/
  public String getSitePass() {return this.sitePass;}
  /** return the HTTP(S) Proxy host that forwards to Eclipse host */
  public String getProxyHost() {return this.proxyHost;}
  /** return the HTTP(S) Proxy port that forwards to Eclipse host */
  public String getProxyPort() {return this.proxyPort;}
  /** return the Eclipse servlet.  This is used to reach an Eclipse 
   * server through the website.
   */
  public String getEclServlet() {return this.eclServlet;}

  /**
   * Both timeouts are in milliseconds: 300000 is five minutes and 60000 is one minute. The fields
   * are public, so they can also be assigned without the setters.
   */
  public int getReadTimeout() {return this.readTimeout;}
  public int getConnectTimeout() {return this.connectTimeout;}

  /**
   * Setters store the value as given, including null; equals tolerates null through
   * Objects.equals.
   */
  public void setNetworkUser(String networkUser) {this.networkUser = networkUser;}
  public void setNetworkPass(String networkPass) {this.networkPass = networkPass;}
  public void setSiteUser(String siteUser) {this.siteUser = siteUser ;}
  public void setAnonUser(String anonUser) {this.anonUser = anonUser ;}
  public void setAnonPass(String anonPass) {this.anonPass = anonPass ;}
  public void setSitePass(String sitePass) {this.sitePass = sitePass ;}

  public void setProxyHost(String proxyHost) {this.proxyHost = proxyHost ;}
  /**
   * The port is kept as a string, so a caller that parses it must handle the "" default.
   */
  public void setProxyPort(String proxyPort) {this.proxyPort = proxyPort ;}
  public void setEclServlet(String eclServlet) {this.eclServlet = eclServlet ;}

  /**
   * No range check is made; zero or a negative value is stored unchanged.
   */
  public void setReadTimeout(int readTimeout) {this.readTimeout=readTimeout;}
  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout=connectTimeout;
  }

  public String getErpEndPointURL() {return erpEndPointURL;}
  public void setErpEndPointURL(String erpEndPointURL) {this.erpEndPointURL = erpEndPointURL;}
  /**
   * SSL is off unless it is set explicitly.
   */
  public boolean isSslEnabled() {return sslEnabled;}
  public void setSslEnabled(boolean sslEnabled) {this.sslEnabled = sslEnabled;}  
  
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    // The int fields are compared first, then every string field, including all credentials, and
    // finally sslEnabled. Two settings objects are equal only if all of them match.
    ConnectionSettings other = (ConnectionSettings) obj;
    if (this.readTimeout != other.readTimeout)
      return false;
    if (this.connectTimeout != other.connectTimeout)
      return false;
    if (!Objects.equals(this.networkUser, other.networkUser))
      return false;
    if (!Objects.equals(this.networkPass, other.networkPass))
      return false;
    if (!Objects.equals(this.siteUser, other.siteUser))
      return false;
    if (!Objects.equals(this.sitePass, other.sitePass))
      return false;
    if (!Objects.equals(this.anonUser, other.anonUser))
      return false;
    if (!Objects.equals(this.anonPass, other.anonPass))
      return false;
    if (!Objects.equals(this.proxyHost, other.proxyHost))
      return false;
    if (!Objects.equals(this.proxyPort, other.proxyPort))
      return false;
    if (!Objects.equals(this.eclServlet, other.eclServlet))
      return false;
    if (!Objects.equals(this.erpEndPointURL, other.erpEndPointURL))
      return false; 
    if (this.sslEnabled!=other.sslEnabled)
        return false;
    return true;
  }
  
}
