/*
 * Loads, holds and saves the Total Transact ACH processor settings (API URL, client id, client
 * code) in a TotalTransactPayment bean that all getters and setters read and write through.
 * Construction runs init and then configFileLoad, which asks the inherited loader for a stored
 * bean and replaces the defaults when one is found. loadLegacyConfigXML fills the same bean from
 * an older XML file and hands that file back through the caller's list. configFileSave writes the
 * current bean through the inherited save.
 */
package net.brinovia;

import java.io.File;
import java.util.List;

import net.brinovia.payment.AbstractV1PaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.totaltransact.TotalTransactPayment;

public class eclTotalTransACH extends AbstractV1PaymentProcessor {

    private TotalTransactPayment configBean = new TotalTransactPayment();
    private boolean trace;
    private eclStatus status;

    public eclTotalTransACH() {
        // init must run first, since it creates the status object that configFileLoad passes to
        // the inherited loader and resets the bean that is kept if loading finds nothing.
        init();
        configFileLoad();
    }

    @Override
    public void init() {
        super.init();
        status = new eclStatus(false, "Total Transact ACH data has not been loaded");
        trace = false;
        configBean.init();
    }

    @Override
    public void configFileLoad() {
        TotalTransactPayment loadedBean = (TotalTransactPayment) configFileLoad(PaymentProcessorType.TOTAL_TRANSACT, status);

        // A null result leaves the defaults from init in place rather than clearing the
        // configuration.
        if (loadedBean != null) {
            this.configBean = loadedBean;
        }
    }

    @Override
    protected Payment loadLegacyConfigXML(List<File> filesToDeprecate) throws Exception {
        // The path is local dir, separator, config dir, separator and the file name, all joined
        // from eclSystem values.
        String configFilePath = eclSystem.getLocalDir() +
                                eclSystem.getDirSep() +
                                eclSystem.getConfigDir() +
                                eclSystem.getDirSep() +
                                "TotalTransactACH.xml";
        File f = new File(configFilePath);

        if (f.isFile()) {
            // Adding the file to the caller's list happens before parsing, so it is listed even if
            // parsing then throws.
            filesToDeprecate.add(f);
            org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
            parser.parse(f.getCanonicalPath());

            org.w3c.dom.Document doc = parser.getDocument();
            if (isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }

            org.w3c.dom.NodeList main = doc.getElementsByTagName("TotalTransactACH");
            // Only the first TotalTransactACH element is read. With none present the bean keeps
            // its current values.
            if (main.getLength() > 0) {
                org.w3c.dom.Element node = (org.w3c.dom.Element) main.item(0);
                setApiURL(eclSystem.getTextElement(node, "ApiURL", isTrace()));
                setClientId(eclSystem.getTextElement(node, "ClientId", isTrace()));
                setClientCode(eclSystem.getTextElement(node, "ClientCode", isTrace()));
            }
        }
        // configBean is returned even when no legacy file exists, so the caller always gets the
        // bean currently held.
        return configBean;
    }

    public boolean configFileSave() {
        return configFileSave(configBean, isTrace());
    }

    
    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public eclStatus getStatus() {
        return status;
    }

    public void setStatus(eclStatus status) {
        this.status = status;
    }

    public String getApiURL() {
        return configBean.getApiURL();
    }

    public void setApiURL(String apiURL) {
        configBean.setApiURL(apiURL);
    }

    public String getClientId() {
        // The public name says ClientId, but the value is stored in the bean's ClientID property.
        return configBean.getClientID();
    }

    public void setClientId(String clientId) {
        configBean.setClientID(clientId);
    }

    public String getClientCode() {
        return configBean.getClientCode();
    }

    public void setClientCode(String clientCode) {
        configBean.setClientCode(clientCode);
    }
}
