/*
 * Holds one blog post as string fields, with a constructor that fills defaults, a copy
 * constructor, and XML round-tripping in which loadXMLData reads the same child tag names that
 * createDocElement writes. Visibility is decided two ways. isActive(user, lang) checks language,
 * the publish/expire window and a JSON access filter for the given user. isDisplay instead
 * requires a published category, the active flag and a published entry status, besides the same
 * date window. The active and trace flags live only in memory and are not part of the XML.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Date;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclBlogItem implements Serializable
{

    /**
     * Only read and written through isTrace and setTrace; nothing else in the class consults it.
     */
    private boolean trace=false;

    private String id;
    private String category;
    private String title;
    private String description;
    private String image;
    private String link;
    private String linkText;
    private String copy;
    private String name;
    private String location;
    private String entryStatus;
    private String createdDate;
    private String publishDate;
    private String expireDate;
    /**
     * JSON text parsed by AccessFilterTree.fromJSON each time isActive(user, lang) runs.
     */
    private String accessList;
    /**
     * Compared against the requested language in isActive; an empty value means the post matches
     * every language.
     */
    private String language;
    /**
     * In-memory flag checked by isActive() and isDisplay; it is not copied by the copy constructor
     * and not stored in the XML.
     */
    private boolean active;
    



    /**
     * entryStatus values; a new item starts as submitted, and only published passes the status
     * test in isDisplay.
     */
    public static final String statusSubmitted="submitted";
    public static final String statusApproved="approved";
    public static final String statusDraft="draft";
    public static final String statusPublished="published";
    


    public eclBlogItem()
    {
        init();
    }

    /**
     * Copies every string field from ref; active and trace are left at their Java defaults because
     * init is not called.
     */
    public eclBlogItem(eclBlogItem ref)
    {
        this.name=ref.getName();
        this.id=ref.getID();
        this.category=ref.getCategory();
        this.title=ref.getTitle();
        this.description=ref.getDescription();
        this.image=ref.getImage();
        this.link=ref.getLink();
        this.linkText=ref.getLinkText();
        this.copy=ref.getCopy();
        this.name=ref.getName();
        this.location=ref.getLocation();
        this.entryStatus=ref.getEntryStatus();
        this.createdDate=ref.getCreatedDate();
        this.publishDate=ref.getPublishDate();
        this.expireDate=ref.getExpireDate();
        this.accessList=ref.getAccessList();
        this.language=ref.getLanguage();
    }

    public void init()
    {
        // The id is the creation time in milliseconds, so items created within the same
        // millisecond get equal ids.
        this.id=String.valueOf(new Date().getTime());

        this.category="";
        this.title="";
        this.description="";
        this.image="";
        this.link="";
        this.linkText="";
        this.copy="";
        this.name="";
        this.location="";
        this.entryStatus=statusSubmitted;
        this.createdDate= eclSystem.getCurrentDate();
        this.publishDate= eclSystem.getCurrentDate();
        // Far-future default so a new item does not drop out of the date window through its
        // expiry.
        this.expireDate="01/01/2099";
        this.accessList="";
        this.language="";
        this.active=true;
    }

    public void debug()
    {
        System.out.println("eclBlogItem data:");
        System.out.println("id = "+this.id);
        System.out.println("category = "+this.category);
        System.out.println("title = "+this.title);
        System.out.println("description = "+this.description);
        System.out.println("image = "+this.image);
        System.out.println("link = "+this.link);
        System.out.println("link text = "+this.linkText);
        System.out.println("copy = "+this.copy);
        System.out.println("name = "+this.name);
        System.out.println("location = "+this.location);
        System.out.println("entryStatus = "+this.entryStatus);
        System.out.println("createdDate = "+this.createdDate);
        System.out.println("publishDate = "+this.publishDate);
        System.out.println("expireDate = "+this.expireDate);
        System.out.println("access list = "+this.accessList);
        System.out.println("language = "+this.language);
         System.out.println("active = "+this.active);
    }

    /**
     * Reads each field from the child element with the matching tag, the inverse of
     * createDocElement; setAccessList and setLanguage trim what they receive.
     */
    protected void loadXMLData(Element listNode)
    {
        setID(eclSystem.getTextElement(listNode, "ID"));
        setCategory(eclSystem.getTextElement(listNode, "Category"));
        setTitle(eclSystem.getTextElement(listNode, "Title"));
        setDescription(eclSystem.getTextElement(listNode, "Description"));
        setImage(eclSystem.getTextElement(listNode, "Image"));
        setLink(eclSystem.getTextElement(listNode, "Link"));
        setLinkText(eclSystem.getTextElement(listNode, "LinkText"));
        setCopy(eclSystem.getTextElement(listNode, "Copy"));
        setName(eclSystem.getTextElement(listNode, "Name"));
        setLocation(eclSystem.getTextElement(listNode, "Location"));
        setEntryStatus(eclSystem.getTextElement(listNode, "EntryStatus"));
        setCreatedDate(eclSystem.getTextElement(listNode, "CreatedDate"));
        setPublishDate(eclSystem.getTextElement(listNode, "PublishDate"));
        setExpireDate(eclSystem.getTextElement(listNode, "ExpireDate"));
        setAccessList(eclSystem.getTextElement(listNode, "AccessList"));
        setLanguage(eclSystem.getTextElement(listNode, "Language"));

    }
    /**
     * Appends a BlogItem element under listNode, with one encoded text child per field, and
     * returns it so callers can add more.
     */
    protected Element createDocElement(Document request, Element listNode)
    {
        Element Item = eclSystem.createElement(request, listNode, "BlogItem");
        eclSystem.createTextElementEncoded(request, Item, "ID", getID());
        eclSystem.createTextElementEncoded(request, Item, "Category", getCategory());
        eclSystem.createTextElementEncoded(request, Item, "Title", getTitle());
        eclSystem.createTextElementEncoded(request, Item, "Description", getDescription());
        eclSystem.createTextElementEncoded(request, Item, "Image", getImage());
        eclSystem.createTextElementEncoded(request, Item, "Link", getLink());
        eclSystem.createTextElementEncoded(request, Item, "LinkText", getLinkText());
        eclSystem.createTextElementEncoded(request, Item, "Copy", getCopy());
        eclSystem.createTextElementEncoded(request, Item, "Name", getName());
        eclSystem.createTextElementEncoded(request, Item, "Location", getLocation());
        eclSystem.createTextElementEncoded(request, Item, "EntryStatus", getEntryStatus());
        eclSystem.createTextElementEncoded(request, Item, "CreatedDate", getCreatedDate());
        eclSystem.createTextElementEncoded(request, Item, "PublishDate", getPublishDate());
        eclSystem.createTextElementEncoded(request, Item, "ExpireDate", getExpireDate());
        eclSystem.createTextElementEncoded(request, Item, "AccessList", getAccessList());
        eclSystem.createTextElementEncoded(request, Item, "Language", getLanguage());
        return Item;
    }

   /**
    * Same as isActive(user, lang) with an empty language, which turns off language matching.
    */
   public boolean isActive(eclUser user)
   {
       return isActive(user,"");
   }
   
   /**
    * Does not look at the active flag or entryStatus; only language, the publish/expire window and
    * the access filter decide.
    */
   public boolean isActive(eclUser user, String lang)
   {
       int publish, expire;
       
       // Language is compared only when both the request and the post name one; if either is empty
       // the check is skipped.
       if(!StringUtil.isEmpty(lang) && !StringUtil.isEmpty(getLanguage()))
       {
           if(!StringUtil.nullEquals(lang, getLanguage(), false))
               return false;
       }

        publish = DateUtil.compareToNow(getPublishDate());
        expire = DateUtil.compareToNow(getExpireDate());

        // A positive comparison for the publish date rejects the post, as does a non-positive one
        // for the expiry, so the post must be within [publish, expire).
        if (publish > 0) return false;
        if (expire <= 0) return false;

        // The access list is re-parsed from JSON on every call, and its evaluation for this user
        // is the final answer.
        return AccessFilterTree.fromJSON(getAccessList()).evaluate(user);
   }

   public boolean isActive()
   {
       return active;
   }
   public void setActive(boolean active)
   {
       this.active=active;
   }


    /**
     * Unlike isActive(user, lang), this ignores language and the access list but requires the
     * published entry status.
     */
    public boolean isDisplay(eclBlogCategory cat)
    {
        int publish, expire;

        // category status will mask visibility of any post
        if (!StringUtil.nullEquals(cat.getStatus(), statusPublished, false))
        {
            return false;
        }
        // With both dates empty, only the active flag decides, and the entryStatus check below is
        // skipped.
        if (StringUtil.isEmpty(getPublishDate()) && StringUtil.isEmpty(getExpireDate()))
        {
            return isActive();
        }
        
        // Reached when at least one date is set; both values are still passed to compareToNow.
        publish = DateUtil.compareToNow(getPublishDate());
        expire = DateUtil.compareToNow(getExpireDate());

        return this.isActive()
            && StringUtil.nullEquals(this.getEntryStatus(), statusPublished, false)
            && (publish <= 0)
            && (expire > 0);
    }


    // public methods
     public String getID()
    {
        return id;
    }

    public void setID(String value)
    {
        id=value;
    }
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    public String getLink() {
        return link;
    }

    public void setLink(String value) {
        link = value;
    }
    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String value) {
        linkText = value;
    }
    public String getCopy() {
        return copy;
    }

    public void setCopy(String value) {
        copy = value;
    }
    public String getEntryStatus() {
        return entryStatus;
    }

    public void setEntryStatus(String entryStatus) {
        this.entryStatus = entryStatus;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String date) {
        createdDate = date;
    }
    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String date) {
        publishDate = date;
    }
    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String date) {
        expireDate = date;
    }
    public String getAccessList() {
        return accessList;
    }

    public void setAccessList(String value)
    {
        // Trimmed so whitespace around the JSON, for example from XML text content, is dropped
        // before parsing.
        accessList = value.trim();
    }
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value)
    {
        // Trimmed so a value padded with spaces still matches in isActive, and a whitespace-only
        // value is stored as empty.
        language = value.trim();
    }

}
