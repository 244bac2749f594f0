package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Class <code>eclAddlDataList</code> holds a list of <code>AddlData</code> items.
 * <p>
 * <code>eclAddlDataList</code> holds a list of "name" and "data" pairs
 * for additional content.
 * 
 */
public class eclAddlDataList  implements Serializable
{
   // debug print routines
   public void debug()
   {
      
      System.out.println("eclAddlData data:");
      for(int i=0; i< getDataCount();i++)
      {
         System.out.println("additional data name = " + (String)name.elementAt(i));
         System.out.println("additional data value = " + (String)data.elementAt(i));
      }
      
   }

   private boolean trace;
   private Vector name;                                         // list of AddlData names
   private Vector data;

   public eclAddlDataList()
   {
      // initialize the class
      trace = false;
      name = new Vector();
      data = new Vector();
   }

   public void init()
   {
      name.clear();
      data.clear();
   }

   protected void loadAddlData(Element listNode)
   {
      NodeList listItems = listNode.getElementsByTagName("AddlData");

      // iterate thru list of  AddlData tags  
      for (int i=0;i< listItems.getLength();i++)
      {
         // handle attributes of AddlData tag
         Node item1 = listItems.item(i);

         Text d_data = ((Text)item1.getFirstChild ());
         if(d_data != (Text) null)
         {
            if(isTrace())
                System.out.println(item1.getNodeName() + "=" + d_data.getNodeValue());
            // add this AddlData to the data list
            data.addElement(d_data.getNodeValue());
         }
         else
         {
            if(isTrace())
                System.out.println("no additional data value");
            // add this AddlData to the data list
            data.addElement("");
         }

         if(item1.hasAttributes())
         {
            // get eclAddlDataList id attributes
            NamedNodeMap attrs = ((NamedNodeMap)item1.getAttributes ());
            Node item2 = attrs.getNamedItem("DataID");
            if(item2 != (Node) null)
            {
                if(isTrace())
                    System.out.println("Data Name = " + item2.getNodeValue());
                // add this AddlData to the Name list
                name.addElement(item2.getNodeValue());
            }
            else
            {
                if(isTrace())
                    System.out.println("no additional data name");
                // add this AddlData to the Name list
                name.addElement("");
            }
         }
      }
   }

   protected Element createDocElement(Document request, Element listNode)
   {
      Element mainElement = eclSystem.createElement(request, listNode, "AddlDataList");

      // iterate thru list of AddlData
      for(int i=0; i< getDataCount(); i++)
      {
         Element e1 = eclSystem.createTextElement(request, mainElement, "AddlData", getData(i));

         e1.setAttribute("DataID",getName(i));
      }

      return mainElement;

   }

   public int getDataCount()
   {
      return name.size();
   }

   public String getName(int index)
   {
      if(getDataCount() <= 0)
          return "";
      if (index < 0)
         index = 0;
      else if (index > getDataCount()-1)
           index = getDataCount()-1;

      return (String) name.elementAt(index);
   }
    
   public String getData(int index)
   {
      if(getDataCount() <= 0)
          return "";
      if (index < 0)
         index = 0;
      else if (index > getDataCount()-1)
           index = getDataCount()-1;

      return (String) data.elementAt(index);
   }

   public void setData(String n, String d)
   {
      // make sure no null values
      if(n == null || d == null)
          return;

      data.addElement(d);             
      name.addElement(n);
   }

   public void addData(String n, String d)
   {
      setData(n,d);
   }


   public void setData(String value, int idx)
   {
      // make sure valid index
      if (idx < 0 || idx >= getDataCount())
         return;

      data.setElementAt(value, idx);
   }

   public void setName(String value, int idx)
   {
      // make sure valid index
      if (idx < 0 || idx >= getDataCount())
         return;

      name.setElementAt(value, idx);
   }

   public void deleteItem(int idx)
   {
      // make sure valid index
      if (idx < 0 || idx >= getDataCount())
         return;

      data.removeElementAt(idx);
      name.removeElementAt(idx);
      // compress the arrays
      data.trimToSize();
      name.trimToSize();


   }


   public boolean isTrace()
   {
      return trace;
   }

   public void setTrace(boolean value)
   {
      trace = value;
   }

}
