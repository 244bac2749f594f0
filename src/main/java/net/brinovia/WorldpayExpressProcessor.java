/*
 * Backs a payment page for Worldpay Express. The constructor resets state with init, then replaces
 * the default configuration with the stored JSON one when configFileLoad finds it. The getters
 * draw on three sources: fixed application identifiers, endpoint URLs fetched from eclSystem on
 * each call, and account settings from the current configBean. The per-transaction fields start
 * empty, and within this class only the ticket number changes, through getNextTicketNumber.
 */
package net.brinovia;

import java.io.File;
import java.util.List;

import net.brinovia.payment.AbstractV1PaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.worldpay.WorldpayExpressPayment;
import net.brinovia.v2.util.StringUtil;

/**
 * JSP bean for Worldpay Express (Element Express): its configuration (WorldpayExpressPayment,
 * stored as JSON), the endpoints from the system settings, and the state of the page's current
 * transaction (ticket, setup ID, response).
 */
public class WorldpayExpressProcessor extends AbstractV1PaymentProcessor
{
	private static final String applicationId = "YOUR_APPLICATION_ID";
	private static final String applicationName = "Example_Webstore";
	private static final String applicationVersion = "1.0";

	/**
	 * Holds the defaults from init until configFileLoad finds a stored configuration; the account
	 * getters always read whichever bean is current.
	 */
	private WorldpayExpressPayment configBean = new WorldpayExpressPayment();
	private eclStatus status;
	private boolean trace;

	private String ticketNumber = "";
	private String servicesId = "";
	private String returnURL = "";
	private String transactionSetupId = "";
	private String responseCode = "";
	private String responseMessage = "";
	private String transactionStatus = "";
	private String transactionStatusCode = "";

	public WorldpayExpressProcessor()
	{
		// init has to run first because it creates the status object that configFileLoad hands to
		// the loader.
		init();
		configFileLoad();
	}

	@Override
	public void init()
	{
		super.init();
		// Starts as unsuccessful with this message; configFileLoad passes this same object to the
		// loader.
		status = new eclStatus(false, "Worldpay Express data has not been loaded");
		trace = false;
		// Resets the current bean in place, so calling init again also resets a configuration that
		// was already loaded.
		configBean.init();
	}

	@Override
	public void configFileLoad()
	{
		WorldpayExpressPayment loadedBean = (WorldpayExpressPayment) configFileLoad(PaymentProcessorType.WORLDPAY_EXPRESS, status);
		// A null result keeps the defaults from init, so configBean never becomes null and the
		// getters can always dereference it.
		if (loadedBean != null)
		{
			configBean = loadedBean;
		}
	}

	/**
	 * Worldpay Express has no legacy XML configuration, so the defaults become the first JSON
	 * configuration.
	 */
	@Override
	protected Payment loadLegacyConfigXML(List<File> filesToDeprecate) throws Exception
	{
		// Returns the current bean unchanged and leaves filesToDeprecate as it was given.
		return configBean;
	}

	/**
	 * Starts a new ticket for the next transaction and returns its number.
	 */
	public String getNextTicketNumber()
	{
		// Each call replaces the stored ticket, so getTicketNumber returns the number from the
		// latest call.
		ticketNumber = StringUtil.toString(StringUtil.createIntegerID());
		return ticketNumber;
	}

	public String getTicketNumber() { return ticketNumber; }
	public String getServicesId() { return servicesId; }
	public String getReturnURL() { return returnURL; }
	public String getTransactionSetupId() { return transactionSetupId; }
	public String getResponseCode() { return responseCode; }
	public String getResponseMessage() { return responseMessage; }
	public String getTransactionStatus() { return transactionStatus; }
	public String getTransactionStatusCode() { return transactionStatusCode; }

	public eclStatus getStatus() { return status; }
	public boolean isTrace() { return trace; }

	/**
	 * Nothing is cached here; each call asks eclSystem for the URL.
	 */
	public String getApiURL() { return eclSystem.getWorldpayTransactionURL(); }
	public String getHostedApiURL() { return eclSystem.getWorldpayHostedURL(); }
	public String getApplicationId() { return applicationId; }
	public String getApplicationName() { return applicationName; }
	public String getApplicationVersion() { return applicationVersion; }

	public String getAccountId() { return configBean.getAccountID(); }
	public String getAccountToken() { return configBean.getAccountToken(); }
	public String getAcceptorId() { return configBean.getAcceptorId(); }
	public String getCommentType() { return configBean.getCommentType(); }
	public String getCurrencyCode() { return configBean.getCurrencyCode(); }
	public String getLaneNumber() { return configBean.getLaneNumber(); }
	public String getTerminalId() { return configBean.getTerminalId(); }
	public boolean isUseCapture() { return configBean.isUseCapture(); }
}
