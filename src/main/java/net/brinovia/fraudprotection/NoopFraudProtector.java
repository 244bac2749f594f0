/*
 * Implements every fraud-protection hook as a no-op. build and isActive report true, while send,
 * config loading, copying, parameter updates and XML output do nothing. clone returns a fresh
 * instance because there is no state to copy.
 */
package net.brinovia.fraudprotection;

import java.util.Map;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NoopFraudProtector extends AbstractFraudProtector<NoopFraudProtector>
{
	@Override
	public FraudProtectProvider getProvider() { return FraudProtectProvider.Noop; }

	@Override
	public NoopFraudProtector clone() { return new NoopFraudProtector(); }

	@Override
	public void copyFrom(NoopFraudProtector other) { }

	@Override
	public void updateFrom(Map<String, String[]> parameterMap) throws Exception { }

	/**
	 * Returns true without reading any argument, so callers carry on as if a request had been
	 * built.
	 */
	@Override
	public boolean build(eclLightSpeedIndex eclLSI, eclUser user, eclSalesOrder order, String elementId, String ipAddress, String orderSession, String cc_addr1, String cc_addr2, String cc_city, String cc_state, String cc_country, String cc_zip, String cc_lastFour, String cc_holder, String cc_expMonth, String cc_expYear, boolean isExpressUser) { return true; }

	@Override
	public void send(String submittedOrderId, boolean isExpressUser) { }

	@Override
	public void loadConfig(Element node, boolean isTrace) { }

	@Override
	public void createDocElement(Document request, Element listNode) { }

	/**
	 * Reports active whatever configuration was loaded.
	 */
	@Override
	public boolean isActive() { return true; }
}
