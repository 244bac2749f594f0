package net.brinovia.versioning;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.eclCouponUser;
import net.brinovia.eclCouponUserList;
import net.brinovia.eclSystem;
import net.brinovia.util.XMLUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclCouponUserListXMLConverter implements XMLConverterIF {
    private static final String LATEST_VERSION = "2.0";

    @Override
    public Node convert(Node oldNode) throws Exception {
        throw new NotImplementedException(this.getClass().getSimpleName() + " does not supper convert(Node)");
    }

    @Override
    public Document convert(Document oldDoc) throws Exception {
        String logPrefix = "CustomerPortal - eclCouponUserListXMLConverter.convert - ";
        String oldVersion = XMLUtil.getVersionFromXML(oldDoc);
        switch (oldVersion) {
            case LATEST_VERSION:
                eclSystem.traceLog(logPrefix, "XML matches latest version, no conversion needed");
                return oldDoc;
            case "1.0":
                eclSystem.traceLog(logPrefix, "Converting XML from 1.0 to 2.0");
                return convert1ToLatest(oldDoc);
            default:
                eclSystem.traceLog("Error: " + logPrefix, "XML conversion not supported from version " + oldVersion);
                throw new Exception("XML conversion not supported from version=" + oldVersion);
        }
    }

    /**
     * The 1.0 layout lists users per coupon. This regroups it into one eclCouponUser per
     * ContactID, holding last-used and use counts per coupon code, then builds a new document.
     */
    private Document convert1ToLatest(Document oldDoc) {
        String logPrefix = "CustomerPortal - eclCouponUserListXMLConverter.convert1ToLatest - ";
        eclSystem.traceLog(logPrefix, "Converting from 1.0 to 2.0");
        //traverse the DOM
        //<IDMS_XML><CouponUsers><Coupon><CouponCode></CouponCode><Users><User><ContactID></ContactID><NumOfUses></NumOfUses><LastUsed></LastUsed></User...></Users>...</Coupon></CouponUsers></IDMS_XML>
        Element couponUsers = (Element) oldDoc.getDocumentElement().getElementsByTagName("CouponUsers").item(0);

        //each coupon user has a contact id
        //each contact id has coupons with num times used and last used date
        Map<String, eclCouponUser> contactIdToUser = new HashMap<String, eclCouponUser>();

        //get all coupons
        NodeList coupons = couponUsers.getElementsByTagName("Coupon");
        for (int i = 0; i < coupons.getLength(); i++) {
            Element couponNode = (Element) coupons.item(i);

            //get the coupon code
            String couponCode = eclSystem.getTextElement(couponNode, "CouponCode");

            // Only the first Users element of each coupon is read.
            Element usersNodeList = (Element) couponNode.getElementsByTagName("Users").item(0);

            //traverse over all users using this coupon
            NodeList userNodes = usersNodeList.getElementsByTagName("User");
            for (int j = 0; j < userNodes.getLength(); j++) {
                //grab this user's contact id
                Element userNode = (Element) userNodes.item(j);

                String contactId = eclSystem.getTextElement(userNode, "ContactID");
                Integer numOfUses = eclSystem.StringToInt(eclSystem.getTextElement(userNode, "NumOfUses"));
                String lastUsed = eclSystem.getTextElement(userNode, "LastUsed");

                //associate the contact id with a user object containing all the data
                eclCouponUser user = contactIdToUser.get(contactId);
                // A contact found under several coupons is merged into one user. For example, a
                // contact under coupons A and B gets entries for both codes.
                if (user == null) {
                    user = new eclCouponUser(contactId);
                    contactIdToUser.put(contactId, user);
                }
                user.setLastUsed(couponCode, lastUsed);
                user.setNumTimesUsed(couponCode, numOfUses);
            }
        }

        //populate a user list that we can convert into a Doc
        eclCouponUserList userList = new eclCouponUserList();
        // Users come out in HashMap order, so the output order is unspecified.
        for (eclCouponUser user : contactIdToUser.values()) {
            userList.addCouponUser(user);
        }

        //populate a doc using the user list
        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();
        userList.createCouponUserDocElements(request, IDMS_XML);

        //return the doc with latest coupon user content
        return request;
    }
}
