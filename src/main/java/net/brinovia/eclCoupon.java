/*
 * Represents one coupon. Its settings live in an EclCouponBean, and nearly every getter and setter
 * forwards to that bean, while this class adds server lookup, XML reading and writing, and checks
 * against an order. getCoupon and getCouponFromId build a CouponInquiry request and send it
 * through sendXMLRequest, which hands the shared status object to eclSystem. loadCouponDoc then
 * reloads that status from the response and, on success, fills the bean through loadCouponData.
 * loadCouponFromXML reads the fuller Coupon element that createXMLDocElement writes, including
 * descriptions and access lists. retrieveRequiredProducts needs setLSI to be called first, because
 * the constructor leaves the product index null.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Objects;
import java.util.Vector;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.promotion.evaluation.GeneralCouponSalesOrderEvaluator;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclCoupon  implements JSONizable<eclCoupon> {

    /**
     * Holds every persisted coupon setting. equals compares only this bean, and the copy
     * constructor replaces it with a bean built from the source coupon's bean.
     */
    private EclCouponBean configBean = new EclCouponBean();

    /**
     * Product index used only by retrieveRequiredProducts. The constructor sets it to null, so
     * setLSI must run before that method is called on a coupon with a merch group name.
     */
    private eclLightSpeedIndex eclLSI;

    private boolean trace;

    /**
     * One status object is shared by sendXMLRequest, loadCouponDoc, loadCouponData,
     * loadCouponFromXML and setIsGlobalFromElement, and each of them overwrites its result.
     * setStatus swaps in a different object instead.
     */
    private eclStatus status = new eclStatus();

    /**
     * Assigned by reference, so a coupon made with the copy constructor shares the same user list
     * as its source.
     */
    private eclCouponUserList bc_couponUserList;

    @JsonIgnore
    public void setCouponUserList(eclCouponUserList couponUserList) {
        // Must be called before getCouponUser or updateCouponUser, because no code here creates
        // the list.
        this.bc_couponUserList = couponUserList;
    }

    @JsonIgnore
    public eclCouponUserList getCouponUserList() {

        return this.bc_couponUserList;
    }

    /**
     * Looks up the contact's usage record. When none exists it creates one, adds it and saves the
     * list, so the record is persisted before any use is counted. In both cases the record is then
     * given this coupon's code before it is returned.
     */
    @Deprecated
    @JsonIgnore
    public eclCouponUser getCouponUser(String contactID) {

        eclCouponUser couponUser = getCouponUserList().getCouponUser(contactID);
        if (couponUser == null) {

            couponUser = new eclCouponUser();
            couponUser.setContactID(contactID);

            // Adding before saving matters: couponUsersFileSave writes the list, so the new record
            // is part of what gets written.
            getCouponUserList().addCouponUser(couponUser);
            // make sure new couponUser get saved
            getCouponUserList().couponUsersFileSave();

        }

        // Runs for found records as well as new ones, so a record created for another coupon code
        // is also set up for this code.
        couponUser.setSingleCouponCodeToSupportAddNumOfUses(getCouponCode());
        return couponUser;

    }

    /**
     * Counts one more use of this coupon's code for the contact, stamps the current time and saves
     * the list. The contact must already be in the list, for example through getCouponUser,
     * because the record returned by the lookup is used directly.
     */
    @Deprecated
    public void updateCouponUser(String contactID) {

        // get couponUser
        eclCouponUser couponUser = getCouponUserList().getCouponUser(contactID);

        // add numTimesUser
        couponUser.incrementNumTimesUsed(getCouponCode());

        // set lastUsed
        couponUser.setLastUsed(getCouponCode(),
                eclSystem.getCurrentDateTime());

        // Saving after both updates writes the count and the timestamp together.
        getCouponUserList().couponUsersFileSave();

    }

    /**
     * Leaves the product index null and runs init. A new coupon therefore starts with a fresh id,
     * trace off and a status saying no inquiry has run.
     */
    public eclCoupon() {

        this.eclLSI = (eclLightSpeedIndex) null;

        init();

    }

    /**
     * Resets state in place: the existing status and bean objects are reused rather than replaced.
     * assignNewCouponId runs after configBean.init, so the new id is set on the reset bean.
     */
    public void init()  {

        this.trace = false;
        // A failed status is the starting point, so getStatus().isSuccess() stays false until a
        // lookup or load succeeds.
        this.status.setStatus(false, "CouponInquiry has not been performed.");

        this.configBean.init();
        assignNewCouponId();

    }

    /**
     * this() first gives a fresh id, status and bean. The bean is then replaced by one built from
     * cpn's bean. Status, trace and product index are not taken from cpn.
     */
    public eclCoupon(eclCoupon cpn) {

        this();

        this.bc_couponUserList = cpn.getCouponUserList();

        this.configBean = new EclCouponBean(cpn.configBean);
    }

    // //////////////////////////////////////////////////////////////////////
    // METHODS
    // //////////////////////////////////////////////////////////////////////

    public void debug() {

        // Prints the bean and then the status between dashed rules to standard output.
        System.out.println("-----------------------------------------");

        this.configBean.debug();

        this.status.debug();

        System.out.println("----------------------------------------");

    }

    /**
     * <H3>getCoupon</H3>
     *
     * @param String code: The coupon code to submit.
     * @return boolean: true if the system determined the coupon is valid for
     * this user, false otherwise.
     */
    @Deprecated
    @JsonIgnore
    public boolean getCoupon(eclUser user, String code) {

        // set the coupon code
        if (code.length() > 0) {
            // An empty code keeps the code already set, so a caller can set it earlier and pass an
            // empty string here.
            setCouponCode(code);
        }

        // make sure billTo is set
        if (getBillTo().length() <= 0 && !user.getEntityID().equalsIgnoreCase("0")) {
            // BillTo is filled from the user's entity id only while it is still empty and the id
            // is not "0". For example, an empty BillTo with entity "1234" becomes "1234", but
            // entity "0" leaves it empty.
            setBillTo(user.getEntityID());
        }

        /*
         * <IDMS_XML> <CouponInquiry>
         */

        Document request;

        try {

            // Builds IDMS_XML > CouponInquiry with security info, then CouponCode, BillTo and
            // ShipTo. Any exception while building, sending or loading lands in the catch and
            // gives false.
            request = eclSystem.createDocument();

            // get root element
            Element IDMS_XML = request.getDocumentElement();

            // Create the CouponInquiry node
            Element CouponInquiry = eclSystem.createElement(request, IDMS_XML,
                    "CouponInquiry");

            // Logged-in users get the full security element and other users the anonymous one. The
            // user object is passed to either helper.
            if (user.isLoggedIn()) {
                // Security Info
                eclSystem.addSecurityElement(request, CouponInquiry, user);
            } else {
                eclSystem.addSecurityAnonElement(request, CouponInquiry, user);
            }

            Element item;
            item = eclSystem.createTextElement(request, CouponInquiry,
                    "CouponCode", getCouponCode());

            item = eclSystem.createTextElement(request, CouponInquiry, "BillTo",
                    getBillTo());

            item = eclSystem.createTextElement(request, CouponInquiry, "ShipTo",
                    getShipTo());

            // activate the Eclipse API and get the XML response document.
            Document doc = sendXMLRequest(request);

            // load the data into this coupon object.
            loadCouponDoc(user, doc);

            // return true if the Eclipse server finds this coupon to be valid for
            // this billTo
            return getStatus().isSuccess();

        } catch (Exception e) {

            System.out.println(e);
            System.out
                    .println("eclCoupon::getCoupon - communication problem with the Eclipse server - CouponCode "
                            + getCouponCode());
            // Overwrites whatever status sendXMLRequest or loadCouponDoc left behind, so after an
            // exception callers read this message.
            getStatus().setStatus(
                    false,
                    "Exception Error: communication problem with the Eclipse server");
            return false;
        }
    }

    /**
     * <H3>getCouponFromId</H3>
     *
     * @param String id: The coupon id to submit.
     * @return boolean: true if the system determined the coupon is valid for
     * this user, false otherwise.
     */
    @JsonIgnore
    public boolean getCouponFromId(eclUser user, String id) {

        // set the coupon id
        if (id.length() > 0) {
            // Same flow as getCoupon, except the request names the coupon by CouponId instead of
            // CouponCode. An empty id keeps the id already set.
            setCouponId(id);
        }

        // make sure billTo is set
        if (getBillTo().length() <= 0 && !user.getEntityID().equalsIgnoreCase("0")) {
            // Same BillTo rule as getCoupon: fill it only when it is empty and the entity id is
            // not "0".
            setBillTo(user.getEntityID());
        }

        /*
         * <IDMS_XML> <CouponInquiry>
         */

        Document request;

        try {

            request = eclSystem.createDocument();

            // get root element
            Element IDMS_XML = request.getDocumentElement();

            // Create the CouponInquiry node
            Element CouponInquiry = eclSystem.createElement(request, IDMS_XML,
                    "CouponInquiry");

            if (user.isLoggedIn()) {
                // Security Info
                eclSystem.addSecurityElement(request, CouponInquiry, user);
            } else {
                eclSystem.addSecurityAnonElement(request, CouponInquiry, user);
            }

            Element item;
            // CouponId takes the place of getCoupon's CouponCode element. BillTo and ShipTo follow
            // in the same order.
            item = eclSystem.createTextElement(request, CouponInquiry,
                    "CouponId", getCouponId());

            item = eclSystem.createTextElement(request, CouponInquiry, "BillTo",
                    getBillTo());

            item = eclSystem.createTextElement(request, CouponInquiry, "ShipTo",
                    getShipTo());

            // activate the Eclipse API and get the XML response document.
            Document doc = sendXMLRequest(request);

            // load the data into this coupon object.
            loadCouponDoc(user, doc);

            // return true if the Eclipse server finds this coupon to be valid for
            // this billTo
            return getStatus().isSuccess();

        } catch (Exception e) {

            System.out.println(e);
            System.out
                    .println("eclCoupon::getCouponFromId - communication problem with the Eclipse server - CouponId "
                            + getCouponId());
            getStatus().setStatus(
                    false,
                    "Exception Error: communication problem with the Eclipse server");
            return false;
        }
    }

    // / <summary>
    // / Loads a CouponInquiryReponse XML document and returns the contained
    // status information.
    // / </summary>
    // / <param name="doc">The IDMS_XML document containing the response.</param>
    // / <returns>eclStatus object containing the CouponInquiryResponse status
    // info.</returns>
    protected eclStatus loadCouponDoc(eclUser user, Document doc) {

        // status.loadStatus reads the server's verdict from the response first. Coupon fields are
        // loaded only when that verdict is success.
        try {

            // Initialize
            status.loadStatus(user, doc);
            if (status.isSuccess()) {

                // Walk the XML document and load the coupon data

                NodeList mainList = doc
                        .getElementsByTagName("CouponInquiryResponse");

                // Only the first CouponInquiryResponse element is read. Any others are ignored.
                if (mainList.getLength() > 0) {

                    // load couponInquiryReponse node
                    loadCouponData((Element) mainList.item(0));

                } else {
                    // A success status with no response element is turned into a failure, so
                    // callers do not treat an unloaded coupon as valid.
                    status.setStatus(false,
                            "Coupon data could not be found in the returned XML document.");
                }

            }

        } catch (Exception e) {

            System.out.println(e);
            System.out
                    .println("eclCoupon::loadCouponDoc() - Exception Error: unable to retreive coupon data from the Eclipse server.");
            // Any exception during loading becomes a failed status. Fields set before the
            // exception keep their new values.
            status.setStatus(
                    false,
                    "Exception Error: unable to retrieve coupon data from the Eclipse server");
        }

        // Returns the shared status object itself, the same one getStatus returns.
        return status;
    }

    // / <summary>
    // / Loads the couponInquiryResponse XML node.
    // / </summary>
    // / <param name="listNode">The couponInquiryResponse node to load.</param>

    protected void loadCouponData(Element listNode) {

        // Copies the inquiry response into the bean. An empty CouponId in the response gives the
        // coupon a freshly generated id rather than an empty one.
        String xmlCouponId = eclSystem.getTextElement(listNode, "CouponId",
                isTrace());
        if (xmlCouponId.length() <= 0) {
            assignNewCouponId();
        } else {
            setCouponId(xmlCouponId);
        }

        setCouponCode(eclSystem.getTextElement(listNode, "CouponCode",
                isTrace()));
        setDescription(eclSystem.getTextElement(listNode, "Description",
                isTrace()));
        setPromoPartNumber(eclSystem.getTextElement(listNode,
                "PromoPartNumber", isTrace()));
        setType(eclSystem.getTextElement(listNode, "Type", isTrace()));

        // We need to add the global attribute from the Type node

        if (!setIsGlobalFromElement(listNode)) {
            // Without a Type element the load stops here with a failed status. The fields above
            // are already overwritten, and the rest keep their previous values.
            return;
        }
        // Percent and amount are converted with StringToDouble. MaxOrderDiscount and
        // MinOrderAmount stay strings and are parsed only by their Double getters.
        setDiscountPercent(eclSystem.StringToDouble(eclSystem
                .getTextElement(listNode, "DiscountPercent", isTrace())));
        setDiscountAmount(eclSystem.StringToDouble(eclSystem
                .getTextElement(listNode, "DiscountAmount", isTrace())));
        setDiscountPartNumber(eclSystem.getTextElement(listNode,
                "DiscountPartNumber", isTrace()));
        setMaxOrderDiscount(eclSystem.getTextElement(listNode,
                "MaxOrderDiscount", isTrace()));
        setMinOrderAmount(eclSystem.getTextElement(listNode, "MinOrderAmount",
                isTrace()));

        String use = eclSystem.getTextElement(listNode, "CanUseAgain",
                isTrace());
        // Only yes or no, in any case, changes the flag. Any other text, including an empty one,
        // leaves the current value.
        if (use.equalsIgnoreCase("yes")) {
            setCanUseAgain(true);
        } else if (use.equalsIgnoreCase("no")) {
            setCanUseAgain(false);
        }

        setExpireDate(eclSystem
                .getTextElement(listNode, "ExpireDate", isTrace()));
        setApplyTo(eclSystem.getTextElement(listNode, "ApplyTo", isTrace()));
        setMustOrder(eclSystem
                .getTextElement(listNode, "MustOrder", isTrace()));
        // MaxQtyPer is the one integer field read here, converted with StringToInt.
        setMaxQtyPer(eclSystem.StringToInt(eclSystem.getTextElement(listNode,
                "MaxQtyPer", isTrace())));

        // Required Products
        NodeList reqList = listNode.getElementsByTagName("RequiredProducts");
        // Required products are replaced only when a RequiredProducts element exists; without it
        // the previous list is kept. Only the first such element is used, and EclipseID children
        // are found at any depth under it.
        if (reqList.getLength() >= 1) {
            Element reqTag = (Element) reqList.item(0);

            NodeList pList = reqTag.getElementsByTagName("EclipseID");
            getRequiredProducts().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                setRequiredProduct(eclSystem.getTextElement(pNode));
            }
        }

        // Promo Products
        NodeList prmList = listNode.getElementsByTagName("PromoPartNumbers");

        // If for some reason the above is not found, look for the old style
        if (prmList == null || prmList.getLength() == 0) {
            // Falls back to PromoProducts, the tag name that createXMLDocElement writes.
            prmList = listNode.getElementsByTagName("PromoProducts");
        }

        if (prmList.getLength() >= 1) {
            Element prmTag = (Element) prmList.item(0);

            NodeList pList = prmTag.getElementsByTagName("EclipseID");
            // The list is cleared, which also drops the value setPromoPartNumber added above, and
            // is rebuilt from the EclipseID values in document order. setPromoProduct skips
            // repeats, so getPromoPartNumber then returns the first id listed.
            getPromoProducts().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                setPromoProduct(eclSystem.getTextElement(pNode));
            }
        }

        // This method does not read access lists, messages, dates or descriptions, so those keep
        // their previous values. The status is left as loadStatus set it.
        this.setNumOfUses(eclSystem.StringToInt(eclSystem.getTextElement(
                listNode, "NumOfUses", isTrace())));

        this.setProductSelectionType(eclSystem.getTextElement(listNode,
                "ProductSelectionType", isTrace()));

        this.setMerchGroupName(eclSystem.getTextElement(listNode,
                "MerchGroupName", isTrace()));
        this.setExcludeMerchGroupName(eclSystem.getTextElement(listNode,
                "ExcludeMerchGroupName", isTrace()));

    }

    /**
     * Kept for existing callers. It forwards to createXMLDocElement unchanged.
     */
    @Deprecated
    protected Element createDocElement(Document request, Element listNode) {

        return createXMLDocElement(request, listNode);
    }

    /**
     * loadCouponFromXML
     * <p/>
     * Loads the coupon XML node.
     *
     * @param listNode The Coupon node to load.
     */
    protected void loadCouponFromXML(Element listNode) {

        // Reads the same fields as loadCouponData in the same order, plus descriptions, messages,
        // dates and access lists. It ends by marking the status successful, unless a missing Type
        // element makes it return early with a failure.
        String xmlCouponId = eclSystem.getTextElement(listNode, "CouponId",
                isTrace());
        if (xmlCouponId.length() <= 0) {
            assignNewCouponId();
        } else {
            setCouponId(xmlCouponId);
        }

        setCouponCode(eclSystem.getTextElement(listNode, "CouponCode",
                isTrace()));
        setDescription(eclSystem.getTextElement(listNode, "Description",
                isTrace()));
        setPromoPartNumber(eclSystem.getTextElement(listNode,
                "PromoPartNumber", isTrace()));
        setType(eclSystem.getTextElement(listNode, "Type", isTrace()));

        // We need to add the global attribute from the Type node

        if (!setIsGlobalFromElement(listNode)) {
            return;
        }
        setDiscountPercent(eclSystem.StringToDouble(eclSystem
                .getTextElement(listNode, "DiscountPercent", isTrace())));
        setDiscountAmount(eclSystem.StringToDouble(eclSystem
                .getTextElement(listNode, "DiscountAmount", isTrace())));
        setDiscountPartNumber(eclSystem.getTextElement(listNode,
                "DiscountPartNumber", isTrace()));
        setMaxOrderDiscount(eclSystem.getTextElement(listNode,
                "MaxOrderDiscount", isTrace()));
        setMinOrderAmount(eclSystem.getTextElement(listNode, "MinOrderAmount",
                isTrace()));

        String use = eclSystem.getTextElement(listNode, "CanUseAgain",
                isTrace());
        if (use.equalsIgnoreCase("yes")) {
            setCanUseAgain(true);
        } else if (use.equalsIgnoreCase("no")) {
            setCanUseAgain(false);
        }

        setExpireDate(eclSystem
                .getTextElement(listNode, "ExpireDate", isTrace()));
        setApplyTo(eclSystem.getTextElement(listNode, "ApplyTo", isTrace()));
        setMustOrder(eclSystem
                .getTextElement(listNode, "MustOrder", isTrace()));
        setMaxQtyPer(eclSystem.StringToInt(eclSystem.getTextElement(listNode,
                "MaxQtyPer", isTrace())));

        // Required Products
        NodeList reqList = listNode.getElementsByTagName("RequiredProducts");
        // Same replace-only-when-present rule as the response loader: no RequiredProducts element
        // means the old list stays.
        if (reqList.getLength() >= 1) {
            Element reqTag = (Element) reqList.item(0);

            NodeList pList = reqTag.getElementsByTagName("EclipseID");
            getRequiredProducts().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                setRequiredProduct(eclSystem.getTextElement(pNode));
            }
        }

        // Promo Products
        NodeList prmList = listNode.getElementsByTagName("PromoPartNumbers");

        // If for some reason the above is not found, look for the old style
        if (prmList == null || prmList.getLength() == 0) {
            prmList = listNode.getElementsByTagName("PromoProducts");
        }

        // Same promo-list rebuild as loadCouponData, including the PromoProducts fallback.
        if (prmList.getLength() >= 1) {
            Element prmTag = (Element) prmList.item(0);

            NodeList pList = prmTag.getElementsByTagName("EclipseID");
            getPromoProducts().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                setPromoProduct(eclSystem.getTextElement(pNode));
            }
        }

        setCouponEclipseId(eclSystem.getTextElement(listNode,
                "CouponEclipseId", isTrace()));
        setUserMsg(eclSystem.getTextElement(listNode, "UserMsg", isTrace()));

        setUserWarning(eclSystem.getTextElement(listNode, "UserWarning",
                isTrace()));
        setStartDate(eclSystem.getTextElement(listNode, "StartDate", isTrace()));
        setProdsRequired(eclSystem.getTextElement(listNode, "ProdsRequired",
                isTrace()));
        setPromoDesc(eclSystem.getTextElement(listNode, "PromoDesc", isTrace()));

        // Required and PromoProduct Descriptions
        NodeList reqDescList = listNode
                .getElementsByTagName("RequiredProductsDescs");
        // Descriptions are replaced only when RequiredProductsDescs exists. The product and
        // description vectors are handled separately, so their lengths can differ.
        if (reqDescList.getLength() >= 1) {
            Element reqTag = (Element) reqDescList.item(0);

            NodeList pList = reqTag.getElementsByTagName("EclipseDesc");
            getRequiredProductsDescs().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                setRequiredProductDesc(eclSystem.getTextElement(pNode));
            }
        }

        // PromoProduct Description
        NodeList couponDescList = listNode
                .getElementsByTagName("CouponProductDesc");
        // Prefers the first EclipseDesc inside CouponProductDesc, which is the layout
        // createXMLDocElement writes. Without that wrapper, EclipseDesc is looked up on the coupon
        // node itself.
        if (couponDescList.getLength() >= 1) {
            Element descTag = (Element) couponDescList.item(0);

            NodeList pList = descTag.getElementsByTagName("EclipseDesc");
            setEclipseDesc(eclSystem.getTextElement(pList.item(0)));
        } else {
            setEclipseDesc(eclSystem.getTextElement(listNode, "EclipseDesc",
                    isTrace()));
        }

        this.setNumOfUses(eclSystem.StringToInt(eclSystem.getTextElement(
                listNode, "NumOfUses", isTrace())));

        this.setProductSelectionType(eclSystem.getTextElement(listNode,
                "ProductSelectionType", isTrace()));

        this.setMerchGroupName(eclSystem.getTextElement(listNode,
                "MerchGroupName", isTrace()));
        this.setExcludeMerchGroupName(eclSystem.getTextElement(listNode,
                "ExcludeMerchGroupName", isTrace()));

        // When both of these lists are empty, the older Access, AccessType and AccessValue triplet
        // is used instead. When either has a value, setLegacyAccessLists picks one of them, giving
        // the include list priority.
        String incAccessList = eclSystem.getTextElement(listNode,
                "IncludeAccessList", isTrace());
        String excAccessList = eclSystem.getTextElement(listNode,
                "ExcludeAccessList", isTrace());

        if (StringUtil.isEmpty(incAccessList)
                && StringUtil.isEmpty(excAccessList)) {

            String access = eclSystem.getTextElement(listNode, "Access", isTrace());
            String accessType = eclSystem.getTextElement(listNode, "AccessType", isTrace());
            String accessValue = eclSystem.getTextElement(listNode, "AccessValue", isTrace());

            setLegacyAccessList(access, accessType, accessValue);
        } else {

            setLegacyAccessLists(incAccessList, excAccessList);
        }

        // Reached only when Type was found. No server status is read on this path, so this marks
        // the load as successful.
        status.setStatus(true, "");
    }

    /**
     * createXMLDocElement
     *
     * @param request  The XML document.
     * @param listNode the XML Node to ammend.
     * @return The new Coupon element as an XML Element.
     */
    @Deprecated
    protected Element createXMLDocElement(Document request, Element listNode) {

        // Appends a Coupon element under listNode and fills it with every field in the order the
        // loaders read them. BillTo and ShipTo are written too, although neither loader reads them
        // back.
        Element CouponElement = eclSystem.createElement(request, listNode,
                "Coupon");

        eclSystem.createTextElement(request, CouponElement, "BillTo",
                getBillTo());
        eclSystem.createTextElement(request, CouponElement, "ShipTo",
                getShipTo());
        eclSystem.createTextElement(request, CouponElement, "CouponId",
                getCouponId());
        eclSystem.createTextElement(request, CouponElement, "CouponCode",
                getCouponCode());
        eclSystem.createTextElement(request, CouponElement, "Description",
                getDescription());
        eclSystem.createTextElement(request, CouponElement, "PromoPartNumber",
                getPromoPartNumber());
        // The global flag is written as a true or false attribute on Type, which
        // setIsGlobalFromElement parses back.
        Element typeNode = eclSystem.createTextElement(request, CouponElement,
                "Type", getType());
        typeNode.setAttribute("global", Boolean.toString(isGlobal()));
        eclSystem.createTextElement(request, CouponElement, "DiscountPercent",
                eclSystem.DoubleToString(getDiscountPercent()));
        eclSystem.createTextElement(request, CouponElement, "DiscountAmount",
                eclSystem.DoubleToString_NoGroup(getDiscountAmount(), 2));
        eclSystem.createTextElement(request, CouponElement,
                "DiscountPartNumber", getDiscountPartNumber());
        eclSystem.createTextElement(request, CouponElement,
                "MaxOrderDiscount", getMaxOrderDiscount());
        eclSystem.createTextElement(request, CouponElement, "MinOrderAmount",
                getMinOrderAmount());

        // Written as Yes or No, which the loaders match without regard to case to restore the
        // flag.
        if (isCanUseAgain()) {
            eclSystem.createTextElement(request, CouponElement, "CanUseAgain",
                    "Yes");
        } else {
            eclSystem.createTextElement(request, CouponElement, "CanUseAgain",
                    "No");
        }
        eclSystem.createTextElement(request, CouponElement, "ExpireDate",
                getExpireDate());
        eclSystem.createTextElement(request, CouponElement, "ApplyTo",
                getApplyTo());
        eclSystem.createTextElement(request, CouponElement, "MustOrder",
                getMustOrder());
        eclSystem.createTextElement(request, CouponElement, "MaxQtyPer",
                eclSystem.IntToString(getMaxQtyPer()));

        // The wrapper elements are written even when the lists are empty, so a reload clears the
        // lists instead of keeping old entries.
        Element requiredProductsNode = eclSystem.createElement(request,
                CouponElement, "RequiredProducts");
        for (int i = 0; i < getRequiredProductCount(); i++) {
            eclSystem.createTextElement(request, requiredProductsNode,
                    "EclipseID", getRequiredProduct(i));
        }

        // Written under the older PromoProducts name, which the loaders accept when
        // PromoPartNumbers is absent. Its first entry is the promo part number.
        Element promoProductsNode = eclSystem.createElement(request,
                CouponElement, "PromoProducts");
        for (int i = 0; i < getPromoProductCount(); i++) {
            eclSystem.createTextElement(request, promoProductsNode, "EclipseID",
                    getPromoProduct(i));
        }

        eclSystem.createTextElement(request, CouponElement, "CouponEclipseId",
                getCouponEclipseId());
        // EclipseDesc is nested in CouponProductDesc, the form loadCouponFromXML checks first.
        Element couponProductDescNode = eclSystem.createElement(request,
                CouponElement, "CouponProductDesc");
        eclSystem.createTextElement(request, couponProductDescNode,
                "EclipseDesc", getEclipseDesc());

        eclSystem.createTextElement(request, CouponElement, "UserMsg",
                getUserMsg());
        eclSystem.createTextElement(request, CouponElement, "UserWarning",
                getUserWarning());
        eclSystem.createTextElement(request, CouponElement, "StartDate",
                getStartDate());
        eclSystem.createTextElement(request, CouponElement, "ProdsRequired",
                getProdsRequired());
        eclSystem.createTextElement(request, CouponElement, "PromoDesc",
                getPromoDesc());

        Element requiredProductsDescsNode = eclSystem.createElement(request,
                CouponElement, "RequiredProductsDescs");
        for (int i = 0; i < getRequiredProductDescCount(); i++) {
            eclSystem.createTextElement(request, requiredProductsDescsNode,
                    "EclipseDesc", getRequiredProductDesc(i));
        }

        // NumOfUses is written with IntToString and read back with StringToInt.
        eclSystem.createTextElement(request, CouponElement, "NumOfUses",
                eclSystem.IntToString(getNumOfUses()));

        eclSystem.createTextElement(request, CouponElement,
                "ProductSelectionType", getProductSelectionType());

        eclSystem.createTextElement(request, CouponElement, "MerchGroupName",
                getMerchGroupName());
        eclSystem.createTextElement(request, CouponElement,
                "ExcludeMerchGroupName", getExcludeMerchGroupName());

        // add access list
        eclSystem.createTextElement(request, CouponElement, "IncludeAccessList",
                getAccessList());

        // The combined access list goes out only as IncludeAccessList. On reload it therefore
        // takes the include branch of setLegacyAccessLists whenever it has a value.
        return CouponElement;
    }

    /**
     * Finds the first Type element anywhere under listNode. If there is none, it records a failure
     * naming the code and id and returns false, which stops the caller's load.
     */
    @JsonIgnore
    private boolean setIsGlobalFromElement(Element listNode) {
        NodeList typeNodes = listNode.getElementsByTagName("Type");

        if (typeNodes.getLength() == 0) {
            status.setStatus(false,
                    "Failed to load Type node from XML for couponCode="
                            + getCouponCode() + ", couponId=" + getCouponId());
            return false;
        }

        // getAttributes can return null for nodes that are not elements, and that case is treated
        // as not global.
        NamedNodeMap attributesMap = typeNodes.item(0).getAttributes();

        if (attributesMap == null) {
            setIsGlobal(false);
        } else {
            Node isGlobalAttribNode = attributesMap.getNamedItem("global");

            // Boolean.parseBoolean gives true only for "true" in any case. A missing attribute or
            // any other text, such as "yes", gives false.
            setIsGlobal(isGlobalAttribNode != null ? Boolean
                    .parseBoolean(isGlobalAttribNode.getNodeValue()) : false);
        }
        return true;
    }

    protected Document sendXMLRequest(Document request) {
        // Passes the shared status so the send can record its outcome there. loadCouponDoc then
        // reloads that status from the response.
        return eclSystem.XMLSendRequest(request, status, "", true);
    }

    /**
     * Returns true without fetching anything when no merch group is set.
     */
    public boolean retrieveRequiredProducts(eclUser user) {

        if ((getMerchGroupName() == null)
                || getMerchGroupName().trim().length() == 0) {
            return true;
        }

        // Otherwise the required products are replaced by what getProductsForCollection returns
        // for the group name, and the result is the index's own status. The product index must
        // have been set through setLSI.
        configBean.setRequiredProducts(this.eclLSI.getProductsForCollection(getMerchGroupName(), "Promotional", user, 100000));

        // return the success status of the getProductsForCollection call
        return this.eclLSI.getStatus().isSuccess();

    }

    /**
     * Active only when both date checks pass: today is later than StartDate, and ExpireDate is
     * later than today, as judged by eclSystem.isLaterDate. Whether equal dates count depends on
     * that method.
     */
    @JsonIgnore
    public boolean isActive() {
        boolean rtn = false;

        if (eclSystem.isLaterDate(eclSystem.getCurrentDate(), getStartDate())
                && (eclSystem.isLaterDate(getExpireDate(), eclSystem.getCurrentDate()))) {
            rtn = true;
        }

        return rtn;
    }

    // ///////////////////////////////////////////////
    @JsonIgnore
    public boolean isIncluded(eclUser user) {
        // Parses the stored access list as JSON into a filter tree on every call and evaluates it
        // for the user. No parsed form is kept between calls.
        return AccessFilterTree.fromJSON(getAccessList()).evaluate(user);

    }

    /**
     * Calculate and return the amount of discount that this coupon provides this order?
     * @param order eclSalesOrder to calculate the discount for.
     * @return Amount of provided discount.
     */
    public double calcDiscountAmount(eclSalesOrder order) {
        // Convenience form with no user and no product index; the evaluator receives null for
        // both.
        return calcDiscountAmount(order, null, null);
    }

    /**
     * Calculate and return the amount of discount that this coupon provides this order?
     * This is the wrapper for the GeneralCouponSalesOrderEvaluator class
     * @param order eclSalesOrder to calculate the discount for.
     * @param user The current eclipse user making the order
     * @param eclLSI live update light speed index to call for merchandise getting.
     * @return Amount of provided discount.
     */
    public double calcDiscountAmount(eclSalesOrder order, eclUser user, eclLightSpeedIndex eclLSI) {
        // A new evaluator is created per call and is given this coupon itself, so it sees the
        // current bean values.
        GeneralCouponSalesOrderEvaluator evaluator = new GeneralCouponSalesOrderEvaluator();
        return evaluator.evaluateSingleCoupon(order, this, user, eclLSI);
    }

    public void assignNewCouponId() {

        // The bean generates and stores the id. init and both loaders call this, the loaders when
        // the XML has no CouponId.
        configBean.assignNewCouponId();
    }

    /**
     * Matches required part numbers against order line part numbers, ignoring case. With
     * ProdsRequired "ALL" every required product must be present; otherwise one match is enough.
     * Example: required A and B, order holds only A. Without ALL the first pass finds A and
     * returns true; with ALL it goes on, misses B and returns false.
     */
    @JsonIgnore
    public boolean hasRequiredProducts(eclSalesOrder order) {

        boolean found = false;

        boolean all = false;
        if (getProdsRequired().equalsIgnoreCase("ALL")) {
            all = true;
        }
        // If there are no required Products, return true.
        if (getRequiredProductCount() == 0) {
            return true;
        }
        for (int i = 0; i < getRequiredProductCount(); i++) {
            found = false;
            for (int j = 0; j < order.getLineItemCount(); j++) {
                if (getRequiredProduct(i).equalsIgnoreCase(order.getLineItem(j).getPartID().getPartNumber())) {
                    found = true;
                    break;
                }
            }
            // "ALL" stops at the first missing product, otherwise at the first found one
            if ( (!all && found) || (all && !found) ) {
                return found;
            }
        }
        // Reached only when the loop finishes. In ALL mode that means every product was found
        // (true); otherwise none was found (false).
        return found;

    }

    /**
     * Checks the promo requirement and, when needed, fulfils it, so this method can add a line to
     * the order.
     */
    public boolean promoProductSatisfied(eclUser user, eclSalesOrder order) {

        // In the event that no promo product is configured for this coupon
        // it would be "satisfied"
        if (StringUtil.isEmpty(getPromoPartNumber())) {
            return true;
        }

        boolean orderHasPromoProduct = false;
        // Scans every line without stopping early. The flag only records whether any line matches
        // the promo part number through StringUtil.nullEquals.
        for (int i = 0; i < order.getLineItemCount(); i++) {
            String partNumber = order.getLineItem(i).getPartID().getPartNumber();
            if (StringUtil.nullEquals(getPromoPartNumber(),
                    partNumber, false)) {
                orderHasPromoProduct = true;
            }
        }

        // Coupons whose type is not "order" must also pass hasRequiredProducts before the promo
        // check counts. Order-type coupons skip that check.
        if (!StringUtil.nullEquals("order", getType(), false)) {
            if (!this.hasRequiredProducts(order)) {
                return false;
            }
        }
        if (orderHasPromoProduct) {
            return true;
        } else {

            // The promo product is not in the order yet, so it is looked up by part number through
            // the order's product index.
            eclProduct product = new eclProduct();

            product.setLSI(order.getLSI());
            product.setUser(user);
            product.getProductByPartNo(user, getPromoPartNumber());
            // On a successful lookup the product is added as a promo-flagged line. The new line is
            // taken to be the last index, and its quantity is set to 1 through updateQuantity.
            if (product.getStatus().isSuccess()) {
                eclOrderLineItem promoLineItem = order.addLineItem(1, 0,
                        product, "");
                promoLineItem.setIsPromoProduct(true);
                int lineNum = order.getLineItemCount() - 1;
                order.updateQuantity(lineNum, 1);
                return true;
            }
        }

        // Lookup failed, so the promo product is neither in the order nor added to it.
        return false;
    }

    /**
     * Read-only, unlike promoProductSatisfied: a case-insensitive match of the promo part number
     * against line part numbers. With an empty promo list the part number is an empty string.
     */
    @JsonIgnore
    public boolean hasPromoProduct(eclSalesOrder order) {
        for (int i = 0; i < order.getLineItemCount(); i++) {
            if (getPromoPartNumber().equalsIgnoreCase(
                    order.getLineItem(i).getPartID().getPartNumber())) {
                return true;
            }
        }
        return false;
    }

    // //////////////////////////////////////////////////////////////
    // Getters and Setters
    // //////////////////////////////////////////////////////////////

    @JsonIgnore
    public boolean isTrace() {
        return trace;
    }

    @JsonIgnore
    public void setTrace(boolean value) {
        trace = value;
    }

    @JsonIgnore
    public eclStatus getStatus() {
        return status;
    }

    @JsonIgnore
    public void setStatus(eclStatus value) {
        // Later inquiries and loads write into whichever object is set here, because every method
        // reads the field rather than keeping its own reference.
        this.status = value;
    }

    /**
     * Out-of-range indexes are clamped rather than rejected. With three products, index -1 gives
     * the first and 5 gives the third; an empty list gives an empty string.
     */
    @JsonIgnore
    public String getRequiredProduct(int index) {

        if (getRequiredProductCount() <= 0) {
            return "";
        }

        if (index < 0) {
            index = 0;
        } else if (index > getRequiredProductCount() - 1) {
            index = getRequiredProductCount() - 1;
        }

        return ((String) getRequiredProducts().elementAt(index));
    }

    /**
     * Clears both the required products and their descriptions so neither keeps stale entries.
     */
    public void clearRequiredProducts() {

        // RequiredProducts
        getRequiredProducts().clear();

        // RequiredProductsDesc
        getRequiredProductsDescs().clear();

    }

    @JsonIgnore
    public int getPromoProductCount() {

      return configBean.getPromoProducts().size();
    }

    /**
     * Same clamping as getRequiredProduct. Index 0 is the promo part number, because
     * setPromoPartNumber inserts at the front.
     */
    @JsonIgnore
    public String getPromoProduct(int index) {

        if (getPromoProductCount() <= 0) {
            return "";
        }

        if (index < 0) {
            index = 0;
        } else if (index > getPromoProductCount() - 1) {
            index = getPromoProductCount() - 1;
        }

        return ((String) getPromoProducts().get(index));
    }

    /**
     * Same clamping, applied to the description list, whose size may differ from the product list.
     */
    @JsonIgnore
    public String getRequiredProductDesc(int index) {

        if (getRequiredProductsDescs().size() <= 0) {
            return "";
        }

        if (index < 0) {
            index = 0;
        } else if (index > getRequiredProductsDescs().size() - 1) {
            index = getRequiredProductsDescs().size() - 1;
        }

        return ((String) getRequiredProductsDescs().elementAt(index));
    }

    public boolean isGlobal() {
        return configBean.isGlobal();
    }

    public void setGlobal(boolean isGlobal) {
        this.configBean.setGlobal(isGlobal);
    }

    /**
     * Alias of setGlobal used by setIsGlobalFromElement. JsonIgnore keeps Jackson from treating it
     * as a separate property.
     */
    @JsonIgnore
    public void setIsGlobal(boolean isGlobal) {
        this.setGlobal(isGlobal);
    }

    public String getBillTo() {
        return configBean.getBillTo();
    }

    public void setBillTo(String value) {
        configBean.setBillTo(value);
    }

    public String getShipTo() {
        return configBean.getShipTo();
    }

    public void setShipTo(String value) {
        configBean.setShipTo(value);
    }

    public String getCouponId() {
        return configBean.getCouponId();
    }

    public void setCouponId(String value) {
        configBean.setCouponId(value);
    }

    public String getCouponCode() {
        return configBean.getCouponCode();
    }

    public void setCouponCode(String value) {
        configBean.setCouponCode(value);
    }

    public String getDescription() {
        return configBean.getDescription();
    }

    public void setDescription(String value) {
        configBean.setDescription(value);
    }

    /**
     * There is no separate field: the promo part number is whatever sits first in the promo
     * products list, or an empty string when the list is empty.
     */
    public String getPromoPartNumber() {
        return this.getPromoProduct(0);
    }

    /**
     * A value already anywhere in the list stays where it is, so it becomes the promo part number
     * only if it was already first. For example, list [B, A] with value A stays [B, A].
     */
    public void setPromoPartNumber(String value) {
        // Add the promo product at the front of the promo products list
        synchronized (configBean) {
            // The contains check and the insert run under the bean lock so they act as one step
            // for code that also locks the bean.
            if (!configBean.getPromoProducts().contains(value)) {
                configBean.getPromoProducts().addFirst(value);
            }
        }
    }

    public String getType() {
        return configBean.getType();
    }

    public void setType(String value) {
        configBean.setType(value);
    }

    public double getDiscountPercent() {
        return configBean.getDiscountPercent();
    }

    public void setDiscountPercent(double value) {
        configBean.setDiscountPercent(value);
    }

    public double getDiscountAmount() {
        return configBean.getDiscountAmount();
    }

    public void setDiscountAmount(double value) {
        configBean.setDiscountAmount(value);
    }

    public String getDiscountPartNumber() {
        return configBean.getDiscountPartNumber();
    }

    public void setDiscountPartNumber(String value) {
        configBean.setDiscountPartNumber(value);
    }

    public String getMaxOrderDiscount() {
        return configBean.getMaxOrderDiscount();
    }

    public double getMaxOrderDiscountDouble() {
        // Parses the stored string on each call. The string form is what the bean and the XML
        // keep.
        return eclSystem.StringToDouble(getMaxOrderDiscount());
    }

    public void setMaxOrderDiscount(String value) {
        configBean.setMaxOrderDiscount(value);
    }

    public String getMinOrderAmount() {
        return configBean.getMinOrderAmount();
    }

    public double getMinOrderAmountDouble() {
        // Same on-demand parsing as getMaxOrderDiscountDouble.
        return eclSystem.StringToDouble(getMinOrderAmount());
    }

    public void setMinOrderAmount(String value) {
        configBean.setMinOrderAmount(value);
    }

    public boolean isCanUseAgain() {
        return configBean.isCanUseAgain();
    }

    public void setCanUseAgain(boolean value) {
        configBean.setCanUseAgain(value);
    }

    public String getExpireDate() {
        return configBean.getExpireDate();
    }

    public void setExpireDate(String value) {
        this.configBean.setExpireDate(value);
    }

    public String getApplyTo() {
        return configBean.getApplyTo();
    }

    public void setApplyTo(String value) {
        configBean.setApplyTo(value);
    }

    public String getMustOrder() {
        return configBean.getMustOrder();
    }

    public void setMustOrder(String value) {
        configBean.setMustOrder(value);
    }

    public int getMaxQtyPer() {
        return configBean.getMaxQtyPer();
    }

    public void setMaxQtyPer(int value) {
        configBean.setMaxQtyPer(value);
    }

    public int getRequiredProductCount() {
        return getRequiredProducts().size();
    }

    /**
     * Returns the bean's own Vector, so changes such as the loaders' clear act on the coupon
     * itself.
     */
    public Vector<String> getRequiredProducts() {
        return configBean.getRequiredProducts();
    }

    public void setRequiredProduct(String value) {
        // Appends without checking for duplicates, unlike setPromoProduct.
        configBean.getRequiredProducts().addElement(value);

    }

    /**
     * Appends at the end and ignores values already present, under the same bean lock as
     * setPromoPartNumber.
     */
    public void setPromoProduct(String value) {
        synchronized (configBean) {
            if (!configBean.getPromoProducts().contains(value)) {
                configBean.getPromoProducts().add(value);
            }
        }
    }

    /**
     * Also removes the promo part number, since that is the list's first entry.
     */
    public void clearPromoProducts() {
        getPromoProducts().clear();
    }

    /**
     * Triplet form that loadCouponFromXML uses when neither newer access list has a value. The
     * three strings go to the bean as given.
     */
    public void setLegacyAccessList(String access, String accessType, String accessValue) {
        configBean.setLegacyAccessList(access, accessType, accessValue);
    }

    /**
     * Only one list reaches the bean: the include list when it has a value, otherwise the exclude
     * list.
     */
    public void setLegacyAccessLists(String legacyIncList, String legacyExcList) {
        // Example: ("a", "b") sends "a" with include true, and "b" is dropped.
        boolean include = !StringUtil.isEmpty(legacyIncList);

        configBean.setLegacyAccessList(include ? legacyIncList : legacyExcList, include);
    }

    /**
     * An empty value falls through to the exclude branch, which sends null with include false.
     */
    public void setIncAccessList(String incAccessList) {
        setLegacyAccessLists(incAccessList, null);
    }

    /**
     * Leaves the include list null so setLegacyAccessLists can take its exclude branch.
     */
    public void setExcAccessList(String excAccessList) {
        setLegacyAccessLists(null, excAccessList);
    }

    /**
     * The combined access list that isIncluded parses as JSON and createXMLDocElement writes as
     * IncludeAccessList.
     */
    public String getAccessList() {
        return configBean.getAccessList();
    }

    public void setAccessList(String accessList) {
        this.configBean.setAccessList(accessList);
    }

    public List getPromoProducts() {
        // The bean's own list; its first entry doubles as the promo part number.
        return configBean.getPromoProducts();
    }

    public Vector getRequiredProductsDescs() {
        return configBean.getRequiredProductsDescs();
    }

    public String getStartDate() {
        return configBean.getStartDate();
    }

    public void setStartDate(String startDate) {
        this.configBean.setStartDate(startDate);
    }

    public String getUserWarning() {
        return configBean.getUserWarning();
    }

    public void setUserWarning(String userWarning) {
        this.configBean.setUserWarning(userWarning);
    }

    public String getUserMsg() {
        return configBean.getUserMsg();
    }

    public void setUserMsg(String userMsg) {
        this.configBean.setUserMsg(userMsg);
    }

    public String getProdsRequired() {
        return configBean.getProdsRequired();
    }

    public void setProdsRequired(String prodsRequired) {
        this.configBean.setProdsRequired(prodsRequired);
    }

    public String getPromoDesc() {
        return configBean.getPromoDesc();
    }

    public void setPromoDesc(String promoDesc) {
        this.configBean.setPromoDesc(promoDesc);
    }

    public int getRequiredProductDescCount() {
        // Counted separately from the products; createXMLDocElement loops on this count.
        return getRequiredProductsDescs().size();
    }

    public void setRequiredProductDesc(String value) {
        // Appends without a duplicate check, matching setRequiredProduct.
        configBean.getRequiredProductsDescs().addElement(value);
    }

    public String getCouponEclipseId() {
        return configBean.getCouponEclipseId();
    }

    public void setCouponEclipseId(String couponEclipseId) {
        this.configBean.setCouponEclipseId(couponEclipseId);
    }

    public String getEclipseDesc() {
        return configBean.getEclipseDesc();
    }

    public void setEclipseDesc(String eclipseDesc) {
        this.configBean.setEclipseDesc(eclipseDesc);
    }

    public int getNumOfUses() {
        return configBean.getNumOfUses();
    }

    public void setNumOfUses(int numOfUses) {
        this.configBean.setNumOfUses(numOfUses);
    }

    public String getProductSelectionType() {
        return configBean.getProductSelectionType();
    }

    public void setProductSelectionType(String productSelectionType) {
        this.configBean.setProductSelectionType(productSelectionType);
    }

    public String getMerchGroupName() {
        return configBean.getMerchGroupName();
    }

    public void setMerchGroupName(String merchGroupName) {
        this.configBean.setMerchGroupName(merchGroupName);
    }

    public String getExcludeMerchGroupName() {
        return configBean.getExcludeMerchGroupName();
    }

    public void setExcludeMerchGroupName(String excludeMerchGroupName) {
        configBean.setExcludeMerchGroupName(excludeMerchGroupName);
    }

    @JsonIgnore
    public eclLightSpeedIndex getLSI() {
        // Only retrieveRequiredProducts reads this index. calcDiscountAmount takes its index as an
        // argument.
        return eclLSI;
    }

    @JsonIgnore
    public void setLSI(eclLightSpeedIndex eclLSI) {
        this.eclLSI = eclLSI;
    }
    
    /**
     * Two coupons are equal when their beans are equal. Status, trace, product index and user list
     * are ignored, and the classes must match exactly, so a subclass instance never equals a base
     * instance.
     */
    @Override
    public boolean equals(Object obj) {
     if (this == obj)  { 
             return true;
        }
     if (obj == null) {
            return false;
          }
     if (getClass() != obj.getClass()) {
              return false;
        }
     eclCoupon other = (eclCoupon)obj;
     if(!Objects.equals(this.configBean, other.configBean)) {
          return false;
        }
     return true;
    }

}
