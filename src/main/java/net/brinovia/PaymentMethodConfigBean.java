/*
 * Holds the list of configured payment methods and loads or saves it as one JSON file through a
 * shared static JSONPersister. readFromJSON and writeToJSON both resolve the file through
 * getLocation, which names it after this class's simple name inside saveDir. Because saveDir is a
 * public non-final static, changing it before a call moves where that call reads or writes.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * The configured payment methods, persisted as JSON in the config directory.
 */
public class PaymentMethodConfigBean implements JSONizable<PaymentMethodConfigBean>
{
	public static String saveDir = eclSystem.getConfigDir();
	private static JSONPersister jsonPersister = new JSONPersister();

	private List<PaymentMethod> paymentMethods = new ArrayList<>();

	public static PaymentMethodConfigBean readFromJSON() throws Exception
	{
		return jsonPersister.read(getLocation(), PaymentMethodConfigBean.class);
	}

	public void writeToJSON() throws Exception
	{
		jsonPersister.upsert(this, getLocation());
	}

	public static FileLocation getLocation()
	{
		return new FileLocation(PaymentMethodConfigBean.class.getSimpleName(), PaymentMethodConfigBean.saveDir);
	}

	public List<PaymentMethod> getPaymentMethods()
	{
		return paymentMethods;
	}

	public void setPaymentMethods(List<PaymentMethod> paymentMethods)
	{
		this.paymentMethods = paymentMethods;
	}

	@Override
	public String toString()
	{
		try {
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			// toString never throws: if serialization fails, it returns this error text with the
			// exception message instead of JSON.
			return "PaymentMethodConfigBean.toString() ERROR: " + exc.getMessage();
		}
	}
}
