/*
 * Builds and sends HTML email over SMTP with JavaMail, either from a body given by the caller or
 * from the response of a page fetched over HTTP from the application server. The constructors and
 * initServerProperties read the user's server name and mail-server setting from eclSystem and
 * split them into protocol, host, port, context path, SMTP host, SMTP port and TLS flag, all kept
 * in instance fields. The public sendURL and sendMail overloads end in one worker each, which runs
 * recipients through getToAndBCC, sets up a Session and Transport, builds the message and returns
 * false after logging any failure. The thread variants store their arguments in fields and start a
 * low-priority thread whose run method calls the no-argument sendURL or sendMail, so those fields
 * are the only channel between caller and worker.
 */
package net.brinovia.email;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Runnable so that sendURLThread and sendMailThread can hand the already-filled instance to a
 * background thread; one instance holds the state of one send at a time.
 */
public class Emailer implements Runnable 
{	
	/**
	 * When true, the send paths print settings and page data to standard output, and sendMail also
	 * turns on JavaMail session debugging.
	 */
	private boolean trace;
	/**
	 * Master switch: when false, both workers skip sending and still return true.
	 */
	private boolean emailsOn;
	/**
	 * Set true just before each worker's send check and cleared once sending starts.
	 */
	private boolean ready; 

	// Server properties
	private int portNum;
	private String mailServer;
	private String serverName;
	private String serverPath;
	/**
	 * Reset to the server name by every initServerProperties call; nothing else here reads it
	 * apart from debug and its getter.
	 */
	private String contentBase;
	private String hostName;
	private String protocol;

	/**
	 * Message fields, overwritten by every send call; run reads them through the no-argument
	 * sendURL and sendMail, so a thread method must fill them before it starts the thread.
	 */
	private String emailTo, emailFrom, emailSubject, 
				emailBcc, emailBodyPageURL, emailBodyPageParameters,
				emailBody, mailServerPortNum;

	/**
	 * May be null; passed to eclSystem for the server name, mail server and SMTP credentials.
	 */
	eclUser user = null;

	private boolean tls;
	private boolean processURL, processMail;
	/**
	 * Only set by the two thread methods, so it stays null on instances that send directly.
	 */
	Thread mailer;
	
	/**
	 * When non-empty, the private sendMail sends a multipart message with this file attached;
	 * sendURL ignores it.
	 */
	private String attachmentFilePath = null;
	
	/** use the default user */
	public Emailer() {
		this(null, null);
	}
	
    public Emailer(eclUser u) {
      this(u, null);
    }
    
	/**
	 * Settings are read from eclSystem here, so the mail server, port and TLS flag are fixed for
	 * this user until initServerProperties runs again.
	 */
	public Emailer(eclUser u, String attachmentFilePath) {
		user = u;
		this.attachmentFilePath = attachmentFilePath;
		trace = false;
		emailsOn = true;
		ready = false;
		initServerProperties();
	}

	/**
	 * Runs parseServerURL first so a host passed later to sendURL or sendURLThread can overwrite
	 * the parsed web-server parts without touching the mail-server settings.
	 */
	public void initServerProperties() {
      serverName = eclSystem.getServerName(user);
      contentBase = serverName; // init 

		// parse the server URL into protocol, host name, context path, port number
		parseServerURL(serverName);
		
		parseMailServer(user);
	}
	
	private void parseServerURL(String name) {
		int iproto = name.indexOf("://");
		if (iproto > 0) {
			protocol = name.substring(0,iproto);
		} else {
			// use the default
			protocol = "http";
		}
		
		// The searches start after "://"; with no protocol iproto is -1, so they start at index 2.
		int iport = name.indexOf(":", iproto+3);
		int ipath = name.indexOf("/", iproto+3);
		// Four cases follow: port without path, port followed by path, path without port, and
		// neither.
		if (iport > 0 && ipath < 0) {
			// no context path, just a port number										
			portNum = eclSystem.StringToInt(name.substring(iport+1));
			serverPath = ""; 
			if (iproto < 0) {
				hostName = name.substring(0,iport);
			}else {
				hostName = name.substring(iproto+3,iport);
			}
		}else if(iport > 0 &&  ipath > iport) {
			// context path and port number										
			portNum = eclSystem.StringToInt(name.substring(iport+1,ipath));
			serverPath = name.substring(ipath);	 
			if (iproto < 0) {
				hostName = name.substring(0,iport);
			}else {
				hostName = name.substring(iproto+3,iport);
			}
		} else if (ipath > 0) {
			// no port number
			// just context path
			portNum = 0;
			serverPath = name.substring(ipath);
			if (iproto < 0) {
				hostName = name.substring(0,ipath);
			}else {
				hostName = name.substring(iproto+3,ipath);
			}
		} else {
			// no port number, and no context path
			portNum = 0;
			serverPath = "";
			if (iproto < 0) {
				hostName = name;
			}else {				
				hostName = name.substring(iproto+3);
			}
		}		
	}

    // The mail server setting has the form host[:port[:TLS]]
    void parseMailServer(eclUser u) {
		
		// Splits the host[:port[:TLS]] setting; "mailhost:587:tls" gives mailServer "mailhost",
		// port "587" and tls true. A third part other than TLS or TSL, in any case, leaves tls
		// false but still keeps the port.
		mailServer = eclSystem.getMailServer(u);
		
		tls = false;
		mailServerPortNum = "";		
		if(mailServer.indexOf(":") > -1) {
			String mServer = mailServer;
			int pos = mServer.indexOf(":");
			mailServer = mServer.substring(0, pos);
			String addInfo = mServer.substring(pos+1);
			
			if(addInfo.indexOf(":") > -1) {
				int pos2 = addInfo.indexOf(":");
				String tlsFlag = addInfo.substring(pos2+1);
				// this should be either TSL or TLS
				if(tlsFlag.equalsIgnoreCase("TSL") || tlsFlag.equalsIgnoreCase("TLS")) {
					tls = true;
				}
				
				mailServerPortNum = addInfo.substring(0, pos2);
			} else {
				mailServerPortNum = addInfo;
			}
		}
	}
	
	/**
	 * Prints all parsed settings and current message fields to standard output, whatever the trace
	 * flag is.
	 */
	public void debug() {
		System.out.println("*** Emailer ***");
		System.out.println("protocol: " + protocol);
		System.out.println("host name: " + hostName);
		System.out.println("port num: " + portNum);
		System.out.println("server path: " + serverPath);
		System.out.println("mail server: " + mailServer);
		System.out.println("mail server port number: " + mailServerPortNum);
		System.out.println("Transport Layer Security (TLS): " + tls);
		System.out.println("page URL: " + emailBodyPageURL);
		System.out.println("page parameters: " + emailBodyPageParameters);
		System.out.println("trace: " + trace);
		System.out.println("emailsOn: " + emailsOn);
		System.out.println("ready: " + ready);
		System.out.println("serverName: " + serverName);
		System.out.println("contentBase: " + contentBase);
		System.out.println("to: " + emailTo);
		System.out.println("from: " + emailFrom);
		System.out.println("subject: "+emailSubject);
		System.out.println("bcc: "+emailBcc);
		System.out.println("body: "+emailBody);
		System.out.println("process URL: " + processURL);
		System.out.println("process Mail: " + processMail);
	}

  public void sendURLThread(String h, String t, String f, String s, String b, String page, String params) {
    sendURLThread(this.user, h, t, f, s, b, page, params);
  }

	/**
	 * Re-reads the server settings for u, then lets a non-blank h replace the parsed web-server
	 * parts. The thread later calls sendURL() with an empty host, so this parsing is what it uses.
	 */
	public void sendURLThread(eclUser u, String h, String t, String f, String s, String b, String page, String params) {
		user = u;
		
		emailTo = t;
		emailFrom = f;
		emailSubject = s;
		emailBcc = b;
		emailBodyPageURL = page;
		emailBodyPageParameters = params;
		processURL = true;
		processMail = false;

		// Must run before parseServerURL(h); calling it afterwards would replace the host from h
		// with the user's server name.
		initServerProperties();
		if(!h.trim().equals("")) {
			parseServerURL(h);
		}
		
		// The thread runs sendURL() with the fields set above; its boolean result is dropped, so
		// failures show only through eclSystem.alert.
		mailer = new Thread(this);
		mailer.setPriority(Thread.MIN_PRIORITY);
		mailer.start();
		
	}

	public void sendMailThread(String t, String f, String s, String c, String m) {
		sendMailThread(this.user, t,f,s,c,m);
	}
	
	/**
	 * Same hand-off as sendURLThread, but run takes the sendMail branch and the body is the given
	 * text m.
	 */
	public void sendMailThread(eclUser u, String t, String f, String s, String c, String m) {
		user = u;
		
		emailTo = t;
		emailFrom = f;
		emailSubject = s;
		emailBcc = c;
		emailBody = m;
		processURL = false;
		processMail = true;

		initServerProperties();		
		
		mailer = new Thread(this);
		mailer.setPriority(Thread.MIN_PRIORITY);
		mailer.start();
		
	}

	/**
	 * processURL is checked first; if neither flag was set by a thread method, run does nothing.
	 */
	@Override
	public void run() {
		if(processURL)
			sendURL();
		else if(processMail)
			sendMail();
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public String getContentBase() {
		return contentBase;
	}

	/**
	 * Only stored; neither send path reads contentBase.
	 */
	public void setContentBase(String value) {
		contentBase = value;
	}

	public boolean isEmailsOn() {
		return emailsOn;
	}

	public void setEmailsOn(boolean emails) {
		this.emailsOn = emails;
	}

	/**
	 * Called by run for sendURLThread; the empty host keeps whatever parseServerURL last produced.
	 */
	public boolean sendURL() {
		return sendURL(null, user, "", emailTo, emailFrom, emailSubject, emailBcc, emailBodyPageURL, emailBodyPageParameters);
	}

  public boolean sendURL(String h, String t, String f, String s, String b, String page, String params)
  {
    return sendURL(null, user, h, t, f, s, b, page, params);
  }

  public boolean sendURL(String jsessionid, String h, String t, String f, String s, String b, String page, String params)
  {
    return sendURL(jsessionid, user, h, t, f, s, b, page, params);
  }
  
  public boolean sendURL(eclUser u, String h, String t, String f, String s, String b, String page, String params) {
    return sendURL(null, u, h, t, f, s, b, page, params);
  }
  
	/** jsessionid and u can be null */
	public boolean sendURL(String jsessionid, eclUser u, String h, String t, String f, String s, String b, String page, String params) {
		
		// Also updates the field, so SMTPAuthenticator and the getEmailUser check below use this
		// user.
		user = u;
		
		// A caller-supplied session id wins; otherwise the user's Tomcat id is sent as the
		// JSESSIONID cookie so the page is rendered in that session.
		if (StringUtil.isEmpty(jsessionid) && user != null && !StringUtil.isEmpty(user.getTomcatID())) {
			jsessionid = user.getTomcatID();
		}
		
    StringBuilder emailBody = new StringBuilder();
    // In test mode this redirects every recipient to the tester address, returns a null Bcc and
    // puts the warning into emailBody before the page content is appended.
    String[] toAndBCC = getToAndBCC(t, b, emailBody);
    emailTo = toAndBCC[0];
    emailBcc = toAndBCC[1];
    
		emailFrom = f;
		emailSubject = s;
		emailBodyPageURL = page;
		emailBodyPageParameters = params;
		
		// ready is set here and cleared inside the branch, so in practice only emailsOn decides
		// whether anything is sent.
		ready = true;
		
		emailFrom = parseFirstEmail(emailFrom);
						
		// Only a non-empty host replaces the parsed web-server parts; otherwise they come from the
		// last initServerProperties or earlier parse.
		if (!StringUtil.isEmpty(h)) {
			parseServerURL(h);
		}
				
		if(isTrace()) {
			System.out.println("protocol: " + protocol);
			System.out.println("host name: " + hostName);
			System.out.println("port num: " + portNum);
			System.out.println("server path: " + serverPath);
			System.out.println("mail server: " + mailServer);
			System.out.println("page URL: " + emailBodyPageURL);
			System.out.println("page parameters: " + emailBodyPageParameters);
		}

		// errMsgInfo is appended to every alert below, so log entries name the server, page and
		// later the recipients.
		if (emailsOn && ready) {
			ready = false;
			
			boolean exceptionCaught = false;
			String errMsgInfo = " - " + serverName + "/" + emailBodyPageURL;
			
	    try {
				// Correct email address delimiter from semicolon to comma
	      emailTo = emailTo.replaceAll(";", ",");
    		Address[] toAddrs = null;
    		toAddrs = InternetAddress.parse(emailTo, false);
				
	      // Correct email address delimiter from semicolon to comma
				if(emailBcc == null) {
				  // Needed for the test-mode path, where getToAndBCC returns a null Bcc.
				  emailBcc = "";
				}
		   	emailBcc = emailBcc.replaceAll(";", ",");
    		Address[] bccAddrs = null;
    		bccAddrs = InternetAddress.parse(emailBcc, false);

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        // An empty port string leaves mail.smtp.port unset, so JavaMail uses its default SMTP
        // port.
        if(mailServerPortNum.length() > 0) {
        	props.setProperty("mail.smtp.port", mailServerPortNum);
        }
        
		// If is TLS
        if(tls) {        
        	props.setProperty("mail.smtp.starttls.enable", "true");
        }
        
        props.setProperty("mail.smtp.host", mailServer);
        
    		Session mailSession;
    		// Authentication is used only when the configured email user is non-blank; the
    		// password is then fetched lazily by SMTPAuthenticator.
    		if (eclSystem.getEmailUser(user).trim().length() > 0) {
            props.setProperty("mail.smtp.auth", "true");
        		Authenticator auth = new SMTPAuthenticator();
    		    mailSession = Session.getInstance(props, auth);
    		}
    		else {
            props.setProperty("mail.smtp.auth", "false");
    		  mailSession = Session.getInstance(props, null);
    		}
	    
		    // create the message to send
    		Transport transport = mailSession.getTransport();
		    MimeMessage message = new MimeMessage(mailSession);
         
        errMsgInfo += " - " + emailTo;
		    // Setup the email page message
    		try {
    			// Rebuild the emailBody
    			URL sendURL = null;
    	  	// portNum 0 means no port was given, so the URL uses the protocol's default port.
    	  	if (portNum > 0) {
    	 			sendURL = new URL(protocol, hostName, portNum, serverPath + emailBodyPageURL);
    	 		} else {
  	         	sendURL = new URL(protocol, hostName, serverPath + emailBodyPageURL);
    	     }
    	 		if(isTrace()) {
    	   		System.out.println(sendURL.toString());
    			}

    	 		// The page fetch sits in its own try block, so a failure here still sends an email
    	 		// with a fallback link instead of the page.
    	 		URLConnection connection = sendURL.openConnection();			

    	 		if( ! StringUtil.isEmpty(jsessionid)) {
    	 			connection.setRequestProperty("Cookie","JSESSIONID=" + jsessionid);
    	 		}
    	 		
    	   		// Enabling output makes an HTTP connection send a POST whose body is the parameter
    	   		// string.
    	   		connection.setDoOutput(true);    

    	 		if(isTrace()) {
    	   		System.out.println("connection open, writing to URL");
    	 		}
    	 		PrintWriter out = new PrintWriter(connection.getOutputStream());
              
    	   		if (emailBodyPageParameters != null) {
    	   			out.print(emailBodyPageParameters);   
    	 		}
    	   		else {
  	      			// A placeholder body is posted when no parameters are given.
  	      			out.print("noparams=true");
    	   		}
    	   		out.close();
    	   		
    			if(isTrace() && emailBodyPageParameters != null) {
    				System.out.println(emailBodyPageParameters);
    			}
              
    			if(isTrace()) {
    				System.out.println("finished writing to URL");
    			}

    			// Get response data.
    			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    			String inputLine;
              
    			// Lines are appended without line breaks, which does not matter for the text/html
    			// content set below.
    			while ((inputLine = in.readLine()) != null) {
    				if(isTrace()) {
    					System.out.println(inputLine);
    				}
    				emailBody.append(inputLine);
    			}
    			
    			in.close();
			    	
    		} catch (MalformedURLException exp) {
					eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendURL Exception", "Malformed URL Exception, error sending page data - " + exp.getMessage() + errMsgInfo, exp);

					// Fallback body: a link built from serverName, a slash if the page URL lacks
					// one, the page URL and, when present, "?" plus the parameters.
					emailBody.append("<br>");										
					
					if (emailBodyPageParameters != null) {
						emailBody.append("To see your message, please visit: ");
						emailBody.append(serverName);
						if(!emailBodyPageURL.startsWith("/"))
							emailBody.append("/");
						emailBody.append(emailBodyPageURL);
						emailBody.append("?");
						emailBody.append(emailBodyPageParameters);
					} else {
						emailBody.append("To see your message, please visit: ");
						emailBody.append(serverName);
						if(!emailBodyPageURL.startsWith("/"))
							emailBody.append("/");
						emailBody.append(emailBodyPageURL);
					}
					emailBody.append("<br>");
					emailBody.append("Thank You.");
					emailBody.append("<br>");										

					exceptionCaught = true;		     			
    		} catch (IOException exp) {
					// Same fallback as the malformed-URL case, with a failure line placed in front
					// of the link.
					eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendURL Exception", "Open URL connection failed - " + exp.getMessage() + errMsgInfo, exp);

					emailBody.append("URL connection failed, error sending page data");
					emailBody.append("<br>");					

					if (emailBodyPageParameters != null) {
						emailBody.append("To see your message, please visit: ");
						emailBody.append(serverName);
						if(!emailBodyPageURL.startsWith("/"))
							emailBody.append("/");
						emailBody.append(emailBodyPageURL);
						emailBody.append("?");
						emailBody.append(emailBodyPageParameters);
					} else {
						emailBody.append("To see your message, please visit: ");
						emailBody.append(serverName);
						if(!emailBodyPageURL.startsWith("/"))
							emailBody.append("/");
						emailBody.append(emailBodyPageURL);
					}
					emailBody.append("<br>");
					emailBody.append("Thank You.");
					emailBody.append("<br>");										

					exceptionCaught = true;		           		
    		}

        // Fixed header set on every message from both send paths.
        message.setHeader("X-SES-CONFIGURATION-SET", "DefaultConfigSet");
        message.setContent(emailBody.toString(), "text/html");

		    message.setSubject(emailSubject);
	      message.setSentDate(new Date());
				// parseFirstEmail returns "" when no valid sender was found; setFrom is then
				// skipped and JavaMail's default sender applies.
				if(emailFrom.trim().length() > 0) {
		      message.setFrom(new InternetAddress(emailFrom));
				}		    
  			message.addRecipients(Message.RecipientType.TO, toAddrs);
  			message.addRecipients(Message.RecipientType.BCC, bccAddrs);

        transport.connect();
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();

		    // A fetch failure still sends the fallback email but reports false to the caller.
		    if(exceptionCaught)
		    	return false;

	    } catch (AddressException exp) {
	    	// set emailTo, or emailFrom was wrong
					eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendURL Exception", "Wrongly formatted address encountered (AddressException) - " + exp.getMessage() + errMsgInfo, exp);							
	      return false;
	    } catch (NoSuchProviderException exp) {
	    	// your mail setup is wrong
					eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendURL Exception", "Provider for the given protocol not found (NoSuchProviderException) - " + exp.getMessage() + errMsgInfo, exp);							
	      return false;
	    } catch (SendFailedException exp) {
	    	// your to, from, bcc was wrong (at least one)
					eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendURL Exception", "One or more recipient email addresses invalid (SendFailedException) - " + exp.getMessage() + errMsgInfo, exp);								
	      return false;
	    } catch (MessagingException exp) {
	    	// problem constructing message or connecting
					eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendURL Exception", "Unable to construct message or connection problem (MessagingException) - " + exp.getMessage() + errMsgInfo, exp);								
	    	return false;
			} catch (Exception exp) {
          eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendURL Exception", "Unable to send email (Exception) - " + exp.getMessage() + errMsgInfo, exp);							
		  return false;
      }
	    
			if(isTrace()) {
				System.out.println("Emailer::sendURL --> Email Sent");
				System.out.println("\tTo:" + emailTo);
				System.out.println("\tFrom: " + emailFrom);
				System.out.println("\tSubject: " + emailSubject);
				System.out.println("\tBCC: " + emailBcc);
				System.out.println("\tPage URL: " + emailBodyPageURL);
			}
		}
		
	// Also reached when emailsOn is false and nothing was sent.
	return true;
	}

    /**
     * Called by run for sendMailThread; it re-runs getToAndBCC on the already joined To and Bcc
     * lists.
     */
    public boolean sendMail() {
  		return sendMail(
  			this.user, 
  			this.emailTo, 
  			this.emailFrom, 
  			this.emailSubject, 
  			this.emailBcc, 
  			this.emailBody);
  }
  
	public boolean sendMail(String t, String f, String s, String c, String m) {
		return sendMail(this.user, t,f,s,c,m);
	}
      
	/**
	 * Creates an Emailer with a null user and always asks for SMTP authentication, whatever
	 * getEmailUser returns.
	 */
	public static boolean send(String to, String from, String subject, String bcc, String body) {
		Emailer emailer = new Emailer();
		return emailer.sendMail(/* authenticate */true, to, from, subject, bcc, body, /* replyTo */null);
	}
	
	 public boolean sendMail(eclUser u, String to, String from, String subject, String bcc, String body) {
	   return sendMail(u, to,from,subject,bcc,body, null);
	 }

  /**
   * Sets the user before the worker so SMTPAuthenticator reads that user's credentials;
   * authentication is on only when getEmailUser gives a non-empty value.
   */
  public boolean sendMail(eclUser u, String to, String from, String subject, String bcc, String body, String replyTo) {
    user = u;
   return this.sendMail(!StringUtil.isEmpty(eclSystem.getEmailUser(user)), to, from, subject, bcc, body, replyTo);
  }

	private boolean sendMail(boolean authenticate, String submittedTo, String submittedFrom, String submittedSubject, String submittedBcc, String submittedBody, String submittedReplyTo)
	{
    StringBuilder emailBodyBuf = new StringBuilder();
    String[] toAndBCC = getToAndBCC(submittedTo, submittedBcc, emailBodyBuf);
    emailTo = toAndBCC[0];
    emailBcc = toAndBCC[1];
    
    emailFrom = submittedFrom;
		emailSubject = submittedSubject;
		emailBody = submittedBody;
		// In test mode the warning heading from getToAndBCC is put in front of the body.
		if (emailBodyBuf.length() > 0)
		  emailBody = emailBodyBuf.toString() + emailBody;
		
		ready = true;
		
		emailFrom = parseFirstEmail(emailFrom);
		// A blank reply-to gives null, so no Reply-To header is set; otherwise only its first
		// valid address is used.
		String replyTo = (StringUtil.isEmpty(submittedReplyTo))? null : parseFirstEmail(submittedReplyTo);
						
		if (emailsOn && ready)
		{
			ready = false;
			
			// The full body goes into every error alert, so failures log the message content too.
			String errMsgInfo = " - From: " + emailFrom + " to: " + emailTo + " subj: " + emailSubject + " msg: " + emailBody;
			// Declared outside the try so the finally block can close it if sending fails after
			// the transport was obtained.
			Transport transport = null;
	    try
	    {
		  	// Correct email address delimiter from semicolon to comma
        emailTo = emailTo.replaceAll(";", ",");
    		Address[] toAddrs = null;
    		toAddrs = InternetAddress.parse(emailTo, false);
				
        // Correct email address delimiter from semicolon to comma
				if(emailBcc == null) {
				  emailBcc = "";
				}
		   	emailBcc = emailBcc.replaceAll(";", ",");
    		Address[] bccAddrs = null;
    		bccAddrs = InternetAddress.parse(emailBcc, false);

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        if(mailServerPortNum.length() > 0) {
        	props.setProperty("mail.smtp.port", mailServerPortNum);
        }
        
        // If is TLS
        if(tls) {        	
          props.setProperty("mail.smtp.starttls.enable", "true");
        }
        
        props.setProperty("mail.smtp.host", mailServer);

        Session mailSession;
        if (trace) {
          props.setProperty("mail.debug", "true");
        }
        
        // Decided by the caller: the public overloads pass whether getEmailUser is non-empty,
        // while send always passes true.
        if (authenticate)
        {
            props.setProperty("mail.smtp.auth", "true");
            Authenticator auth = new SMTPAuthenticator();
            mailSession = Session.getInstance(props, auth);
        } 
        else 
        {
            props.setProperty("mail.smtp.auth", "false");
            mailSession = Session.getInstance(props, null);
        }

                
        if (trace) {        
          mailSession.setDebug(true);
        }
	    
		    // create the message to send
    		transport = mailSession.getTransport();
		    MimeMessage message = new MimeMessage(mailSession);

        message.setHeader("X-SES-CONFIGURATION-SET", "DefaultConfigSet");
        message.setSubject(emailSubject);
        message.setSentDate(new Date());
        
        if (!StringUtil.isEmpty(replyTo)) {
          message.setReplyTo(InternetAddress.parse(replyTo, false));
        }
        
        // With an attachment the HTML body becomes the first part of a multipart message and the
        // file the second.
        if (!StringUtil.isEmpty(attachmentFilePath)) {
          Multipart bodyAndAttachment = new MimeMultipart();

          BodyPart messageBodyPart = new MimeBodyPart();
          messageBodyPart.setContent(emailBody, "text/html");
          bodyAndAttachment.addBodyPart(messageBodyPart);

          DataSource source = new FileDataSource(attachmentFilePath);
          MimeBodyPart attachmentBodyPart = new MimeBodyPart();
          attachmentBodyPart.setDataHandler(new DataHandler(source));
          // The file name header is the whole attachmentFilePath string as given.
          attachmentBodyPart.setFileName(attachmentFilePath);
          bodyAndAttachment.addBodyPart(attachmentBodyPart);
          
          message.setContent(bodyAndAttachment);

        }
        else
        {
          message.setContent(emailBody, "text/html");
        }
        
        if(emailFrom.trim().length() > 0) 
          message.setFrom(new InternetAddress(emailFrom));
		    
  			message.addRecipients(Message.RecipientType.TO, toAddrs);
  			message.addRecipients(Message.RecipientType.BCC, bccAddrs);
        
        transport.connect();
        transport.sendMessage(message, message.getAllRecipients());

        transport.close();
        // Nulling the transport after a normal close keeps the finally block from closing it a
        // second time.
        transport = null;

        if (trace)
        {
          eclSystem.alert(LogCategory.Email, LogLevel.Info, "Emailer::sendMail --> Email Sent", "Emailer::sendMail --> Email Sent; To:" + emailTo + "; Bcc:" + emailBcc + "; From: " + emailFrom + "; Subject: "+ emailSubject + "; Body: " + emailBody);
        }
	    }
	    catch (AddressException exp)
	    {
	    	// set emailTo, or emailFrom was wrong
			eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendMail Exception", "Wrongly formatted address encountered (AddressException) - " + exp.toString() + errMsgInfo, exp);
		  return false;
	    } catch (NoSuchProviderException exp)
	    {
	    	// your mail setup is wrong
      eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendMail Exception", "Provider for the given protocol not found (NoSuchProviderException) - " + exp.toString() + errMsgInfo, exp);
	      return false;
	    } catch (SendFailedException exp)
	    {
	    	// your to, from, bcc was wrong (at least one)
      eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendMail Exception", "One or more recipient email addresses invalid (SendFailedException) - " + exp.toString() + errMsgInfo, exp);
	      return false;
	    } catch (MessagingException exp)
	    {
	    	// problem constructing message or connecting
      eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendMail Exception", "Unable to construct message or connection problem (MessagingException) - " + exp.toString() + errMsgInfo, exp);
    	return false;
		} catch (Exception exp) {
      eclSystem.alert(LogCategory.Email, LogLevel.Error, false, "Emailer::sendMail Exception", "Unable to send email (Exception) - " + exp.toString() + errMsgInfo, exp);
		  return false;
	      
	    } finally {
	      // Closes the connection on any failure between getTransport and close; errors from that
	      // close are ignored so they cannot replace the return value.
	      if (transport != null) {
	        try {
	          transport.close();
	        } catch (Exception e) {}
	      }
	    }
		}
		
		return true;
	}	
	
	/**
	 * mailer is set only by the two thread methods; the thread is stopped whether or not the send
	 * has finished.
	 */
	public void destroy()
	{
		mailer.stop();
	}

	/**
	 * Inner class, so each authentication reads the username and password for the outer instance's
	 * current user field at connect time.
	 */
	private class SMTPAuthenticator extends javax.mail.Authenticator
	{
	    public PasswordAuthentication getPasswordAuthentication()
	    {
	        String username = eclSystem.getEmailUser(user);
	        String password = eclSystem.getEmailPass(user);
	        return new PasswordAuthentication(username, password);
	    }
	}

	public String getMailServerPortNum() {
		return mailServerPortNum;
	}

	public void setMailServerPortNum(String mailServerPortNum) {
		this.mailServerPortNum = mailServerPortNum;
	}

	public boolean isTsl() {
		return isTls();
	}

	public boolean isTls() {
		return tls;
	}

	public void setTsl(boolean tls) {
		setTls(tls);
	}

	public void setTls(boolean tls) {
		this.tls = tls;
	}
	
	/** simple regex to try to validate email */
	protected static boolean isEmailValid(String submittedEmail)
	{
	  String regex = "^[\\w-_\\.+]*[\\w-_\\.]\\@([a-zA-Z0-9-]+\\.)+[\\w]{2,}$";
	  return submittedEmail.matches(regex);
	}
	  
	/** remove delimiter characters, quotes and whitespace */
	protected static String cleanEmail(String submittedEmail)
	{
	  String regexRemoveDelimiters = "[|,|;|\"|\\s]";
	  return submittedEmail.replaceAll(regexRemoveDelimiters, "");
	}

	/** Attempts to find all valid emails separated by space, comma, or semicolon.
	 */
	protected static List<String> parseAllEmails(String submittedEmails) 
	{
		// Null or empty input gives an empty list, which parseFirstEmail turns into "".
		List<String> validEmails = new ArrayList<String>();
		if (StringUtil.hasValue(submittedEmails))
		{
			String regexSplitStringByDelimiters = "[,; ]+";
	      
			List<String> splitList = Arrays.asList(submittedEmails.trim().split(regexSplitStringByDelimiters));
			for (String email : splitList)
			{
				String cleanedEmail = cleanEmail(email);
				if (isEmailValid(cleanedEmail))
				{
					validEmails.add(cleanedEmail);
				}
			}
	    }
		
		return validEmails;
	}

	/** Uses parseAllEmails, but returns the first only */
	public static String parseFirstEmail(String submittedEmails)
	{
		List<String> emailList = parseAllEmails(submittedEmails);
		// The first valid address, or "" when none is valid.
		return (emailList.size() > 0) ? emailList.get(0) : "";
	}  

  /** Returns { joined "To" addresses, joined "BCC" addresses } */
  protected static String[] getToAndBCC(String submittedTo, String submittedBcc, StringBuilder emailBody)
  {
		// if the test email is present, override To and Bcc.
    String testerEmailAddress = TempConfigRecord.getTesterEmailAddress();
	 // A configured tester address overrides both lists, so no real recipient receives mail while
	 // it is set.
	 if (!StringUtil.isEmpty(testerEmailAddress))
	 {
	   String warning = "TEST MODE: Changed email recipient from to=" + submittedTo + ", bcc=" + submittedBcc + " to configured testerEmailAddress=" + testerEmailAddress;
      eclSystem.alert(LogCategory.Email, LogLevel.Info, false, "Emailer::getToAndBCC", warning);
      emailBody.append("<h4>" + warning + "</h4>");
      // Bcc is null here; both workers turn a null Bcc into an empty string before parsing it.
      return new String[]{ testerEmailAddress, null };
	 } 
	 
    List<String> toList = parseAllEmails(submittedTo);
    List<String> bccList = parseAllEmails(submittedBcc);

   // Bcc entries that StringUtil.containsIgnoreCase finds in the To list are dropped, so an
   // address given in both lists only appears under To.
   StringBuilder returnBcc = new StringBuilder();
   for (String bccVal : bccList) {
      if (!StringUtil.containsIgnoreCase(toList, bccVal)) {
        returnBcc.append(bccVal).append(",");
      }
    }

    StringBuilder returnTo = new StringBuilder();
    for (String toVal : toList) {
      returnTo.append(toVal).append(",");
    }

   return new String[]{ returnTo.toString(), returnBcc.toString() };
  }

}
