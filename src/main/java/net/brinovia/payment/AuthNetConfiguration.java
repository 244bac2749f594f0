/*
 * Holds the Authorize.net configuration in a single, eagerly created instance whose bean is loaded
 * through the base class's JSON-first flow. configFileLoad swaps in the loaded bean only when one
 * is returned. The getters and setters read and change that live bean, and changes persist only
 * through configFileSave. When JSON loading yields no bean, loadLegacyConfigXML reads five
 * elements from the first system config node and copies four of them into the bean. It turns off
 * the two Authorize.net payment methods unless the enable flag is Yes, then strips those elements
 * and saves the system config.
 */
package net.brinovia.payment;

import java.io.File;
import java.util.List;

import net.brinovia.PaymentMethodConfig;
import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.authnet.AuthNetPayment;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AuthNetConfiguration extends AbstractV1PaymentProcessor {
	private AuthNetPayment configBean = new AuthNetPayment();
	private eclStatus status;
	
	private static AuthNetConfiguration instance = new AuthNetConfiguration();
	
	/**
	 * Runs init at construction, so the load state starts null and the first configFileLoad call
	 * does the work.
	 */
	private AuthNetConfiguration(){ init(); }
	
	public static AuthNetConfiguration getInstance() { return instance; }
	
	@Override
	public void init(){
		super.init();
		// Shared with the base class load, which overwrites it with the outcome of each attempt.
		status = new eclStatus(false, "AuthNet data has not been loaded");
		configBean.init();
	}
	
	@Override
	public void configFileLoad(){
		// Passes the status field so the result of the load is kept on this object.
		AuthNetPayment loadedBean = (AuthNetPayment) super.configFileLoad(PaymentProcessorType.AUTHNET, status);
		
		if(loadedBean != null){
			this.configBean = loadedBean;
		}
	}
	
	public AuthNetPayment getAuthNetPayment(){ return configBean; }
	
	/**
	 * Writes the current bean, printing it when system trace is on.
	 */
	public boolean configFileSave(){
		return (configFileSave(configBean, eclSystem.isSysTrace()));
	}

	@Override
	protected Payment loadLegacyConfigXML(List<File> filesToDeprecate) throws Exception{
		// Adds nothing to filesToDeprecate; the migrated values are instead removed from the
		// system config itself.
		NodeList sysNodes = eclSystem.getConfigNodeList();
		
		// With no config node, nothing is read or saved and the current bean is returned
		// unchanged.
		if(sysNodes.getLength() > 0){
			Element listNode = (Element) sysNodes.item(0);
			
			// enableAuthorizeNet - when disabled, the Authorize.net payment methods are deactivated
			String strTmp = eclSystem.getTextElement(listNode, "EnableAuthorizeNet", eclSystem.isSysTrace());
			// Any value other than Yes, in any letter case, disables; the flag only affects the
			// payment methods and is not kept in the bean.
			boolean enableAuthNet = strTmp.equalsIgnoreCase("Yes");
			
			if (!enableAuthNet) {
				PaymentMethodConfig.getPaymentMethodByProvider("AuthNetCC").setActive(false);
				PaymentMethodConfig.getPaymentMethodByProvider("AuthNetECheck").setActive(false);
			}
			
			// Each element is read before it is removed, and only its first occurrence is removed.
			NodeList enableAuthNetNodes = listNode.getElementsByTagName("EnableAuthorizeNet");
			if(enableAuthNetNodes.getLength() > 0){
				listNode.removeChild(enableAuthNetNodes.item(0));
			}
			
			// captureAuthorizeNet - Enable/Disable immediate capture of authorization from auth.net
			String strCapture = eclSystem.getTextElement(listNode, "CaptureAuthorizeNet", eclSystem.isSysTrace());
			boolean useCapture = StringUtil.isYes(strCapture);
			configBean.setUseCapture(useCapture);
			NodeList captureAuthNetNodes = listNode.getElementsByTagName("CaptureAuthorizeNet");
			if(captureAuthNetNodes.getLength() > 0){
				listNode.removeChild(captureAuthNetNodes.item(0));
			}
			
			// useSandboxAuthorizeNet
			String strSandbox = eclSystem.getTextElement(listNode, "UseSandboxAuthorizeNet", eclSystem.isSysTrace());
			boolean sandboxMode = StringUtil.isYes(strSandbox);
			configBean.setSandboxMode(sandboxMode);
			NodeList sandboxAuthNetNodes = listNode.getElementsByTagName("UseSandboxAuthorizeNet");			
			if(sandboxAuthNetNodes.getLength() > 0){
				listNode.removeChild(sandboxAuthNetNodes.item(0));
			}
			
			// authorizeNetUser - API Login ID
			String loginID = eclSystem.getTextElement(listNode, "AuthorizeNetUser", eclSystem.isSysTrace());
			configBean.setApiLoginID(loginID);
			NodeList authNetUserNodes = listNode.getElementsByTagName("AuthorizeNetUser");	
			if(authNetUserNodes.getLength() > 0){
				listNode.removeChild(authNetUserNodes.item(0));
			}
			
			// authorizeNetKey - Transaction Key
			String transactionKey = eclSystem.getTextElement(listNode, "AuthorizeNetKey", eclSystem.isSysTrace());
			configBean.setTransactionKey(transactionKey);
			NodeList authNetKeyNodes = listNode.getElementsByTagName("AuthorizeNetKey");
			if(authNetKeyNodes.getLength() > 0){
				listNode.removeChild(authNetKeyNodes.item(0));
			}
			
			// Save the system config without the migrated elements
			eclSystem.saveConfig();
		}
		
		// Returns the field itself, so the values set above are already on this instance before
		// the base class writes them to JSON and hands them back.
		return configBean;
	}

	public String getApiLoginID() {
		return configBean.getApiLoginID();
	}

	public void setApiLoginID(String apiLoginID) {
		this.configBean.setApiLoginID(apiLoginID);
	}

	public String getTransactionKey() {
		return configBean.getTransactionKey();
	}

	public void setTransactionKey(String transactionKey) {
		this.configBean.setTransactionKey(transactionKey);
	}
	
	public boolean isSandboxMode() {
		return configBean.isSandboxMode();
	}

	public void setSandboxMode(boolean sandboxMode) {
		this.configBean.setSandboxMode(sandboxMode);
	}

	public boolean isUseCapture() {
		return configBean.isUseCapture();
	}

	public void setUseCapture(boolean useCapture) {
		this.configBean.setUseCapture(useCapture);
	}
}
