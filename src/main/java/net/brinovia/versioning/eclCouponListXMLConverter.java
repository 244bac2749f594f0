/*
 * Upgrades coupon-list XML from version 1.0 to 2.0 by rebuilding it. Each v1 Coupon element is
 * parsed field by field into an eclCoupon and collected in an eclCouponList, and the list then
 * writes a fresh document. Documents already at 2.0 are returned unchanged, other versions raise
 * an exception, and node-level conversion is not supported. Parsing also normalizes legacy values
 * such as the coupon type and the yes/no reuse flag, and an unknown type aborts the whole
 * conversion.
 */
package net.brinovia.versioning;

import net.brinovia.eclCoupon;
import net.brinovia.eclCouponList;
import net.brinovia.eclSystem;
import net.brinovia.util.XMLUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclCouponListXMLConverter implements XMLConverterIF {
    /**
     * The version this converter produces; a document already at it needs no work.
     */
    private static final String LATEST_VERSION = "2.0";

    @Override
    public Node convert(Node oldNode) throws Exception {
        throw new NotImplementedException(this.getClass().getSimpleName() + " does not supper convert(Node)");

    }

    @Override
    public Document convert(Document oldDoc) throws Exception {
        String oldVersion = XMLUtil.getVersionFromXML(oldDoc);
        switch(oldVersion) {
            case LATEST_VERSION:
                return oldDoc;
            case "1.0":
                return convert1ToLatest(oldDoc);
            default:
                throw new Exception("XML conversion not supported from version=" + oldVersion);
        }
    }

    /**
     * Returns a new document rather than the input; if no Coupons element exists, the input is
     * returned unchanged and keeps its 1.0 content.
     */
    private Document convert1ToLatest(Document oldDoc) throws Exception {
        String logPrefix = "CustomerPortal - eclCouponListXMLConverter.convert1ToLatest - ";
        eclSystem.traceLog(logPrefix, "Converting coupon list XML from version 1.0 to 2.0");

        NodeList main = oldDoc.getElementsByTagName("Coupons");
        if ((main.getLength() > 0) == false) {
            return oldDoc;
        }
        Element couponList = (Element) main.item(0);
        // getElementsByTagName searches all descendants, so Coupon elements at any depth under the
        // first Coupons element are collected.
        NodeList couponNodes = couponList.getElementsByTagName("Coupon");

        eclCouponList list;
        list = new eclCouponList();
        list.init();

        eclCoupon coupon;
        if (couponNodes.getLength() > 0) {
            for (int i = 0; i < couponNodes.getLength(); i++) {
                Element couponNode = (Element) couponNodes.item(i);
                coupon = populateCouponFromV1(couponNode);
                list.addCoupon(coupon);
            }
        }

        // The new document's root comes from eclSystem.createDocument; a Coupons element is
        // appended under it, and the list writes its coupons into that element.
        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();
        Element couponsElement = request.createElement("Coupons");
        IDMS_XML.appendChild(couponsElement);
        list.createCouponDocElements(request, couponsElement);
        return request;
    }

    /**
     * Maps one v1 Coupon element onto a freshly initialized eclCoupon, reading each field by child
     * element name.
     */
    private eclCoupon populateCouponFromV1(Element couponNode) throws Exception {
        eclCoupon coupon = new eclCoupon();
        coupon.init();

        // if new
        String xmlCouponId = eclSystem.getTextElement(couponNode, "CouponId", coupon.isTrace());
        // An empty CouponId gets a freshly assigned id; a non-empty one is copied as it is.
        if (xmlCouponId.length() <= 0)
        {
            coupon.assignNewCouponId();
        } else          //  if old
        {
            coupon.setCouponId(xmlCouponId);
        }


        coupon.setCouponCode(eclSystem.getTextElement(couponNode, "CouponCode", coupon.isTrace()));
        coupon.setDescription(eclSystem.getTextElement(couponNode, "Description", coupon.isTrace()));
        coupon.setPromoPartNumber(eclSystem.getTextElement(couponNode, "PromoPartNumber", coupon.isTrace()));
        String type = eclSystem.getTextElement(couponNode, "Type", coupon.isTrace());
        // The v1 type folds globality into the type, matched case-insensitively: "global" becomes
        // type order with the global flag set, while "order" and "product" keep their type with
        // the flag cleared. For example, "GLOBAL" gives an order coupon that is global.
        if (type.equalsIgnoreCase("global")) {
            coupon.setType("order");
            coupon.setIsGlobal(true);
        } else if (type.equalsIgnoreCase("order")) {
            coupon.setType("order");
            coupon.setIsGlobal(false);
        } else if (type.equalsIgnoreCase("product")) {
            coupon.setType("product");
            coupon.setIsGlobal(false);
        } else {
            eclSystem.traceLog("Error: " +
                            "CustomerPortal - eclCouponListXMLConverter.populateCouponFromV1 - ",
                    "Coupons XML contains unknown type " + type);
            // Any other type, empty included, throws, which aborts the conversion of the whole
            // list.
            throw new Exception("Coupons XML contains unknown type: " + type);
        }

        // Discount percent and amount go through StringToDouble, and MaxQtyPer and NumOfUses
        // through StringToInt; the other fields are stored as text.
        coupon.setDiscountPercent(
                eclSystem.StringToDouble(
                        eclSystem.getTextElement(couponNode, "DiscountPercent", coupon.isTrace())));

        coupon.setDiscountAmount(
                eclSystem.StringToDouble(
                        eclSystem.getTextElement(couponNode, "DiscountAmount", coupon.isTrace())));

        coupon.setDiscountPartNumber(
                eclSystem.getTextElement(couponNode, "DiscountPartNumber", coupon.isTrace()));

        coupon.setMaxOrderDiscount(
                eclSystem.getTextElement(couponNode, "MaxOrderDiscount", coupon.isTrace()));

        coupon.setMinOrderAmount(
                eclSystem.getTextElement(couponNode, "MinOrderAmount", coupon.isTrace()));

        String use = eclSystem.getTextElement(couponNode, "CanUseAgain", coupon.isTrace());
        // Only yes or no, in any letter case, sets the flag; any other value, empty included,
        // leaves whatever init set.
        if (use.equalsIgnoreCase("yes")) {
            coupon.setCanUseAgain(true);
        } else if (use.equalsIgnoreCase("no")) {
            coupon.setCanUseAgain(false);
        }

        coupon.setExpireDate(eclSystem.getTextElement(couponNode, "ExpireDate", coupon.isTrace()));
        coupon.setApplyTo(eclSystem.getTextElement(couponNode, "ApplyTo", coupon.isTrace()));
        coupon.setMustOrder(eclSystem.getTextElement(couponNode, "MustOrder", coupon.isTrace()));

        coupon.setMaxQtyPer(
                eclSystem.StringToInt(
                        eclSystem.getTextElement(couponNode, "MaxQtyPer", coupon.isTrace())));

        // Only the first RequiredProducts element is read; the list is cleared, then filled with
        // its EclipseID values in document order.
        NodeList reqList = couponNode.getElementsByTagName("RequiredProducts");
        if (reqList.getLength() >= 1) {
            Element reqTag = (Element) reqList.item(0);
            NodeList pList = reqTag.getElementsByTagName("EclipseID");
            coupon.getRequiredProducts().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                coupon.setRequiredProduct(eclSystem.getTextElement(pNode));
            }
        }

        // Promo products follow the same rule: the list is cleared, then filled from the first
        // PromoProducts element's EclipseID values.
        NodeList prmList = couponNode.getElementsByTagName("PromoProducts");
        if (prmList.getLength() >= 1) {
            Element prmTag = (Element) prmList.item(0);
            NodeList pList = prmTag.getElementsByTagName("EclipseID");
            coupon.getPromoProducts().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                coupon.setPromoProduct(eclSystem.getTextElement(pNode));
            }
        }

        coupon.setCouponEclipseId(eclSystem.getTextElement(couponNode, "CouponEclipseId", coupon.isTrace()));
        coupon.setUserMsg(eclSystem.getTextElement(couponNode, "UserMsg", coupon.isTrace()));
        coupon.setUserWarning(eclSystem.getTextElement(couponNode, "UserWarning", coupon.isTrace()));
        coupon.setStartDate(eclSystem.getTextElement(couponNode, "StartDate", coupon.isTrace()));
        coupon.setProdsRequired(eclSystem.getTextElement(couponNode, "ProdsRequired", coupon.isTrace()));
        coupon.setPromoDesc(eclSystem.getTextElement(couponNode, "PromoDesc", coupon.isTrace()));

        // reqList is reused here; RequiredProductsDescs is handled like RequiredProducts, but with
        // EclipseDesc children.
        reqList = couponNode.getElementsByTagName("RequiredProductsDescs");
        if (reqList.getLength() >= 1) {
            Element reqTag = (Element) reqList.item(0);
            NodeList pList = reqTag.getElementsByTagName("EclipseDesc");
            coupon.getRequiredProductsDescs().clear();
            for (int i = 0; i < pList.getLength(); i++) {
                Node pNode = pList.item(i);
                coupon.setRequiredProductDesc(eclSystem.getTextElement(pNode));
            }
        }

        // A CouponProductDesc wrapper takes priority and its first EclipseDesc supplies the
        // description; without one, the description is read by name from the coupon element.
        NodeList couponDescList = couponNode.getElementsByTagName("CouponProductDesc");
        if (couponDescList.getLength() >= 1) {
            Element descTag = (Element) couponDescList.item(0);
            NodeList pList = descTag.getElementsByTagName("EclipseDesc");
            coupon.setEclipseDesc(eclSystem.getTextElement(pList.item(0)));
        } else {
            coupon.setEclipseDesc(eclSystem.getTextElement(couponNode, "EclipseDesc", coupon.isTrace()));
        }
        coupon.setNumOfUses(eclSystem.StringToInt(eclSystem.getTextElement(couponNode, "NumOfUses", coupon.isTrace())));
        coupon.setProductSelectionType(eclSystem.getTextElement(couponNode, "ProductSelectionType", coupon.isTrace()));
        coupon.setMerchGroupName(eclSystem.getTextElement(couponNode, "MerchGroupName", coupon.isTrace()));
        coupon.setExcludeMerchGroupName(eclSystem.getTextElement(couponNode, "ExcludeMerchGroupName", coupon.isTrace()));

        String incAccessList = eclSystem.getTextElement(couponNode, "IncludeAccessList", coupon.isTrace());
        String excAccessList = eclSystem.getTextElement(couponNode, "ExcludeAccessList", coupon.isTrace());
        // Access comes from one of two forms. When IncludeAccessList and ExcludeAccessList are
        // both empty, the Access, AccessType and AccessValue trio is used; otherwise both lists
        // are passed on, even if only one is set.
        if (StringUtil.isEmpty(incAccessList) && StringUtil.isEmpty(excAccessList)) {
            String access = eclSystem.getTextElement(couponNode, "Access", coupon.isTrace());
            String accessType = eclSystem.getTextElement(couponNode, "AccessType", coupon.isTrace());
            String accessValue = eclSystem.getTextElement(couponNode, "AccessValue", coupon.isTrace());
            coupon.setLegacyAccessList(access, accessType, accessValue);
        } else {
            coupon.setLegacyAccessLists(incAccessList, excAccessList);
        }

        // Marks each successfully parsed coupon with a true status and an empty message.
        coupon.getStatus().setStatus(true, "");
        return coupon;
    }

}
