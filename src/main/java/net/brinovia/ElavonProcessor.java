package net.brinovia;

import java.io.File;
import java.util.List;

import net.brinovia.payment.AbstractV1PaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.elavon.ElavonPayment;

/**
 * JSP bean holding the Elavon configuration (ElavonPayment, stored as JSON).
 */
public class ElavonProcessor extends AbstractV1PaymentProcessor
{
	private ElavonPayment configBean = new ElavonPayment();
	private eclStatus status;

	public ElavonProcessor()
	{
		init();
		configFileLoad();
	}

	@Override
	public void init()
	{
		super.init();
		status = new eclStatus(false, "Elavon data has not been loaded");
		configBean.init();
	}

	@Override
	public void configFileLoad()
	{
		ElavonPayment loadedBean = (ElavonPayment) configFileLoad(PaymentProcessorType.ELAVON, status);
		if (loadedBean != null)
		{
			configBean = loadedBean;
		}
	}

	/**
	 * Elavon has no legacy XML configuration, so the defaults become the first JSON configuration.
	 */
	@Override
	protected Payment loadLegacyConfigXML(List<File> filesToDeprecate) throws Exception
	{
		return configBean;
	}
}
