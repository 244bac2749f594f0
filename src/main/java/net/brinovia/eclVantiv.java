/*
 * Keeps Vantiv settings (API URL, capture flag and account ID) in one WorldpayLitlePayment bean,
 * and every accessor reads or writes that bean. The constructor resets state first and then asks
 * the inherited loader for the WORLDPAY_LITLE configuration, passing it status.
 * loadLegacyConfigXML reads an optional Vantiv.xml from the local config directory into the bean.
 * configFileSave hands the bean back to the inherited saver.
 */
package net.brinovia;

import java.io.File;
import java.util.List;

import net.brinovia.payment.AbstractV1PaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.worldpay.WorldpayLitlePayment;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclVantiv extends AbstractV1PaymentProcessor
{
	private WorldpayLitlePayment configBean = new WorldpayLitlePayment();
	private eclStatus status;
	private boolean trace;
	
	public eclVantiv()
	{
		// init must run first, so that status and the bean exist before configFileLoad can replace
		// the bean.
		init();
		configFileLoad();
	}
	
	/**
	   Initializes the data structures
	*/
	@Override
	public void init()
	{
		super.init();
		status = new eclStatus( false, "Vantiv data has not been loaded" );
		trace = true;
		configBean.init();
	}
	
	protected void loadVantiv( Element node )
	{
		setApiURL(eclSystem.getTextElement( node, "apiURL", isTrace() ));
		// Only the text "true", in any case, turns capture on. For example, "TRUE" gives true and
		// "yes" gives false.
		setUseCapture(eclSystem.getTextElement( node, "UseCapture", isTrace() ).equalsIgnoreCase( "true" ));
		setAccountId(eclSystem.getTextElement( node, "AccountId", isTrace() ));
	}
	
	@Override
	public void configFileLoad()
	{
		WorldpayLitlePayment loadedBean = (WorldpayLitlePayment)configFileLoad( PaymentProcessorType.WORLDPAY_LITLE, status );
		// On a null result the bean keeps the values that init gave it.
		if ( loadedBean != null )
		{
			configBean = loadedBean;
		}
	}

	@Override
	protected Payment loadLegacyConfigXML( List<File> filesToDeprecate ) throws Exception
	{
		String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getConfigDir() + eclSystem.getDirSep() + "Vantiv.xml";
	    File f = new File(configFilePath);
	    if ( f.isFile() )
	    {
	    	// The file joins the list before parsing, so it is still listed if the parse throws.
	    	filesToDeprecate.add(f);
	        DOMParser parser = new DOMParser();
	        parser.parse(f.getCanonicalPath());
	        Document doc = parser.getDocument();
	        if ( isTrace() ) eclSystem.XMLPrintDoc( doc );
	        NodeList main = doc.getElementsByTagName( "Vantiv" );
	        // Only the first Vantiv element is read; with none, the fields stay unchanged.
	        if ( main.getLength() > 0 )
	        {
	            loadVantiv( (Element)main.item(0) );
	        }
	    }
	    // The bean is returned even when no file exists.
	    return configBean;
	}
	
	public boolean configFileSave()
	{
		return configFileSave( configBean, isTrace() );
	}
	
	public boolean isTrace()
	{
		return trace;
	}
	
	public void setTrace( boolean trace )
	{
		this.trace = trace;
	}
	
	public eclStatus getStatus()
	{
		return status;
	}
	public void setStatus( eclStatus status )
	{
		this.status = status;
	}
	
	public String getApiURL()
	{
		return configBean.getApiURL();
	}
	public void setApiURL( String aURL )
	{
		configBean.setApiURL( aURL );
	}
	
	public String getAccountId()
	{
		return configBean.getAccountID();
	}
	public void setAccountId( String accountId )
	{
		configBean.setAccountID( accountId );
	}

	public boolean isUseCapture()
	{
		return configBean.isUseCapture();
	}
	public void setUseCapture( boolean useCap )
	{
		configBean.setUseCapture( useCap );
	}
}
