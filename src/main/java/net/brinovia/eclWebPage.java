package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A web page with its content, navigation, access and iframe settings, SEO data and web elements.
 * It is read from and written to XML.
 */
public class eclWebPage implements Serializable
{
	private String indexID;				// Index ID of the page
	private String pageID;				// User-defined ID of the page
	private String image;				// Icon for this page 
	private String pageToken;			// ID to generate SEO links
	private String parentPageID;		// ID of the parent for the navigation hierarchy
	private String content;				// HTML text displayed on the page
	private String pageParameters;		// attribute=value pairs separated by commas or semicolons used to alter content of HTML text
	private String name;				// Name of page for display in the navigation outline
	private String description;		// Description of page for administrators
	private String internalComment;		// Specific comment about the page
	private String accessList;			// Encoded access list
	private eclSEO seo;					// SEO objects
	private String canonicalOverride;	// Use this to point to a different page for meta-information
	/**
	 * Holds eclWebElement objects. It is cleared by init() and appended to by copy() and
	 * loadXML().
	 */
	private Vector elements = new Vector();	// Vector of eclWebElements on this page
	private boolean active;				// If true, the page is active
	private boolean iframeInclude;		// If true, content will be included in an iframe
	private boolean iframeScroll;		// If iframeInclude is true and iframeScroll is true, iframe will be set to scroll mode
	private String iframeHeight;		// If iframeInclude is true, iframeHeight will set the iframe height in pixels or percentage
	private String iframeMobileHeight;	// A different iframe height for mobile site views
	private boolean loginRequired;		// If true, then a customer must be logged in to view the page
	private boolean securePage;			// If true, then access to the page is only granted if someone is accessing it in a secure method
	private String activeElements;		// Comma separated list of web elements that are flagged active (VIEW_XXXX)
	private String inactiveElements;	// Comma separated list of web elements that are flagged inactive (NOT_VIEW_XXXX)
	private String pageGroup;			// String that can be used to group pages such as "header", "footer", or "template:xxxx"
	private String banner;				// If set, displays a banner page on top of this page
	private String lowerBanner;			// If set, displays a banner page on bottom of this page
	
	/**
	 * Shared by every eclWebPage instance. Holds the most recent ID from assignNewIndexID().
	 */
	private static String lastIndex;
	
	/**
		eclWebPage constructor
	*/
	public eclWebPage()
	{
		init();
	}
	
	/**
		Initializes data
	*/
	public void init()
	{
		assignNewIndexID();
		pageID = "";
		image = "";
		pageToken = "";
		parentPageID = "";
		content = "";
		pageParameters = "";
		name = "";
		description = "";
		internalComment = "";
		accessList = "";
		activeElements = "";
		inactiveElements = "";
		pageGroup = "";
		banner = "";
		lowerBanner = "";
		seo = new eclSEO();
		canonicalOverride = "";
		elements.clear();
		active = false;
		loginRequired = false;
		securePage = false;
		iframeInclude = false;
		iframeScroll = false;
		iframeHeight = "100%";
		iframeMobileHeight = "100%";
	}
	
	/**
		Copies data from another eclWebPage object
		@param eclWebPage copy
	*/
	public void copy( eclWebPage copy )
	{
		// init() clears the element list and resets the SEO object before copying. It also assigns
		// a new index ID, which moves lastIndex forward even though the ID is overwritten just
		// below.
		init();
		
		indexID = copy.getIndexID();
		pageID = copy.getPageID();
		image = copy.getImage();
		pageToken = copy.getPageToken();
		parentPageID = copy.getParentPageID();
		content = copy.getContent();
		pageParameters = copy.getPageParameters();
		name = copy.getName();
		description = copy.getDescription();
		internalComment = copy.getInternalComment();
		accessList = copy.getAccessList();
		// SEO values are copied into this page's own eclSEO object, not shared with the source
		// page.
		seo.copy(copy.getSEO());
		canonicalOverride = copy.getCanonicalOverride();
		active = copy.isActive();
		loginRequired = copy.isLoginRequired();
		securePage = copy.isSecurePage();
		activeElements = copy.getActiveElements();
		inactiveElements = copy.getInactiveElements();
		pageGroup = copy.getPageGroup();
		banner = copy.getBanner();
		lowerBanner = copy.getLowerBanner();

		// The element objects themselves are shared with the source page. Only the list holding
		// them is separate.
		for (int i=0;i<copy.getWebElementCount();i++)
		{
			elements.addElement(copy.getWebElement(i));
		}
		
		iframeInclude = copy.isIframeInclude();
		iframeScroll = copy.isIframeScroll();
		iframeHeight = copy.getIframeHeight();
		iframeMobileHeight = copy.getIframeMobileHeight();
	}
	
	/**
		Outputs debug information to STDOUT
	*/
	public void debug()
	{
		System.out.println("\n------ DEBUG eclWebPage ------");
		System.out.println("index ID = " + indexID);
		System.out.println("page ID = " + pageID);
		System.out.println("image/icon = " + image);
		System.out.println("page token = " + pageToken);
		System.out.println("parent page ID = " + parentPageID);
		System.out.println("content = " + content);
		System.out.println("pageParameters = " + pageParameters);
		System.out.println("name = " + name);
		System.out.println("description = " + description);
		System.out.println("internalComment = " + internalComment);
		System.out.println("access list = " + accessList);
		seo.debug();
		System.out.println("canonical override = " + canonicalOverride);
		System.out.println("active = " + active);
		System.out.println("loginRequired = " + loginRequired);
		System.out.println("securePage = " + securePage);
		System.out.println("activeElements = " + activeElements);
		System.out.println("inactiveElements = " + inactiveElements);
		System.out.println("pageGroup = " + pageGroup);
		System.out.println("banner = " + banner);
		System.out.println("lowerbanner = " + lowerBanner);
		System.out.println("iframe include = " + iframeInclude);
		System.out.println("iframe scroll = " + iframeScroll);
		System.out.println("iframe height = " + iframeHeight);
		System.out.println("iframe height = " + iframeMobileHeight);
		
		for (int i=0;i<getWebElementCount();i++)
		{
			getWebElement(i).debug();
		}
	}
	
	/**
	@param Element listNode
	*/
	protected void loadXML( Element listNode )
	{
		setIndexID(eclSystem.getTextElement( listNode, "IndexID" ));
		// A missing or blank IndexID gets a fresh time-based ID, so a loaded page always has a
		// non-empty index ID.
		if (getIndexID().length() <= 0) assignNewIndexID();
		setPageID(eclSystem.getTextElement( listNode, "PageID" ));
		setImage(eclSystem.getTextElement( listNode, "Image" ));
		// An image equal to the page ID, ignoring case, is cleared to empty.
		if (getImage().equalsIgnoreCase(getPageID()))
		{
			setImage("");
		}
		setPageToken(eclSystem.getTextElement( listNode, "PageToken" ));
		setParentPageID(eclSystem.getTextElement( listNode, "ParentPageID" ));
		setContent(eclSystem.getTextElement( listNode, "Content" ));
		setAccessList(eclSystem.getTextElement( listNode, "AccessList" ));
		setPageParameters(eclSystem.getTextElement( listNode, "PageParameters" ));
		setName(eclSystem.getTextElement( listNode, "Name" ));
		setDescription(eclSystem.getTextElement( listNode, "Description" ));
		setInternalComment(eclSystem.getTextElement( listNode, "InternalComment" ));
		// Flags are true only when the text is "Yes" in any case. A missing tag or any other value
		// gives false. createXML() writes "Yes" or "No", so flags survive a save and reload.
		if (eclSystem.getTextElement( listNode, "Active" ).equalsIgnoreCase( "Yes" ))
		{
			setActive(true);
		} else {
			setActive(false);
		}
		if (eclSystem.getTextElement( listNode, "LoginRequired" ).equalsIgnoreCase( "Yes" ))
		{
			setLoginRequired(true);
		} else {
			setLoginRequired(false);
		}
		if (eclSystem.getTextElement( listNode, "SecurePage" ).equalsIgnoreCase( "Yes" ))
		{
			setSecurePage(true);
		} else {
			setSecurePage(false);
		}
		if (eclSystem.getTextElement( listNode, "IframeInclude" ).equalsIgnoreCase( "Yes" ))
		{
			setIframeInclude(true);
		} else {
			setIframeInclude(false);
		}
		if (eclSystem.getTextElement( listNode, "IframeScroll" ).equalsIgnoreCase( "Yes" ))
		{
			setIframeScroll(true);
		} else {
			setIframeScroll(false);
		}
		setIframeHeight(eclSystem.getTextElement( listNode, "IframeHeight" ));
		setIframeMobileHeight(eclSystem.getTextElement( listNode, "IframeMobileHeight" ));
		setActiveElements(eclSystem.getTextElement( listNode, "ActiveElements" ));
		setInactiveElements(eclSystem.getTextElement( listNode, "InactiveElements" ));
		setPageGroup(eclSystem.getTextElement( listNode, "PageGroup" ));
		setBanner(eclSystem.getTextElement( listNode, "Banner" ));
		setLowerBanner(eclSystem.getTextElement( listNode, "LowerBanner" ));

		// Only the first SEO node is loaded
		NodeList seoList = listNode.getElementsByTagName( "SEO" );
		if ( seoList.getLength() > 0 )
		{
			Element seoNode = (Element)seoList.item(0);
			seo.loadXMLData( seoNode );
		}
		
		setCanonicalOverride(eclSystem.getTextElement( listNode, "CanonicalOverride" ));

		// getElementsByTagName searches all descendants, so the WebElementList wrapper written by
		// createXML() is skipped over, and elements load in document order. loadXML() does not
		// clear the list, so the loaded elements are appended to any already present.
		NodeList eList = listNode.getElementsByTagName( "WebElement" );
		for ( int i = 0 ; i < eList.getLength() ; i++ )
		{
			Element eNode = (Element)eList.item(i);
			eclWebElement eItem = new eclWebElement();
			eItem.loadXML( eNode );
			elements.addElement( eItem );
		}
	}
	/**
	@param Document request (XML request document to use in createElement and createTextElement)
	@param Element listNode DOMNode to use as the root parent for this object's XML
	@return Element
	*/
	protected Element createXML( Document request, Element listNode )
	{
		Element WebPage = eclSystem.createElement( request, listNode, "WebPage" );
		Element elem = eclSystem.createTextElement( request, WebPage, "IndexID", getIndexID() );
		elem = eclSystem.createTextElement( request, WebPage, "PageID", getPageID() );
		elem = eclSystem.createTextElement( request, WebPage, "Image", getImage() );
		elem = eclSystem.createTextElement( request, WebPage, "PageToken", getPageToken() );
		elem = eclSystem.createTextElement( request, WebPage, "ParentPageID", getParentPageID() );
		elem = eclSystem.createTextElement( request, WebPage, "Content", getContent() );
		elem = eclSystem.createTextElement( request, WebPage, "AccessList", getAccessList() );
		elem = eclSystem.createTextElement( request, WebPage, "PageParameters", getPageParameters() );
		// Name, Description and InternalComment are written encoded. If encoding throws, an empty
		// element is written instead, so the tag is always present.
		try {
			elem = eclSystem.createTextElementEncoded( request, WebPage, "Name", getName() );
		}
		catch (Exception e)
		{
			System.out.println(e);
			System.out.println( "eclWebPage: XML Output Error on Name" );
			elem = eclSystem.createTextElement( request, WebPage, "Name", "" );
		}
		try {
			elem = eclSystem.createTextElementEncoded( request, WebPage, "Description", getDescription() );
		}
		catch (Exception e)
		{
			System.out.println(e);
			System.out.println( "eclWebPage: XML Output Error on Description" );
			elem = eclSystem.createTextElement( request, WebPage, "Description", "" );
		}
		try {
			elem = eclSystem.createTextElementEncoded( request, WebPage, "InternalComment", getInternalComment() );
		}
		catch (Exception e)
		{
			System.out.println(e);
			System.out.println( "eclWebPage: XML Output Error on InternalComment" );
			elem = eclSystem.createTextElement( request, WebPage, "InternalComment", "" );
		}
		if (isActive())
		{
			elem = eclSystem.createTextElement( request, WebPage, "Active", "Yes" );
		} else {
			elem = eclSystem.createTextElement( request, WebPage, "Active", "No" );
		}
		if (isLoginRequired())
		{
			elem = eclSystem.createTextElement( request, WebPage, "LoginRequired", "Yes" );
		} else {
			elem = eclSystem.createTextElement( request, WebPage, "LoginRequired", "No" );
		}
		if (isSecurePage())
		{
			elem = eclSystem.createTextElement( request, WebPage, "SecurePage", "Yes" );
		} else {
			elem = eclSystem.createTextElement( request, WebPage, "SecurePage", "No" );
		}
		if (isIframeInclude())
		{
			elem = eclSystem.createTextElement( request, WebPage, "IframeInclude", "Yes" );
		} else {
			elem = eclSystem.createTextElement( request, WebPage, "IframeInclude", "No" );
		}
		if (isIframeScroll())
		{
			elem = eclSystem.createTextElement( request, WebPage, "IframeScroll", "Yes" );
		} else {
			elem = eclSystem.createTextElement( request, WebPage, "IframeScroll", "No" );
		}
		elem = eclSystem.createTextElement( request, WebPage, "IframeHeight", getIframeHeight() );
		elem = eclSystem.createTextElement( request, WebPage, "IframeMobileHeight", getIframeMobileHeight() );
		elem = eclSystem.createTextElement( request, WebPage, "ActiveElements", getActiveElements() );
		elem = eclSystem.createTextElement( request, WebPage, "InactiveElements", getInactiveElements() );
		elem = eclSystem.createTextElement( request, WebPage, "PageGroup", getPageGroup() );
		elem = eclSystem.createTextElement( request, WebPage, "Banner", getBanner() );
		elem = eclSystem.createTextElement( request, WebPage, "LowerBanner", getLowerBanner() );
		getSEO().createDocElement( request, WebPage );
		elem = eclSystem.createTextElement( request, WebPage, "CanonicalOverride", getCanonicalOverride() );
		// WebElements are nested under a WebElementList element. This wrapper is written even when
		// the page has no elements.
		Element eList = eclSystem.createElement( request, WebPage, "WebElementList" );
		for ( int i = 0 ; i < getWebElementCount() ; i++ )
		{
			getWebElement(i).createXML( request, eList );
		}
		return WebPage;
	}
	
	/**
	 * The index ID is the current time in milliseconds, as a string. If it matches the last ID
	 * handed out by any page, this spins until the clock moves on. For example, two pages created
	 * in millisecond 1000 get "1000" and "1001". It checks only against the single previous ID,
	 * not all IDs in use.
	 */
	public void assignNewIndexID()
	{
		indexID = String.valueOf( new Date().getTime() );
		while ( indexID.equalsIgnoreCase( lastIndex ) )
		{
			setIndexID( String.valueOf( new Date().getTime() ) );
		}
		lastIndex = indexID;
	}
	
	/**
		@return String of the archive index ID
	*/
	public String getIndexID()
	{
		return indexID;
	}
	/**
		@param String indexID
	*/
	public void setIndexID( String indexID )
	{
		this.indexID = indexID;
	}
	
	/**
		@return String of the archive pageID
	*/
	public String getPageID()
	{
		return pageID;
	}
	/**
		@param String pageID
	*/
	public void setPageID( String pageID )
	{
		this.pageID = pageID;
	}
	
	/**
		@return String of the icon or image
	*/
	public String getImage()
	{
		return image;
	}
	/**
		@param String image
	*/
	public void setImage( String image )
	{
		this.image = image;
	}

	/**
		@return String of the SEO page token
	*/
	public String getPageToken()
	{
		return pageToken;
	}
	/**
		@param String pageToken
	*/
	public void setPageToken( String pageToken )
	{
		this.pageToken = pageToken;
	}

	/**
	@return String of the pageID of the component's parent in the navigation hierarchy
	*/
	public String getParentPageID()
	{
		return parentPageID;
	}
	/**
		@param String pageID
	*/
	public void setParentPageID( String pageID )
	{
		parentPageID = pageID;
	}

	/**
		@return String of the HTML content of the page
	*/
	public String getContent()
	{
		return content;
	}
	/**
		@param String content
	*/
	public void setContent( String content )
	{
		this.content = content;
	}

	/**
		@return String of the encoded access list of the page
	*/
	public String getAccessList()
	{
		return accessList;
	}
	/**
		@param String value
	*/
	public void setAccessList( String value )
	{
		// The access list is stored trimmed. A null value throws NullPointerException.
		accessList = value.trim();
	}
	
	/**
		@return String of the name of the HTML parameters
	*/
	public String getPageParameters()
	{
		return pageParameters;
	}
	
	/**
	 * Returns the value of the specified page parameter.
	 */
	@JsonIgnore
	public String getPageParameter( final String name )
	{
		// Commas and semicolons are turned into '&' so the parameters parse like a URL query. For
		// example, "color=red;size=2" with name "size" gives "2".
		return eclSystem.getURLParameter( getPageParameters().replaceAll( ",", "&" ).replaceAll( ";", "&" ), name );
	}
	
	/**
		@param String pageParameters
	*/
	public void setPageParameters( String pageParameters )
	{
		this.pageParameters = pageParameters;
	}
	
	/**
		@return String of the page name (used in navigation tree)
	*/
	public String getName()
	{
		return name;
	}
	/**
		@param String name
	*/
	public void setName( String name )
	{
		this.name = name;
	}

	/**
		@return String of the page description
	*/
	public String getDescription()
	{
		return description;
	}
	/**
		@param String description
	*/
	public void setDescription( String description )
	{
		this.description = description;
	}
	
	/**
		@return String of internal comments regarding this page
	*/
	public String getInternalComment()
	{
		return internalComment;
	}
	/**
		@param String internalComment
	*/
	public void setInternalComment( String internalComment )
	{
		this.internalComment = internalComment;
	}
	
	/**
		@return int of number of elements
	*/
	@JsonIgnore
	public int getWebElementCount()
	{
		return elements.size();
	}
	
	/**
		@param int index
		@return eclWebElement for a specific index
	*/
	@JsonIgnore
	public eclWebElement getWebElement( int index )
	{
		// With no elements, this returns a new blank eclWebElement that is not added to the page.
		// An out-of-range index is clamped to the nearest end. With 3 elements, -1 gives index 0
		// and 7 gives index 2.
		if ( getWebElementCount() <= 0 )
		{
			return (new eclWebElement());
		}
		
		if (index < 0) index = 0;
		else if (index > (getWebElementCount() - 1)) index = getWebElementCount() - 1;
		
		return (eclWebElement)elements.elementAt( index );
	}
	
	/**
		Add an eclWebElement to a page
		@param eclWebElement value
	*/
	public void addWebElement( eclWebElement value )
	{		
		elements.addElement( value );
	}
	
	/**
		@return Vector of eclWebElements
	*/
	public Vector getElements()
	{
		// Returns the live list, so changes made by the caller change this page. setElements()
		// likewise keeps the caller's list as is.
		return elements;
	}
	/**
		@param Vector elements
	*/
	public void setElements( Vector elements )
	{
		this.elements = elements;
	}
	
	/**
		@return boolean if the page is active (true) or inactive (false)
	*/
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Determines whether this page is active for a user (see also {@link #isActive()}).
	 */
	@JsonIgnore
	public boolean isActive( eclUser user )
	{
		// True only when the active flag is set and the access list allows this user. The access
		// list is parsed again on every call.
		return isActive() && AccessFilterTree.fromJSON( getAccessList() ).evaluate( user );
	}
	
	/**
		@param boolean active
	*/
	public void setActive( boolean active )
	{
		this.active = active;
	}
	
	/**
		@return boolean if the page requires login (true)
	*/
	public boolean isLoginRequired()
	{
		return loginRequired;
	}
	/**
		@param boolean loginRequired
	*/
	public void setLoginRequired( boolean loginRequired )
	{
		this.loginRequired = loginRequired;
	}

	/**
		@return boolean if the page should only be accessible by a secure connection.
	*/
	public boolean isSecurePage()
	{
		return securePage;
	}
	/**
		@param boolean secure
	*/
	public void setSecurePage( boolean secure )
	{
		securePage = secure;
	}

	/**
		@return boolean if the page should be included in an iframe
	*/
	public boolean isIframeInclude()
	{
		return iframeInclude;
	}
	/**
		@param boolean value
	*/
	public void setIframeInclude( boolean value )
	{
		iframeInclude = value;
	}

	/**
		@return boolean if the iframe should have scroll bars enabled
	*/
	public boolean isIframeScroll()
	{
		return iframeScroll;
	}
	/**
		@param boolean value
	*/
	public void setIframeScroll( boolean value )
	{
		iframeScroll = value;
	}

	/**
		@return String iframe height
	*/
	public String getIframeHeight()
	{
		return iframeHeight;
	}
	/**
		@param String value
	*/
	public void setIframeHeight( String value )
	{
		iframeHeight = value;
	}

	/**
		@return String iframe height for mobile views
	*/
	public String getIframeMobileHeight()
	{
		return iframeMobileHeight;
	}
	/**
		@param String value
	*/
	public void setIframeMobileHeight( String value )
	{
		iframeMobileHeight = value;
	}
	
	public eclSEO getSEO()
	{
		return seo;
	}
	public void setSEO( eclSEO value )
	{
		seo = value;
	}

	/**
		@return String of the canonical override URL of the page
	*/
	public String getCanonicalOverride()
	{
		return canonicalOverride;
	}
	/**
		@param String canonical
	*/
	public void setCanonicalOverride( String canonical )
	{
		canonicalOverride = canonical;
	}

	/**
		@return String of the active elements
	*/
	public String getActiveElements()
	{
		return activeElements;
	}
	/**
		@param String activeElements
	*/
	public void setActiveElements( String activeElements )
	{
		this.activeElements = activeElements;
	}

	/**
		@return String of the inactive elements
	*/
	public String getInactiveElements()
	{
		return inactiveElements;
	}
	/**
		@param String inactiveElements
	*/
	public void setInactiveElements( String inactiveElements )
	{
		this.inactiveElements = inactiveElements;
	}

	/**
		@return String of the page group option
	*/
	public String getPageGroup()
	{
		return pageGroup;
	}
	/**
		@param String pageGroup
	*/
	public void setPageGroup( String pageGroup )
	{
		this.pageGroup = pageGroup;
	}

	/**
		@return String of the banner page option
	*/
	public String getBanner()
	{
		return banner;
	}
	/**
		@param String banner
	*/
	public void setBanner( String banner )
	{
		this.banner = banner;
	}

	/**
		@return String of the lower banner page option
	*/
	public String getLowerBanner()
	{
		return lowerBanner;
	}
	/**
		@param String lowerbanner
	*/
	public void setLowerBanner( String lowerbanner )
	{
		lowerBanner = lowerbanner;
	}
	
	/**
	 * Lists the fields where the other page differs from this one. The same instance gives an
	 * empty list, and null gives one message. indexID and the web elements are not compared, and
	 * SEO is reported by name only.
	 */
	public List<String> getDifferenceList( eclWebPage other )
	{
		List<String> differenceList = new ArrayList<String>();
		
		if ( this == other )
		{
			return differenceList;
		}
		if ( other == null )
		{
			differenceList.add( "Submitted page is null" );
		}
		else
		{
			addToDifferenceList( differenceList, "accessList", accessList, other.accessList );
			addToDifferenceList( differenceList, "activeElements", activeElements, other.activeElements );
			addToDifferenceList( differenceList, "banner", banner, other.banner );
			addToDifferenceList( differenceList, "canonicalOverride", canonicalOverride, other.canonicalOverride );
			addToDifferenceList( differenceList, "content", content, other.content );
			addToDifferenceList( differenceList, "description", description, other.description );
			addToDifferenceList( differenceList, "iframeHeight", iframeHeight, other.iframeHeight );
			addToDifferenceList( differenceList, "iframeInclude", iframeInclude, other.iframeInclude );
			addToDifferenceList( differenceList, "iframeMobileHeight", iframeMobileHeight, other.iframeMobileHeight );
			addToDifferenceList( differenceList, "iframeScroll", iframeScroll, other.iframeScroll );
			addToDifferenceList( differenceList, "image", image, other.image );
			addToDifferenceList( differenceList, "inactiveElements", inactiveElements, other.inactiveElements );
			addToDifferenceList( differenceList, "internalComment", internalComment, other.internalComment );
			addToDifferenceList( differenceList, "loginRequired", loginRequired, other.loginRequired );
			addToDifferenceList( differenceList, "lowerBanner", lowerBanner, other.lowerBanner );
			addToDifferenceList( differenceList, "name", name, other.name );
			addToDifferenceList( differenceList, "pageGroup", pageGroup, other.pageGroup );
			addToDifferenceList( differenceList, "pageID", pageID, other.pageID );
			addToDifferenceList( differenceList, "pageParameters", pageParameters, other.pageParameters );
			addToDifferenceList( differenceList, "parentPageID", parentPageID, other.parentPageID );
			addToDifferenceList( differenceList, "securePage", securePage, other.securePage );
			
			if ( ! StringUtil.nullEquals( seo, other.seo ) )
			{
				// Both values are empty, so the entry reads "SEO differs".
				addTo( differenceList, "SEO", "", "" );
			}
		}
		
		return differenceList;
	}
	
	/**
	 * Booleans are compared as values and reported as "true" or "false".
	 */
	private void addToDifferenceList( List<String> differenceList, String attribute, boolean valueA, boolean valueB )
	{
		if ( valueA != valueB )
		{
			addToDifferenceList( differenceList, attribute, String.valueOf( valueA ), String.valueOf( valueB ) );
		}
	}
	
	private void addToDifferenceList( List<String> differenceList, String attribute, String valueA, String valueB )
	{
		if ( ! StringUtil.nullEquals( valueA, valueB ) )
		{
			addTo( differenceList, attribute, valueA, valueB );
		}
	}
	
	/**
	 * The other page's value is shown first. For example, this name "A" and other name "B" gives
	 * "name: B != A". If both values are empty by StringUtil.isEmpty but still unequal, only
	 * "<attribute> differs" is added. A single empty side is shown as ''.
	 */
	private void addTo( List<String> differenceList, String attribute, String valueA, String valueB )
	{
		String difference = attribute;
		if ( StringUtil.isEmpty( valueA ) && StringUtil.isEmpty( valueB ) )
		{
			difference += " differs";
		}
		else
		{
			if ( StringUtil.isEmpty( valueA ) ) valueA = "''";
			if ( StringUtil.isEmpty( valueB ) ) valueB = "''";
			difference += ": " + valueB + " != " + valueA;
		}
		
		differenceList.add( difference );
	}
	
	/**
	 * Two pages are equal when their page IDs match, with two nulls counting as equal. All other
	 * fields, including indexID, are ignored.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj ) return true;
		if ( obj == null ) return false;
		// Requires the exact same class, so an instance of a subclass is never equal to an
		// eclWebPage.
		if ( getClass() != obj.getClass() ) return false;

		eclWebPage other = (eclWebPage)obj;
		if ( ! StringUtil.nullEquals( pageID, other.pageID ) ) return false;

		return true;
	}
}
