package net.brinovia;

import java.io.File;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.versioning.AbstractXMLConvertible;
import net.brinovia.versioning.XMLConverterFactory;
import net.brinovia.versioning.XMLConverterIF;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclAdminList extends AbstractXMLConvertible {

    private static boolean trace = false;
    private static eclStatus status = new eclStatus(false, "Admin Users Initialization has not been performed");
    private static EclAdminListBean configBean = new EclAdminListBean();
    
    private static String legacyConfigFileName = "AdminUsers.xml";

    /** input and output operation locks */
    private static final Object inputLock = new Object();
    private static final Object outputLock = new Object();

    private static final eclAdminList SINGLETON = new eclAdminList(); 

    public eclAdminList()
    {
       // initialize the class
       init();
    }

    public static void init()
    {
	status.setStatus(false, "Admin Users Initialization has not been performed");
        configBean.init();
    }

   public static void debug()
   {
      System.out.println(" ");
      System.out.println("*** eclAdminList Debug ***");
      System.out.println("trace = " + trace);
      status.debug();
	  System.out.println("configFileName = " + EclAdminListBean.getLocation());
	  System.out.println("saveDir = " + EclAdminListBean.saveDir);
      for (eclAdminUser adminUser : configBean.getAdminUsers())
      {  
           adminUser.debug();
      }
   }

   public static boolean login(String userid, String pass, eclAdminUser auser)
   {
       AdminFileLoad();
       for (eclAdminUser adminUser : configBean.getAdminUsers()) {
           if(StringUtil.nullEquals(userid, adminUser.getUserID(), false) 
                   && StringUtil.nullEquals(pass, adminUser.getPassword(), true))
           {
               auser.copy(adminUser);
               return true;
           }
       }

       return false;
    }

   public static void AdminFileLoad()
   {
      if (status.isSuccess()) {
          return;
      }

      synchronized(inputLock) {

          // second check of the double-checked locking idiom
          if (status.isSuccess()) {
              return;
          }

          // read the JSON config file
          EclAdminListBean beanOnDisk = null;
          try {
              // try to read it from the new JSON file on disk
              beanOnDisk = EclAdminListBean.readFromJSON();
          } catch (Exception exc) {
              eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclAdminList::AdminFileLoad Exception", 
                      "JSON file load exception while parsing input file " + EclAdminListBean.getLocation() + " - " + exc.getMessage(), exc);
          }

          boolean success = true;
          String msg = "ok";

          // did we have success reading the JSON file that is on disk?
          // if so, set the config bean equal to the bean we read from disk
          // otherwise we read in any legacy XML file present into the bean
          // and write the bean to disk as the JSON file
          if (beanOnDisk != null) {
              configBean = beanOnDisk;
          } else {
              try {
                  loadConfigBeanAndDeleteLegacyXML();
                  configBean.writeToJSON();
              } catch (Exception exc) {
                  eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclAdminList::AdminFileLoad Exception", 
                          "JSON file load exception while parsing input file - " + exc.getMessage(), exc);
                  success = false;
                  msg = exc.getMessage();
              }
          }
          
          status.setStatus(success, msg);
      }
   }
   
   
    private static void loadConfigBeanAndDeleteLegacyXML() throws Exception {
        String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclAdminListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
        File f = new File(configFilePath);

        // is there any legacy xml configuration file on disk?
        // if so, read it in and convert from previous versions if necessary
        // then deprecate the XML file on disk
        if (f.isFile()) {
            DOMParser parser = new DOMParser();
            parser.parse(f.getCanonicalPath());
            Document doc = parser.getDocument();

            if(isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }

            // locate our main elements and throw exceptions if we can't find them
            NodeList main = doc.getElementsByTagName("AdminUsers");
            if(main.getLength() <= 0) {
                // avoid checking this in the future
                FileUtil.deprecateFile(f);
                
                throw new Exception("No valid AdminUsers tags found in XML file " + configFilePath);
            }

            // check to see if we need to convert
            XMLConverterIF xmlConverter = XMLConverterFactory.getConverter(SINGLETON, doc);
            Document convertedDoc = xmlConverter.convert(doc);

            // redefine main to be this document
            main = convertedDoc.getElementsByTagName("AdminUsers");

            // use this list to load the admin user objects
            Element _admList = (Element)main.item(0);

	    	NodeList listItems = _admList.getElementsByTagName("AdminUser");
            if(listItems.getLength() > 0) {
                for(int i=0;i< listItems.getLength();i++) {
                    Element _admNode= (Element)listItems.item(i);
                    eclAdminUser _admItem = new eclAdminUser();
                    _admItem.loadDocument(_admNode);
                    configBean.getAdminUsers().addElement(_admItem);
                }
            }
            
            // avoid checking this in the future
            FileUtil.deprecateFile(f);
        }
    }


    // writes the admin user list to the JSON file
    public static boolean AdminListFileSave()
    {
      synchronized (outputLock) {
          try {
              configBean.writeToJSON();

              if(isTrace()) {
                  System.out.println("");
                  System.out.println("Write AdminUsers JSON Data to File:");
                  System.out.println(configBean.toString());
              }

              return true;
          } catch (Exception exc) {
              eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclAdminListList::AdminListFileSave Exception", 
                      "Exception writing JSON to file: " + EclAdminListBean.getLocation() + ", " + exc.getMessage(), exc);
              return false;
          }
      }
   }


    public String getXMLConvertibleVersion() {
    return "2.0";
    }

    public String getConvertibleType(){
        return "eclAdminList";
    }


   public static boolean isTrace()
   {
      return trace;
   }

   public static void setTrace(boolean value)
   {
      trace = value;
   }


   public static eclStatus getStatus()
   {
      return status;
   }

   public static int getAdminUserCount()
   {
      return configBean.getAdminUsers().size();
   }

   public static eclAdminUser getAdminUser(int index)
   {
      if(getAdminUserCount() <= 0)
        return new eclAdminUser();
      if (index < 0)
         index = 0;
      else if (index > getAdminUserCount()-1)
           index = getAdminUserCount()-1;

      return (eclAdminUser) configBean.getAdminUsers().elementAt(index);
   }

   public static eclAdminUser getAdminUser(String userID, String password)
   {
      for (eclAdminUser thisUser : configBean.getAdminUsers()) {
           if(StringUtil.nullEquals(userID, thisUser.getUserID()) && StringUtil.nullEquals(password, thisUser.getPassword()))
              return thisUser;
      }

      return new eclAdminUser();
   }

   public static eclAdminUser getAdminUser(String id)
   {
      for (eclAdminUser thisUser : configBean.getAdminUsers()) {
           if(StringUtil.nullEquals(id, thisUser.getIndexID(), false))
              return thisUser;
      }

      return new eclAdminUser();
   }

   public static void addAdminUser(eclAdminUser value)
   {
      configBean.getAdminUsers().addElement(value);
   }

   public static boolean isDuplicateAdminUser(String userID, String indexID)
   {

      for(int i=0; i < getAdminUserCount();i++)
      {
         eclAdminUser userI = getAdminUser(i);

         if( !StringUtil.nullEquals(indexID, userI.getIndexID(), false) 
		       && StringUtil.nullEquals(userID, userI.getUserID(), eclSystem.isLoginCaseSensitive()))
         {
                return true;
         }
      }

      return false;
   }

   public static void removeAdminUser(String id)
   {
      // iterate backwards so removals don't shift the remaining indexes
      for (int i = (getAdminUserCount() - 1); i >= 0; i--) {
           if(getAdminUser(i).getIndexID().equalsIgnoreCase(id))
           {
             configBean.getAdminUsers().removeElementAt(i);
           }
      }
      
      configBean.getAdminUsers().trimToSize();
   }
}
