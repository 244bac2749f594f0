/*
 * Holds the sender, recipient, title and body of one message and submits it to the Eclipse server
 * as an XML request. sendMessage builds a MessageSubmit tree through eclSystem helpers and passes
 * it to eclSystem.XMLSendRequest along with the status object, which carries the outcome. The
 * six-argument constructor sends as soon as its fields are assigned. The no-argument form waits
 * for the setters and an explicit sendMessage call.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Store eclipse message data
 */
public class eclMessage implements Serializable {

    //attributes
    private boolean trace = false;
    /**
     * Passed to XMLSendRequest on each send and set to false with an error text by the catch in
     * sendMessage; no exception leaves sendMessage, so this object is where a failure is recorded.
     */
    private eclStatus status = new eclStatus();
    private String recipientID;
    private String recipientIDType;
    private String senderID;
    private String senderIDType;
    private String messageTitle;
    private String messageBody;

    /**
     * Every text field starts as an empty string rather than null; nothing is sent until the
     * setters fill them and sendMessage is called.
     */
    public eclMessage() {
        recipientID = "";
        recipientIDType = "";
        senderID = "";
        senderIDType = "";
        messageTitle = "";
        messageBody = "";
    }

    public eclMessage(String recip, String recip_type, String sender, String sender_type,
    String title, String body) {

        recipientID = recip;
        recipientIDType = recip_type;
        senderID = sender;
        senderIDType = sender_type;
        messageTitle = title;
        messageBody = body;

        // The fields are assigned first because sendMessage reads them back through the getters,
        // so building the object performs the network submission.
        sendMessage();
    }

    /**
     * print info using System.out.println for debugging
     */
    public void debug() {
        System.out.println("eclMessage data:");
        System.out.println("recipient ID = " + recipientID);
        System.out.println("recipient ID type = " + recipientIDType);
        System.out.println("sender ID = " + senderID);
        System.out.println("sender ID type = " + senderIDType);
        System.out.println("message title = " + messageTitle);
        System.out.println("message body = " + messageBody);

    }

    public void sendMessage( ) {

        Document request;
        try {
            request = eclSystem.createDocument();
            // The root element of the new document becomes the parent of MessageSubmit; the tree
            // below is MessageSubmit, then Message, then Sender, Recipient, MessageTitle and
            // MessageBody.
            Element IDMS_XML = request.getDocumentElement();
            Element mainElement = eclSystem.createElement(request, IDMS_XML, "MessageSubmit");
            Element Message = eclSystem.createElement(request, mainElement, "Message");
            Element Sender = eclSystem.createElement (request, Message, "Sender");
            // The sender ID type is used as the tag name of the child under Sender and the sender
            // ID as its text, e.g. type T and ID x give Sender containing <T>x</T>; Recipient
            // follows the same scheme.
            eclSystem.createTextElement(request, Sender, getSenderIDType(), getSenderID());
            Element Recipient = eclSystem.createElement (request, Message, "Recipient");
            eclSystem.createTextElement(request, Recipient, getRecipientIDType(), getRecipientID());
            eclSystem.createTextElement(request, Message, "MessageTitle", getMessageTitle());
            eclSystem.createTextElement(request, Message, "MessageBody", getMessageBody());
            //send request
            eclSystem.XMLSendRequest(request, status, "", false);
        } catch (Exception e) {
            // Any exception from building or sending the request is caught here, printed and
            // recorded in status, even though the stored text always names a communication
            // problem.
            System.out.println(e);
            System.out.println("eclMessage::sendMessage - Exception Error: communication problem with the Eclipse server");
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
        }
    }

    /*
     * field accessor methods
     */
    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getRecipientID() {
        return recipientID;
    }

    public void setRecipientID(String value) {
        recipientID = value;
    }

    public String getRecipientIDType() {
        return recipientIDType;
    }

    public void setRecipientIDType(String value) {
        recipientIDType = value;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String value) {
        senderID = value;
    }

    public String getSenderIDType() {
        return senderIDType;
    }

    public void setSenderIDType(String value) {
        senderIDType = value;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String value) {
        messageTitle = value;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String value) {
        messageBody = value;
    }

}
