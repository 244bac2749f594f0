/*
 * Holds one blog's name, description, categories and items in static fields that every instance
 * shares, and loads and saves them as one XML file. loadFromXML reads the file only while
 * configLoadState is null, and reloadFromXML clears everything first so it can read again. The
 * static lookups and deletes act on the shared lists. Each instance also keeps its own filtered
 * copies, built by the loaduser methods for one user and language. The overloads that take an
 * eclUser read only those copies, so they reflect the latest loaduser call on that instance. Edits
 * reach the file only through saveToXML.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// ********************************************************************/
// Component: eclBlog
//
/**
 * This Class provides the generic interface to blog data.
 * 
 */

public class eclBlog implements Serializable {

    /**
     * Shared result of the most recent load or save. getStatus hands out this same object, so
     * callers see it change as later loads and saves run.
     */
    private static eclStatus status = new eclStatus(false, "Blog data has not been loaded.");
    private static boolean trace = false;
    /**
     * Three states: null means no load has been tried or a reset has run, true means the last load
     * succeeded, and false means it failed. Only null makes loadFromXML read the file.
     */
    private static Boolean configLoadState = null;
    private static String name = "";
    private static String description = "";

    /**
     * Static, so every instance and every thread works on the same category and item lists. Writes
     * lock on eclBlog.class; plain reads such as the getters do not lock.
     */
    private static Vector blogCats = new Vector();
    private static Vector blogItems = new Vector();
    /**
     * Per-instance lists, empty until loaduserblogCats or loaduserblogItems fills them. They hold
     * the same objects as the shared lists, not copies.
     */
    private Vector userblogCats = new Vector();
    private Vector userblogItems = new Vector();


    /**
     * Resets the shared state to its unloaded form, including a null load state, so the next
     * loadFromXML reads the file. The class lock is reentrant, so callers that already hold it can
     * call this.
     */
    private static void initializer() {
        synchronized(eclBlog.class) {

            status.setStatus(false, "Blog data has not been loaded.");
            name = "";
            description = "";

            setConfigLoadState(null);
            blogCats.clear();
            blogItems.clear();


        }
    }


    /*
     * init()
     * no-op initializer
     */
    public static void init() {

    }


    /*
     * debug()
     * Writes blog debug information to System.out.println
     */
    public static void debug()
    {
        System.out.println("eclBlog data:");
        System.out.println("name = " + name);
        System.out.println("description = " + description);

        eclBlogCategory _cat = null;

        // Each category and then each item prints its own fields, followed by the shared status.
        for( int i = 0; i < blogCats.size(); i++ ){
            _cat = (eclBlogCategory)blogCats.get(i);
            _cat.debug();
        }

        eclBlogItem _item = null;

        for (int i = 0; i < blogItems.size(); i++) {
            _item = (eclBlogItem) blogItems.get(i);
            _item.debug();
        }

        status.debug();
    }



    /*
     * reloadFromXML()
     * Reload the XML and report
     */
    public static boolean reloadFromXML(String subDir, String xmlName) {

        // Holding the class lock across the reset and the load means no other load can start
        // between them. Because initializer has just set the state to null, loadFromXML always
        // reads the file here.
        synchronized(eclBlog.class) {
            initializer();
            return loadFromXML(subDir, xmlName);
        }

    }


    /*
     * loadFromXML()
     * Loads the blog XML data
     */
    public static boolean loadFromXML(String subDir, String xmlName) {

        // if we have already loaded the config, just exit...
        if( !isConfigLoadRequired() ) return true;

        // lock while loading the blog data
        synchronized(eclBlog.class) {

            // double-checking
            if( !isConfigLoadRequired() ) return true;

            // complete re-initialization
            initializer();

            // Builds the path from the local directory. For example, subDir "data" and xmlName
            // "blog.xml" give localDir + sep + "data" + sep + "blog.xml". An empty subDir drops
            // the middle part. A null subDir throws here.
            String source = "";
            if (subDir.length() > 0)
            {
                source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
            }
            else
            {
                source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
            }
            // A missing or unreadable file sets the state to false. Later loadFromXML calls then
            // return true without reading, until reloadFromXML resets the state.
            if (!eclSystem.fileReadCheck(source)) {
                setConfigLoadState(false);
                status.setStatus(false, "Blog XML file not found.");
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,
                        true, "eclBlog::loadFromXML Error", "Blog file " + xmlName + " not found");
                return false;
            }

            try
            {
                // define the parser
                DOMParser parser = new DOMParser();
                // Parses the whole file into a DOM tree. Any parse or I/O failure falls to the
                // catch below.
                parser.parse(source);
                Document doc = parser.getDocument();

                if( eclSystem.isXmlTrace() ) eclSystem.XMLPrintDoc(doc);

                // search for the blog tag...
                NodeList main = doc.getElementsByTagName("Blog");
                // With no Blog element, the lists stay empty from the reset above, and the load
                // counts as failed with a warning rather than a severe alert.
                if( main.getLength() <= 0 ){
                    setConfigLoadState(false);
                    status.setSuccess(false);
                    status.setMessage("Error: no valid Blog tags found in XML input file");
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn,
                            false, "eclBlog::loadXML warning", "No Blog tags exist in " + xmlName + ".xml");
                    return false;
                }

                // Only the first Blog element is read; any others are ignored.
                Element blogData = (Element)main.item(0);

                // get singular records
                setName(eclSystem.getTextElement(blogData, "BlogName"));
                setDescription(eclSystem.getTextElement(blogData, "BlogDescription"));

                // get categories
                blogCats.clear();
                // getElementsByTagName searches every depth, so BlogCategory elements anywhere
                // under the first BlogCategoryList are taken, in document order. Without a list
                // the categories stay empty.
                NodeList catListHead = blogData.getElementsByTagName("BlogCategoryList");
                if (catListHead.getLength() > 0) {
                    Element catListNode = (Element)catListHead.item(0);
        
                    NodeList bcatList = catListNode.getElementsByTagName("BlogCategory");
                    for( int j = 0; j < bcatList.getLength(); j++ )
                    {
                        Element catNode = (Element)bcatList.item(j);
                        eclBlogCategory _cat = new eclBlogCategory();
                        _cat.loadXMLData( catNode );
                        blogCats.addElement(_cat);
                    }
                }

                // get items
                blogItems.clear();
                // Items load the same way as categories, from the first BlogItemList. Each item
                // keeps the category name it was stored with.
                NodeList itemListHead = blogData.getElementsByTagName("BlogItemList");
                if (itemListHead.getLength() > 0) {
                    Element itemListNode = (Element)itemListHead.item(0);
        
                    NodeList bitemList = itemListNode.getElementsByTagName("BlogItem");
                    for( int j = 0; j < bitemList.getLength(); j++ )
                    {
                        Element itemNode = (Element)bitemList.item(j);
                        eclBlogItem _item = new eclBlogItem();
                        _item.loadXMLData( itemNode );
                        blogItems.addElement(_item);
                    }
                }
                
            }
            catch( Exception e )
            {
                // Entries appended before the exception stay in the lists. The state becomes
                // false, so as on the missing-file path, later loadFromXML calls return true until
                // a reload.
                System.out.println( e );
                setConfigLoadState(false);
                status.setStatus(false, "eclBlog::loadFromXML() Exception Error - communication problem with the XML database");
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,
                        true, "eclBlog::loadFromXML Exception", "Exception while loading blog file " + xmlName + " - " + e.getMessage(), e);
                return false;
            }

            // set to loaded
            setConfigLoadState(true);
            // Reached only after the whole file is parsed. This is the only path that sets the
            // state to true.
            status.setStatus(true, "ok");

            // return successfully
            return true;
        }
    }


    /*
     * saveToXML()
     * saves changes 
     */
    public static boolean saveToXML( String subDir, String extFile )
    {

        // lock...
        synchronized (eclBlog.class) {

            // sort the items by the ID
            Comparator comp2 = new BlogCategoryIdComparator();
            // Sorts the shared item list in place before writing, so the in-memory order changes
            // as well as the order in the file.
            QuickSort.sort(blogItems, comp2, true);

            try {

                // get an empty XML document object
                Document request = eclSystem.createDocumentSPXML();
                // Root element of the empty document, under which the single Blog element is
                // built.
                Element SP_XML = request.getDocumentElement();

                // write the blog data
                Element rList = eclSystem.createElement(request, SP_XML, "Blog");
                eclSystem.createTextElementEncoded(request, rList, "BlogName", getName() );
                eclSystem.createTextElementEncoded(request, rList, "BlogDescription", getDescription());
        
                // write the categories
                Element ecats = eclSystem.createElement( request, rList, "BlogCategoryList" );
                // Categories are written in list order, each through its own createDocElement.
                // That writes the same tags loadXMLData reads back.
                for (int i = 0; i < blogCats.size(); i++)
                {
                    eclBlogCategory cat = (eclBlogCategory)blogCats.get(i);
                    cat.createDocElement( request, ecats );
                }
                
                // write the items
                Element items = eclSystem.createElement( request, rList, "BlogItemList" );
                for (int i = 0; i < blogItems.size(); i++)
                {
                    eclBlogItem item = (eclBlogItem) blogItems.get(i);
                    item.createDocElement( request, items );
                }


                eclSystem.alert(LogCategory.SysConfig, LogLevel.Debug,
                   false, "eclBlog::saveToXML", "Writing Blog XML to file " + extFile + ".xml - " );
                if (eclSystem.isXmlTrace()) {
                    System.out.println("");
                    System.out.println("Writing Blog XML to File:");

                    eclSystem.XMLPrintDoc(request);
                }        


                // Creates the target directory under the local directory when it is missing. mkdir
                // creates only the last level, so a nested subDir needs its parents to exist
                // already.
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
                File XMLFileDir = new File(fileDir);
                if (!XMLFileDir.exists()) {
                    XMLFileDir.mkdir();
                }

                // then write the XML document out to a file...
                boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile);
                // status records the outcome whether or not the write succeeded. The return value
                // matches XMLWriteDoc's result.
                if (!ok) {
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,
                       true, "eclBlog::saveToXML Error", "Error while writing blog data to " + extFile + ".xml");
                    status.setStatus(false, "problem writing XML file: " + extFile + ".xml");

                } else {
                    status.setStatus(true, "ok");
                }

                // and return...
                return ok;
            } catch (Exception e) {
                // Any exception while building or writing the document leaves status false and
                // returns false. The in-memory lists keep the order the sort gave them.
                status.setStatus(false, "error writing XML file: " + extFile + ".xml");

                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,
                   true, "eclBlog::saveToXML Exception", "Exception while writing blog data to " + extFile + ".xml - " + e.getMessage(), e);
                return false;

            }

        }
    }


    /*
     * loaduserblogCats() / loaduserblogCats(eclUser)
     * loads user-validated blog categories
     */
    public void loaduserblogCats(eclUser user) {
        // An empty language skips the language test in eclBlogCategory.isActive, so only the
        // access list decides.
        loaduserblogCats(user, "");
    }
    public void loaduserblogCats(eclUser user, String lang) {

        // clear the old list
        userblogCats.clear();

        // iterate over all and store those the user is allowed to see
        Iterator it = blogCats.iterator();

        eclBlogCategory bc = null;
        while( it.hasNext() )
        {
            bc = (eclBlogCategory)it.next();
            // Keeps the shared category objects themselves, in their shared-list order, when they
            // pass the user and language test.
            if( bc.isActive(user, lang) ) userblogCats.add(bc);
        }

    }

    /*
     * loaduserblogItems() / loaduserblogItems(eclUser)
     * loads user-validated blog entries
     */
    public void loaduserblogItems(eclUser user) {
        loaduserblogItems(user, "");
    }
    public void loaduserblogItems(eclUser user, String lang) {

        // clear the old list
        userblogItems.clear();

        // iterate over all and store those the user is allowed to see
        Iterator it = blogItems.iterator();

        eclBlogItem bi = null;
        while( it.hasNext() )
        {
            // The item's category is found by name among all shared categories, and both the item
            // and that category must pass. If no name matches, getCategoryByName returns a fresh
            // default category, so the outcome rests on that default's isActive.
            bi = (eclBlogItem)it.next();
        
            // get the category...
            eclBlogCategory _cat = getCategoryByName( bi.getCategory() );

            // if the user and lang checks out for the category and the item, add it...
            if( bi.isActive(user, lang) && _cat.isActive(user, lang) ) userblogItems.add(bi);
        }

    }


    /*
     * getCategoryCount()
     */
    public static int getCategoryCount() {
        return blogCats.size();
    }
    public int getCategoryCount(eclUser user) {
        // The user argument is not read; this is the size of the list built by this instance's
        // last loaduserblogCats call.
        return userblogCats.size();
    }


    /*
     * getCategory(int)
     * getCategory(int, eclUser)
     * getCategory(String)
     * getCategory(String, eclUser)
     * gets the category record
     */
    public static eclBlogCategory getCategory(int idx) {
        // Accepts 0 through size - 1. For example, with 3 categories, indexes 0, 1 and 2 pass,
        // while -1 and 3 fall through.
        if ((idx >= 0) && (idx <= (getCategoryCount() - 1))) {
            return (eclBlogCategory)blogCats.elementAt(idx);
        }
        // Out-of-range indexes return a new blank category, never null. It gets a fresh timestamp
        // ID and is not added to the list.
        return new eclBlogCategory();
    }
    public eclBlogCategory getCategory(int idx, eclUser user) {
        if ((idx >= 0) && (idx <= (getCategoryCount(user) - 1))) {
            return (eclBlogCategory)userblogCats.elementAt(idx);
        }
        return new eclBlogCategory();
    }
    public static eclBlogCategory getCategory(String id) {
        for (int i = 0; i < getCategoryCount(); i++) {
            // IDs match case-insensitively and the first match wins. A null id never matches, so
            // it returns a blank category.
            if (getCategory(i).getID().equalsIgnoreCase(id)) {
                return getCategory(i);
            }
        }
        return new eclBlogCategory();
    }
    public eclBlogCategory getCategory(String id, eclUser user) {
        for (int i = 0; i < getCategoryCount(user); i++) {
            if (getCategory(i, user).getID().equalsIgnoreCase(id)) {
                return getCategory(i, user);
            }
        }
        return new eclBlogCategory();
    }
    public static eclBlogCategory getCategoryByName(String cat) {
        for (int i = 0; i < getCategoryCount(); i++) {
            // Both names pass through eclSystem.clean4URL before a case-insensitive compare, so
            // two names that clean to the same text count as one. The first match wins.
            if (eclSystem.clean4URL(getCategory(i).getName()).equalsIgnoreCase(eclSystem.clean4URL(cat))) {
                return getCategory(i);
            }
        }
        return new eclBlogCategory();
    }
    public eclBlogCategory getCategoryByName(String cat, eclUser user) {
        for (int i = 0; i < getCategoryCount(user); i++) {
            if (eclSystem.clean4URL(getCategory(i, user).getName()).equalsIgnoreCase(eclSystem.clean4URL(cat))) {
                return getCategory(i, user);
            }
        }
        return new eclBlogCategory();
    }


    /*
     * get/setCategory()
     */
    public static Vector getAllCats() {
        // Returns the shared Vector itself, so anything a caller adds or removes changes the blog
        // data for every user.
        return blogCats;
    }
    public Vector getAllCats(eclUser user) {
        return userblogCats;
    }
    public static void setCategory(eclBlogCategory cat) {
        synchronized (eclBlog.class) {
            // Appends under the class lock without checking for an existing ID or name, so
            // duplicates are possible.
            blogCats.addElement(cat);
        }
    }


    /*
     * deleteCategory()
     * delete the category
     */
    public static void deleteCategory(int idx) {
        synchronized( eclBlog.class )
        {
            // Indexes out of range are ignored silently. trimToSize shrinks the Vector's capacity
            // to its new size.
            if ((idx >= 0) && (idx < getCategoryCount())) {
                blogCats.removeElementAt(idx);
                blogCats.trimToSize();
            }
        }
    }
    public static void deleteCategory(String id) {
        for (int i = 0; i < getCategoryCount(); i++) {
            if (getCategory(i).getID().equalsIgnoreCase(id)) {
                // Removes only the first category whose ID matches case-insensitively. Items that
                // name the category stay in place.
                deleteCategory(i);
                break;
            }
        }
    }
    public static void deleteCategoryByName(String nm) {
        for (int i = 0; i < getCategoryCount(); i++) {
            // Uses the same clean4URL, case-insensitive name match as getCategoryByName, and
            // deletes only the first match.
            if (eclSystem.clean4URL(getCategory(i).getName()).equalsIgnoreCase(eclSystem.clean4URL(nm))) {
                deleteCategory(i);
                break;
            }
        }
    }


    /*
     * getBlogItemCount()
     */
    public static int getBlogItemCount() {
        return blogItems.size();
    }
    public int getBlogItemCount(eclUser user) {
        return userblogItems.size();
    }


    /*
     * getBlogItem(int)
     * getBlogItem(int, eclUser)
     * getBlogItem(String)
     * getBlogItem(String, eclUser)
     * gets the blog item record
     */
    public static eclBlogItem getBlogItem(int idx) {
        // Out-of-range indexes give a new blank item rather than null.
        if ((idx >= 0) && (idx < getBlogItemCount())) {
            return (eclBlogItem)blogItems.elementAt(idx);
        }
        return new eclBlogItem();
    }
    public eclBlogItem getBlogItem(int idx, eclUser user) {
        if ((idx >= 0) && (idx < getBlogItemCount(user))) {
            return (eclBlogItem)userblogItems.elementAt(idx);
        }
        return new eclBlogItem();
    }
    public static eclBlogItem getBlogItem(String id) {
        for (int i = 0; i < getBlogItemCount(); i++) {
            // Item IDs match case-insensitively and the first match wins. With no match, a blank
            // item comes back.
            if (getBlogItem(i).getID().equalsIgnoreCase(id)) {
                return getBlogItem(i);
            }
        }
        return new eclBlogItem();
    }
    public eclBlogItem getBlogItem(String id, eclUser user) {
        for (int i = 0; i < getBlogItemCount(user); i++) {
            if (getBlogItem(i, user).getID().equalsIgnoreCase(id)) {
                return getBlogItem(i, user);
            }
        }
        return new eclBlogItem();
    }


    /*
     * getBlogItems()
     * gets a vector of all blog items linked to a selected category
     */
    public static Vector getBlogItems(String cat) {
        Vector rtn = new Vector();
        for (int i = 0; i < getBlogItemCount(); i++) {
            // Uses the same clean4URL, case-insensitive match as category lookup. The result is a
            // new Vector holding the shared item objects in list order.
            if (eclSystem.clean4URL(getBlogItem(i).getCategory()).equalsIgnoreCase(eclSystem.clean4URL(cat))) {
                rtn.addElement(getBlogItem(i));
            }
        }
        return rtn;
    }
    public Vector getBlogItems(String cat, eclUser user) {
        Vector rtn = new Vector();
        for (int i = 0; i < getBlogItemCount(user); i++) {
            // Same filter as above, but over this instance's user-filtered items.
            if (eclSystem.clean4URL(getBlogItem(i, user).getCategory()).equalsIgnoreCase(eclSystem.clean4URL(cat))) {
                rtn.addElement(getBlogItem(i, user));
            }
        }
        return rtn;
    }


    /*
     * get/setBlogItem()
     */
    public static Vector getAllItems() {
        // Returns the live shared Vector; changing it changes the blog data directly.
        return blogItems;
    }
    public Vector getAllItems(eclUser user) {
        return userblogItems;
    }
    public static void setBlogItem(eclBlogItem item) {
        synchronized (eclBlog.class) {
            // Appends under the class lock; no ID check is made.
            blogItems.addElement(item);
        }
    }


    /*
     * recategorizeItems() - recategorizes items from one category name to 
     * another without deleting them
     */
    public static void recategorizeItems(String fromcat, String tocat) {
        synchronized (eclBlog.class) {
            // Changes matching items in place on the shared objects. Every matching item is
            // retagged, and none is moved or removed.
            for (int i = getBlogItemCount() - 1; i >= 0; i--) {
                if (eclSystem.clean4URL(getBlogItem(i).getCategory()).equalsIgnoreCase(eclSystem.clean4URL(fromcat))) {
                    // if we match, put the new category name on the item and move on
                    getBlogItem(i).setCategory(tocat);
                }
            }
        }
    }


    /*
     * deleteBlogItems() - cleans out blog items linked to a particular category
     */
    public static void deleteBlogItems(String cat) {
        synchronized (eclBlog.class) {
            // Walks backwards so a removal never shifts an entry that is still to be checked. For
            // example, with items 0 to 3, removing item 2 moves item 3 down to index 2, which has
            // already been visited, and the loop goes on at 1.
            for (int i = getBlogItemCount() - 1; i >= 0; i--) {
                if (eclSystem.clean4URL(getBlogItem(i).getCategory()).equalsIgnoreCase(eclSystem.clean4URL(cat))) {
                    // if we match, kill it and move on
                    blogItems.removeElementAt(i);
                    blogItems.trimToSize();
                }
            }
        }
    }


    /*
     * deleteBlogItem()
     * delete the blog item
     */
    public static void deleteBlogItem(int idx) {
        synchronized( eclBlog.class )
        {
            // Out-of-range indexes are ignored.
            if ((idx >= 0) && (idx < getBlogItemCount())) {
                blogItems.removeElementAt(idx);
                blogItems.trimToSize();
            }
        }
    }
    public static void deleteBlogItem(String id) {
        // Removes only the first item whose ID matches case-insensitively.
        for (int i = 0; i < getBlogItemCount(); i++) {
            if (getBlogItem(i).getID().equalsIgnoreCase(id)) {
                deleteBlogItem(i);
                break;
            }
        }
    }


    /*
     * isTrace()
     * get the trace boolean
     */
    public static boolean isTrace() {
        return trace;
    }


    /*
     * setTrace()
     * set the trace boolean
     */
    public static void setTrace(boolean t) {
        trace = t;
    }


    /*
     * getName()
     * gets the blog name
     */
    public static String getName() {
        return name;
    }


    /*
     * setName()
     * set the blog name
     */
    public static void setName(String value) {
        name = value;
    }


    /*
     * getDescription()
     * gets the blog description
     */
    public static String getDescription() {
        return description;
    }


    /*
     * setDescription()
     * set the description
     */
    public static void setDescription(String desc) {
        description = desc;
    }


    /**
     * getStatus()
     */
    public static eclStatus getStatus() {
        return status;
    }


    /**
     * getConfigLoadState()
     */
    public static Boolean getConfigLoadState() {
        return configLoadState;
    }


    /**
     * isConfigLoadRequired()
     */
    public static Boolean isConfigLoadRequired() {
        // True only while the state is null, that is, before any load attempt or right after a
        // reset. A failed load makes this false too.
        return configLoadState == null;
    }


    /**
     * setConfigLoadState()
     */
    protected static void setConfigLoadState( Boolean value ) {
        // Protected, so only this package and subclasses can force or clear the load state.
        configLoadState = value;
    }


}
