package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Identifies one generated PDF image file. The file name is built from the image id and the
 * extension.
 */
public class eclImageID implements Serializable
{
    private boolean trace;                   // trace mode on or off
    private String imageID;                  // PDF image ID
    private String extension;                // file extension
    private boolean signature;               // signature exists or not
    private String fieldName;

    /**
     * Constructor for an empty file identifier object.
     */
    public eclImageID() {
        init();
    }

    /**
     * Initialize a file identifier object.
     */
    public void init()
    {
        trace = false;
        imageID = "";
        extension = "";
        // Signature defaults to present. loadXML overwrites it from the Sig attribute.
        signature = true;
        fieldName = "FileID";
    }

    /**
     * Constructor for an initialized file identifier object.
     * @param img the file identifier to copy
     */
    public eclImageID(eclImageID img) {

        // Trace is not copied, so a copy always starts with tracing off.
        this.trace = false;
        this.imageID = img.getImageID();
        this.extension = img.getExtension();
        this.signature = img.isSignature();
        this.fieldName = img.getFieldName();

    }

    /**
     * This function debugs the contents of the file identifier object.
     */
    public void debug()
    {
        System.out.println("eclImageID data:");
        System.out.println("image id = " + imageID);
        System.out.println("extension = " + extension);
        System.out.println("signature = " + signature);
        System.out.println("fieldName = " + fieldName);
    }

    // information loading functions

    /**
     * This method loads the img data from an XML document.
     * @param listNode a reference to the parent node
     */
    protected void loadXML(Element listNode)
    {
        // Loading sets only id, extension and signature. Trace and fieldName keep their current
        // values.
        setImageID(eclSystem.getTextElement(listNode));
        setExtension(eclSystem.getTextAttribute(listNode, "Extension"));
        // Only "Yes", in any letter case, sets the flag. Any other value clears it and overrides
        // the default of true.
        setSignature(eclSystem.getTextAttribute(listNode, "Sig").equalsIgnoreCase("Yes"));
    }


    // get/set methods

    /**
     * This method returns the current trace mode value.
     * @return the trace mode value
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     * This method sets the trace mode value.
     * @param value The new trace mode value
     */
    public void setTrace(boolean value) {
        trace = value;
    }

    /**
     * This method returns the full name of the PDF image including the extension.
     * @return the file name for the generated PDF image
     */
    public String getFileName()
    {
        // An empty id gives an empty name whatever the extension. Otherwise the extension is
        // lower-cased, so "A100" with "PDF" gives "A100.pdf".
        return (imageID.length() > 0 ? imageID + "." + extension.toLowerCase() : "");
    }

    /**
     * This method returns the current PDF image identifier value.
     * @return the PDF image id
     */
    public String getImageID() {
        return imageID;
    }

    /**
     * This method sets the PDF image identifier value.
     * @param value The new PDF image id
     */
    public void setImageID(String value) {
        imageID = value;
    }

    /**
     * This method returns the current image extension id value.
     * @return the image extension id value
     */
    public String getExtension() {
        return extension;
    }

    /**
     * This method sets the image extension id value.
     * @param value The new image extension id value
     */
    public void setExtension(String value) {
        extension = value;
    }

    /**
     * This method returns the current signature status.
     * @return the signature status
     */
    public boolean isSignature() {
        return signature;
    }

    /**
     * This method sets the signature status.
     * @param value The new signature status
     */
    public void setSignature(boolean value) {
        signature = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
