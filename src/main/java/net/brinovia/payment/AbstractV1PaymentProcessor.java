/*
 * Base for legacy payment processors that loads a processor's configuration once, preferring a
 * JSON file and otherwise migrating the subclass's legacy XML into JSON. configFileLoad holds a
 * lock per processor type and skips all work while configLoadState is non-null. It records success
 * or failure both in the caller's status and in configLoadState, and returns the loaded bean.
 * configFileSave writes under the same lock. Subclasses supply loadLegacyConfigXML and a
 * no-argument configFileLoad, and init or setConfigLoadState(null) must run before another load
 * will happen.
 */
package net.brinovia.payment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.api.v2.PaymentFactory;
import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public abstract class AbstractV1PaymentProcessor {
	/**
	 * Null means no load has been attempted; true or false is the outcome of the last attempt, so
	 * a failed load is not retried until the state is cleared.
	 */
	private Boolean configLoadState = null;
	
	public void init(){
		setConfigLoadState(null);
	}
	
	public abstract void configFileLoad();
	
	protected abstract Payment loadLegacyConfigXML(List<File> filesToDeprecate) throws Exception;
	
	/**
	 * Specific implementations of this class should NOT have to override this method
	 */
	protected void writeToJSON(Payment configBean) throws Exception {
		if(configBean != null) {
			PaymentFactory.instance();
			FileLocation jsonFileLocation = PaymentFactory.getPaymentConfigFileLocation(configBean.getPaymentProcessorType());
			configBean.writeToJSON(jsonFileLocation);
		}
	}
	
	public Payment configFileLoad(PaymentProcessorType processorType, eclStatus status){
		// Interned names give one shared lock object per processor type, so loads and saves for
		// the same type on different instances do not overlap.
		synchronized(processorType.name().intern()){
			if(! isConfigLoadRequired()){
				// Returns null when already loaded, so callers must keep their current bean in
				// that case.
				return null;
			}
			
			PaymentFactory.instance();
			FileLocation jsonFileLocation = PaymentFactory.getPaymentConfigFileLocation(processorType);
			
			Payment loadedBean = null;
			try{
				loadedBean = PaymentFactory.loadPaymentJSONConfig(processorType);
			}catch(Exception exc){
				// just log this exception and fall back to the legacy XML config
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, processorType.name()+"::configFileLoad Exception", processorType.name()+"::configFileLoad - "
						+ "JSON file load exception while parsing input file "+jsonFileLocation+" - "+exc.getMessage(), exc);
			}
			// A JSON exception leaves loadedBean null, which sends control down the legacy path
			// below.
			if(loadedBean != null) {
				// JSON file exists
				status.setStatus(true, "ok");
			} else {
				try{
					// try legacy XML parser
					List<File> filesToDeprecate = new ArrayList<File>();
					// The subclass adds the files it read to this list; they are deprecated only
					// after the JSON write succeeds, because an exception skips the loop.
					loadedBean = loadLegacyConfigXML(filesToDeprecate);
					// write processed bean to.... a new JSON config file!
					writeToJSON(loadedBean);
					// deprecate the legacy XML config files
					for(File f : filesToDeprecate) {
						FileUtil.deprecateFile(f);
					}
					// A null bean from the legacy loader still counts as success, and writeToJSON
					// then writes nothing.
					status.setStatus(true, "ok");
				}catch(Exception exc){
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, processorType.name()+"::configFileLoad Exception", processorType.name()+"::configFileLoad - "
							+ "JSON file load exception while parsing input file - "+exc.getMessage(), exc);

					status.setStatus(false, exc.getMessage());
				}
			}
			
			setConfigLoadState(status.isSuccess());
			return loadedBean;
		}
	}
	
	public boolean configFileSave(Payment configBean, boolean isTrace){
		PaymentProcessorType processorType = configBean.getPaymentProcessorType();
		synchronized(processorType.name().intern()){
			try{
				writeToJSON(configBean);
				if(isTrace) {
					System.out.println("");System.out.println("Write "+processorType.name()+" JSON Data to File:");
					System.out.println(configBean.toString());
				}
				return true;
			}catch(Exception exc){
				PaymentFactory.instance();
				FileLocation jsonFileLocation = PaymentFactory.getPaymentConfigFileLocation(configBean.getPaymentProcessorType());
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, processorType.name()+"::configFileSave Exception", processorType.name()+"::configFileSave - "
						+ "exception writing JSON to file: "+jsonFileLocation+", "+exc.getMessage(), exc);
				return false;
			}
		}
	}

	public Boolean getConfigLoadState() {
		return configLoadState;
	}

	public void setConfigLoadState(Boolean configLoadState) {
		this.configLoadState = configLoadState;
	}

	public Boolean isConfigLoadRequired() {
		return configLoadState == null;
	}
	
	
}
