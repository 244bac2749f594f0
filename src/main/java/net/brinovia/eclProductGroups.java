/*
 * Sends product group create, update, delete and inquiry requests to the Eclipse server as XML
 * documents, and turns inquiry responses back into saved carts. Each request is built under the
 * document's root element. It holds a security element in its logged-in or anonymous form, then an
 * EntityProductGroups block keyed by the user's entity ID, and is sent through
 * eclSystem.XMLSendRequest. Operations record their outcome in the shared status field instead of
 * throwing, so callers read getStatus() after each call. A cart's sub-groups are flattened into
 * one tagged item list on the way out and regrouped from those tags on the way in.
 */
package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclProductGroups implements Serializable
{
   /**
    * When true, loadProductGroupsData(Element) prints a header before parsing and calls debug()
    * afterwards.
    */
   private boolean trace;
   /**
    * Created once in the constructor and reused. Each operation passes it to XMLSendRequest and
    * writes its outcome here, so it describes the latest call.
    */
   private eclStatus status;
   
   // Constructor
   public eclProductGroups()
   {
      trace = false;
      status = new eclStatus();
   }
   
   public void debug()
   {
      System.out.println(" ");
      System.out.println("*** eclProductGroups Debug ***");
      System.out.println("trace = " + trace);
      status.debug();
   }
   
   /**
    * Writes the whole cart, including every sub-group's items, through buildProductGroupRequest.
    * The result is left in status only.
    */
   public void createProductGroup(eclUser user, eclSavedCart cart)
   {
      try {
         Document request = buildProductGroupRequest("ProductGroupCreate", user, cart);

         // Create passes false as the last argument, while update and inquiry pass true. The
         // response document is then loaded into status.
         Document doc = eclSystem.XMLSendRequest(request,status,"",false);
         status.loadStatus(user, doc);
      }
      catch(Exception e) {
         eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclProductGroups::createProductGroup Exception","Communication problem with the Eclipse server, contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(),e);
         status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
      }
   }
   
   /**
    * Builds the same request shape as create, only under a ProductGroupUpdate element.
    */
   public void updateProductGroup(eclUser user, eclSavedCart cart)
   {
      try {
         Document request = buildProductGroupRequest("ProductGroupUpdate", user, cart);
   
         Document doc = eclSystem.XMLSendRequest(request,status,"",true);
         status.loadStatus(user, doc);
      }
      catch(Exception e) {
         eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclProductGroups::updateProductGroup Exception","Communication problem with the Eclipse server, contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(),e);
         status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
      }
   }
   
   /**
    * Uses only the cart's name and ship-to ID as the group key; none of the cart's items are sent.
    */
   public void deleteProductGroup(eclUser user, eclSavedCart cart)
   {
      deleteProductGroup(user,cart.getName(),cart.getShipToID());
   }
   
   /**
    * Sends an empty string as GroupCustomer.
    */
   public void deleteProductGroup(eclUser user, String groupName)
   {
      deleteProductGroup(user,groupName,"");
   }

   /**
    * Builds the same EntityProductGroups shape as buildProductGroupRequest, but with only
    * GroupCustomer, GroupName and an empty GroupItems element. The group is therefore identified
    * by ship-to ID and name alone.
    */
   public void deleteProductGroup(eclUser user, String groupName, String shipToID)
   {
      try {
         Document request = eclSystem.createDocument();
         Element IDMS_XML = request.getDocumentElement();
         Element ProductGroupDelete = eclSystem.createElement(request,IDMS_XML,"ProductGroupDelete");
         if (user.isLoggedIn()) {
            eclSystem.addSecurityElement(request,ProductGroupDelete,user);
         } else {
            eclSystem.addSecurityAnonElement(request,ProductGroupDelete,user);
         }
         Element EntityProductGroups = eclSystem.createElement(request,ProductGroupDelete,"EntityProductGroups");
         eclSystem.createTextElement(request,EntityProductGroups,"EntityID",user.getEntityID());
         Element ProductGroups = eclSystem.createElement(request,EntityProductGroups,"ProductGroups");
         Element ProductGroup = eclSystem.createElement(request,ProductGroups,"ProductGroup");
         eclSystem.createTextElement(request,ProductGroup,"GroupCustomer",shipToID);
         eclSystem.createTextElement(request,ProductGroup,"GroupName",groupName);
         eclSystem.createElement(request,ProductGroup,"GroupItems");
         
         Document doc = eclSystem.XMLSendRequest(request,status,"",false);
         status.loadStatus(user, doc);

      }
      catch(Exception e) {
         eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclProductGroups::deleteProductGroup Exception","Communication problem with the Eclipse server, contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(),e);
         status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
      }
   }
   
   /**
    * Returns an empty list if building or sending the request throws; the failure then shows only
    * through getStatus().
    */
   public eclSavedCartList loadProductGroups(eclUser user)
   {
      eclSavedCartList list = new eclSavedCartList();
      
      try {
         // Build the XML for the ProductGroups Inquiry
         Document request = eclSystem.createDocument();
         Element IDMS_XML = request.getDocumentElement();
         Element ProductGroupInquiry = eclSystem.createElement(request,IDMS_XML,"ProductGroupInquiry");
         if (user.isLoggedIn()) {
            eclSystem.addSecurityElement(request,ProductGroupInquiry,user);
         } else {
            eclSystem.addSecurityAnonElement(request,ProductGroupInquiry,user);
         }
         Element EntityProductGroups = eclSystem.createElement(request,ProductGroupInquiry,"EntityProductGroups");
         eclSystem.createTextElement(request,EntityProductGroups,"EntityID",user.getEntityID());
         // The inquiry names only the entity ID and leaves ProductGroups empty.
         eclSystem.createElement(request,EntityProductGroups,"ProductGroups"); 

         Document doc = eclSystem.XMLSendRequest(request,status,"",true);
         // Parsing goes through the Document overload, which also loads status from the response.
         list = loadProductGroupsData(user, doc);

      }
      catch(Exception e) {
         eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclProductGroups::loadProductGroups Exception","Communication problem with the Eclipse server, contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(),e);
         status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
      }
      
      return list;
   }
   
   /**
    * Loads status from the response first and parses groups only when it reports success. A failed
    * response therefore yields an empty list, with status holding what the response reported.
    */
   protected eclSavedCartList loadProductGroupsData(eclUser user, Document doc)
   {
      eclSavedCartList list = new eclSavedCartList();
      
      try {
         status.loadStatus(user, doc);

         if (status.isSuccess()) {
            // Parse the XML data and add items
            NodeList response = doc.getElementsByTagName("ProductGroupInquiryResponse");
            // Only the first ProductGroupInquiryResponse element in the document is parsed.
            Element responseNode = (Element)response.item(0);
            list = loadProductGroupsData(user,responseNode);
         }
      }
      catch(Exception e) {
         eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclProductGroups::loadProductGroupsData1 Exception","Unable to load data from the Eclipse server, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage());
         status.setStatus(false,"Exception Error: unable to load Product Groups data from the Eclipse server");
      }
      
      return list;
   }
   
   /**
    * type becomes the name of the request element; this class passes ProductGroupCreate or
    * ProductGroupUpdate.
    */
   protected Document buildProductGroupRequest(String type, eclUser user, eclSavedCart cart)
   {
      Document request = eclSystem.createDocument();
      
      Element IDMS_XML = request.getDocumentElement();
      Element ProductGroupRequest = eclSystem.createElement(request,IDMS_XML,type);
      if (user.isLoggedIn()) {
         eclSystem.addSecurityElement(request,ProductGroupRequest,user);
      } else {
         eclSystem.addSecurityAnonElement(request,ProductGroupRequest, user);
      }
      Element EntityProductGroups = eclSystem.createElement(request,ProductGroupRequest,"EntityProductGroups");
      eclSystem.createTextElement(request,EntityProductGroups,"EntityID",user.getEntityID());
      Element ProductGroups = eclSystem.createElement(request,EntityProductGroups,"ProductGroups");
      Element ProductGroup = eclSystem.createElement(request,ProductGroups,"ProductGroup");
      eclSystem.createTextElement(request,ProductGroup,"GroupCustomer",cart.getShipToID());
      eclSystem.createTextElement(request,ProductGroup,"GroupName",cart.getName());
      eclSystem.createTextElement(request,ProductGroup,"GroupComments",cart.getDescription());
      // Main-group items come first, then each sub-group's items in list order, all as siblings
      // under this single GroupItems element.
      Element GroupItems = eclSystem.createElement(request,ProductGroup,"GroupItems");
      
      // Get the items for the main group
      for (int i=0; i < cart.getItemCount(); i++) {
         eclCartItem item = cart.getCartItem(i);
         Element GroupItem = eclSystem.createElement(request,GroupItems,"GroupItem");
         eclSystem.createTextElement(request,GroupItem,"ItemID",item.getPartNumber());
         eclSystem.createTextElement(request,GroupItem,"ItemDescription",item.getDescription());
         eclSystem.createTextElement(request,GroupItem,"ItemComment",item.getComment());
         eclSystem.createTextElement(request,GroupItem,"ItemQuantity",String.valueOf(item.getQuantity()));
      }
      
      // Get the items from each sub-group
      eclSavedCartList subGroups = cart.getSavedCartList();
      // A null sub-group list means only the main items are sent. Only one level is walked: each
      // sub-cart's own items are written, but not carts nested below it.
      if (subGroups != null) {
         for (int i=0; i < subGroups.getSavedCartCount(); i++) {
            eclSavedCart subCart = subGroups.getSavedCart(i);
            for (int j=0; j < subCart.getItemCount(); j++) {
               eclCartItem item = subCart.getCartItem(j);
               Element GroupItem = eclSystem.createElement(request,GroupItems,"GroupItem");
               eclSystem.createTextElement(request,GroupItem,"ItemID",item.getPartNumber());
               eclSystem.createTextElement(request,GroupItem,"ItemDescription",item.getDescription());
               eclSystem.createTextElement(request,GroupItem,"ItemComment",item.getComment());
               eclSystem.createTextElement(request,GroupItem,"ItemQuantity",String.valueOf(item.getQuantity()));
               // ItemSubGroup is the only marker that separates sub-group items from main items.
               // loadProductGroupsData(Element) reads it to rebuild the sub-carts, so items of a
               // sub-cart with an empty name come back as main items.
               eclSystem.createTextElement(request,GroupItem,"ItemSubGroup",subCart.getName());
            }
         }
      }
      
      return request;
   }

    /**
     * Turns the inquiry response element into one eclSavedCart per ProductGroup. Each cart is
     * stamped with the user's entity ID, type "group", source "Eclipse" and the current date, not
     * a date from the response. If an exception is thrown, status is set to failure, but the carts
     * built so far are still returned.
     */
    protected eclSavedCartList loadProductGroupsData(eclUser user,Element responseNode)
    {
        eclSavedCartList list = new eclSavedCartList();
        if(isTrace())
        {
            System.out.println(" ");
            System.out.println("*** eclProductGroups load data ***");
        }
        try
        {
            NodeList eGroupList = responseNode.getElementsByTagName("EntityProductGroups");
            for(int i = 0; i < eGroupList.getLength(); i++)
            {
                Element eGroupNode = (Element)eGroupList.item(i);
                String entityID = eclSystem.getTextElement(eGroupNode, "EntityID", isTrace());
                // An EntityProductGroups block for another entity, compared ignoring case, stops
                // parsing. Status is set to failure and the carts from earlier blocks are
                // returned.
                if(!entityID.equalsIgnoreCase(user.getEntityID()))
                {
                    status.setStatus(false, (new StringBuilder("Exception Error: Invalid EntityId: ")).append(entityID).append(" for customer: ").append(user.getEntityID()).append(" ").append(user.getEntity().getEntityName()).append(" contact: ").append(user.getContactID()).append(" ").append(user.getContact().getName().getFirstName()).append(" ").append(user.getContact().getName().getLastName()).toString());
                    return list;
                }
                NodeList groupsList = eGroupNode.getElementsByTagName("ProductGroups");
                for(int j = 0; j < groupsList.getLength(); j++)
                {
                    Element groupsNode = (Element)groupsList.item(j);
                    NodeList groupList = eGroupNode.getElementsByTagName("ProductGroup");
                    for(int k = 0; k < groupList.getLength(); k++)
                    {
                        Element groupNode = (Element)groupList.item(k);
                        eclSavedCart sc = new eclSavedCart();
                        sc.setEntityID(user.getEntityID());
                        sc.setType("group");
                        sc.setDataSource("Eclipse");
                        sc.setDate(eclSystem.getCurrentDate());
                        sc.setShipToID(eclSystem.getTextElement(groupNode, "GroupCustomer", isTrace()));
                        sc.setName(eclSystem.getTextElement(groupNode, "GroupName", isTrace()));
                        sc.setDescription(eclSystem.getTextElement(groupNode, "GroupComments", isTrace()));
                        NodeList itemsList = groupNode.getElementsByTagName("GroupItems");
                        for(int l = 0; l < itemsList.getLength(); l++)
                        {
                            int iCount = 0;
                            Element itemsNode = (Element)itemsList.item(l);
                            NodeList itemList = groupNode.getElementsByTagName("GroupItem");
                            eclSavedCartList subList = new eclSavedCartList();
                            for(int m = 0; m < itemList.getLength(); m++)
                            {
                                Element itemNode = (Element)itemList.item(m);
                                eclCartItem item = new eclCartItem();
                                item.setPartNumber(eclSystem.getTextElement(itemNode, "ItemID", isTrace()));
                                item.setDescription(eclSystem.getTextElement(itemNode, "ItemDescription", isTrace()));
                                item.setComment(eclSystem.getTextElement(itemNode, "ItemComment", isTrace()));
                                String qtyStr = eclSystem.getTextElement(itemNode, "ItemQuantity", isTrace());
                                // An empty ItemQuantity counts as 1, so <ItemQuantity/> gives
                                // quantity 1. A non-numeric value makes Integer.valueOf throw,
                                // which ends parsing through the catch below.
                                if(qtyStr.length() == 0)
                                    qtyStr = "1";
                                item.setQuantity(Integer.valueOf(qtyStr));
                                String subGroupName = eclSystem.getTextElement(itemNode, "ItemSubGroup", isTrace());
                                // Items with a sub-group name go to a sub-cart keyed by that name;
                                // items without one stay on the group itself.
                                if(subGroupName.length() > 0)
                                {
                                    eclSavedCart subGroup = subList.getSavedCart(subGroupName);
                                    subGroup.addCartItem(item);
                                    // A returned cart with an empty name is treated as not yet in
                                    // subList, so it is named and added once. Later items with the
                                    // same tag, such as two items tagged Kitchen, then land in
                                    // that same sub-cart.
                                    if(subGroup.getName().length() == 0)
                                    {
                                        subGroup.setName(subGroupName);
                                        subGroup.setDataSource("Eclipse");
                                        subList.addSavedCart(subGroup);
                                    }
                                } else
                                {
                                    sc.addCartItem(item);
                                }
                            }

                            // The sub-list is attached only when at least one item named a
                            // sub-group. Otherwise the cart keeps the sub-list a new eclSavedCart
                            // starts with.
                            if(subList.getSavedCartCount() > 0)
                                sc.setSavedCartList(subList);
                            // The cart is added once per GroupItems element, so a ProductGroup
                            // without a GroupItems element produces no cart.
                            list.addSavedCart(sc);
                        }

                    }

                }

            }

        }
        catch(Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProductGroups::loadProductGroupsData2 Exception", (new StringBuilder("Unable to load data from the Eclipse server, contact: ")).append(user.getEntityID()).append(" ").append(user.getEntity().getEntityName()).append(" contact: ").append(user.getContactID()).append(" ").append(user.getContact().getName().getFirstName()).append(" ").append(user.getContact().getName().getLastName()).append(" - ").append(e.getMessage()).toString(), e);
            // Uses a message distinct from the Document overload's, so the two parsing stages can
            // be told apart in status.
            status.setStatus(false, "Exception Error: unable to load ProductGroups data2 from the Eclipse server");
        }
        // With trace on, debug() prints the trace flag and the current status after parsing,
        // whether or not parsing failed.
        if(isTrace())
            debug();
        return list;
    }

   // Getters and Setters
   public eclStatus getStatus() { return status; }
   public boolean isTrace() { return trace; }
   public void setTrace(boolean value) { trace = value; }

}
