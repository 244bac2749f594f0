/*
 * Keeps a site's styling values, themes, page groups and per-language page lists in static fields
 * that every instance shares. loadXMLFile and loadXML fill them once from an XML template, and
 * createXML and saveXML write them back. Each instance adds one visitor's state: language, current
 * page and theme, breadcrumb, drill position, mobile flag and four product showcase lists. A
 * static status gates loading, and two static locks serialize loading and file writes. From the
 * shared values the class also writes a stylesheet, builds sitemap and sitemap-index documents
 * from pages, events and menus, and logs request changes.
 */
package net.brinovia;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.util.FileUtil;
import net.brinovia.v2.util.AppSource;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Site-wide settings, themes, page groups, page lists and the load status are static, so one
 * loaded template serves every instance. The current page, theme, breadcrumb, drill-down position,
 * product lists and mobile flag are instance fields, so each instance can carry one visitor's
 * view. Java never serializes static fields, so the shared template data is not part of any
 * serialized form of an instance.
 */
public class eclWebTemplate implements Serializable {
    /**
     * Defaults to true. loadXML turns it off only when it reads No, and createXML writes it back
     * as Yes or No.
     */
    private static boolean hideEclipsePN = true;
    /**
     * Style values are raw text, such as a color code or a size with units. CSSWriteDoc pastes
     * them unchanged into CSS declarations, so the template file must hold text that already works
     * as a CSS value.
     */
    private static String baseColor = "";
    private static String borderColor = "";
    private static String contrastColor = "";
    private static String bgColor = "";
    private static String bgImage = "";
    private static String textColor = "";
    private static String textFont = "";
    private static String textSize = "";
    private static String textReverseColor = "";
    private static String accentColor = "";
    private static String textSizeSmall = "";
    private static String scrollbarBaseColor = "";
    private static String titleTextColor = "";
    private static String titleTextFont = "";
    private static String titleTextSize = "";
    private static String titleTextWeight = "";
    private static String titleBgColor = "";
    private static String crumbTextColor = "";
    private static String crumbTextFont = "";
    private static String crumbTextSize = "";
    private static String crumbTextWeight = "";
    private static String crumbBgColor = "";
    private static String crumbHoverColor = "";
    private static String crumbHoverStyle = "";
    private static String descTextColor = "";
    private static String descTextFont = "";
    private static String descTextSize = "";
    private static String descTextWeight = "";
    private static String descBgColor = "";
    private static String categoryTextColor = "";
    private static String categoryTextFont = "";
    private static String categoryTextSize = "";
    private static String categoryTextWeight = "";
    private static String categoryBgColor = "";
    private static String categoryHoverColor = "";
    private static String categoryHoverStyle = "";
    private static String tableHeadTextColor = "";
    private static String tableHeadTextFont = "";
    private static String tableHeadTextSize = "";
    private static String tableHeadTextWeight = "";
    private static String tableHeadBgColor = "";
    private static String tableBgColor = "";
    private static String buttonBarBgColor = "";
    private static String buttonTextColor = "";
    private static String buttonTextFont = "";
    private static String buttonTextSize = "";
    private static String buttonTextWeight = "";
    private static String buttonBgColor = "";
    private static String scrollbarArrowColor = "";
    private static String scrollbarTrackColor = "";
    private static String scrollbarShadowColor = "";
    private static String scrollbarDarkshadowColor = "";
    private static String topMargin = "";
    private static String leftMargin = "";
    private static String defaultPage = "";
    private static String serverURL = "";
    private static String defaultTitle = "";
    private static String defaultDescription = "";
    private static String defaultKeywords = "";
    /**
     * These are shared lists of themes, page groups and per-language page lists. loadXML clears
     * and refills them. createXML sorts the first two in place, so after a save the new order
     * holds for every instance.
     */
    private static Vector themes = new Vector();
    private static Vector pageGroups = new Vector();
    private static Vector pageSets = new Vector();
    /**
     * The load status is shared by every instance. loadXMLFile treats success as already loaded
     * and skips parsing, and the message initializing marks a load in progress. The sitemap
     * methods also set it to false when they hit an exception, which makes the next loadXMLFile
     * call parse the file again.
     */
    private static eclStatus status = new eclStatus(false, "web template data has not been loaded.");

    // new site style additions
    private static String textSizeLarge = "";
    private static String textHoverColor = "";
    private static String textHoverStyle = "";
    private static String textHoverWeight = "";
    private static String textLinkColor = "";
    private static String textLinkStyle = "";
    private static String textLinkWeight = "";
    /**
     * The 100% default survives only until loadXML runs, because loadXML always replaces it with
     * the SiteWidth text read from the template.
     */
    private static String siteWidth = "100%";
    private static String styleSheet = "";
    private static String siteAlign = "";
    private static String siteValign = "";

    // site specific additions
    private static boolean productThumbGrid = true;
    private static boolean categoryThumbGrid = true;
    private static int productGridColumns = 3;
    private static int categoryGridColumns = 4;
    private static int categoryDisplayLevels = 1;
    private static String siteBorderWidth = "0";
    private static String siteBorderColor = "#FFFFFF";

    // recently viewed products buffer size
    private static int recentViewBufferSize = 5;

    // page editor
    private static String pageEditorWidth = "";
    private static String pageEditorHeight = "";

    // user definable additions
    private static String userDef1 = "";
    private static String userDef2 = "";
    private static String userDef3 = "";
    private static String userDef4 = "";

    // sitemap
    private static String siteMapFileName = "sitemap.xml";

    // web template objects
    private final static Object inputLock = new Object();
    private final static Object outputLock = new Object();
    /**
     * Per-visitor state follows. init resets most of it, but it leaves the language, content
     * folder, current page, current theme, mobile flag and LSI as they were.
     */
    private String language;
    private String contentFolder;
    private String breadCrumb;
    private BreadCrumbItemList breadCrumbItemList;
    private String drillTop;
    private String drillSet;
    private String drillID;
    private eclDrillItem drillItem;
    private eclMfrDrillItem mfrDrillItem;
    /**
     * currentTheme and currentPage are created once in the constructor and are later filled
     * through copy(). The references therefore never change for the life of the template, and
     * callers holding them see every later switch.
     */
    private eclWebTheme currentTheme;
    /**
     * This is the page list in use for this template's language, taken from the shared pageSets by
     * init, loadXML or setWebPages.
     */
    private eclWebPageList pages;
    private eclWebPage currentPage;
    private String pageImage;
    private String accountShipTo;
    /**
     * Each template owns these four product lists. The specials and feature lists remember their
     * last search key in specialsSearch and featureSearch, so a repeated request with the same key
     * skips the lookup and keeps the cached products.
     */
    private eclMassProduct recentViewProducts;
    private eclMassProduct specialsProducts;
    private eclMassProduct featureProducts;
    private eclMassProduct bestSellerProducts;
    private String specialsSearch;
    private String featureSearch;
    /**
     * Holds one of three texts: yes, no or maybe. The setters turn any other input into maybe, and
     * maybe means setMobileMode has not yet decided for this visitor.
     */
    private String mobileDevice;
    /**
     * Stays null until setLSI is called. setLSI hands the value to the four product lists, and the
     * loaders pass it again after each init() of a list.
     */
    private eclLightSpeedIndex eclLSI;

    /**
     * Web page Type
     */
    public enum WebPageType {
        /**
         * Declaration order matters here. createSiteMapXML walks values() in this order, so
         * sitemap entries come out grouped as Content, Account, Blog, News, Event and the three
         * category kinds. Items of the remaining kinds are never written.
         */
        Content,
        Account,
        Blog,
        News,
        Event,
        ProductCategory,
        MfrCategory,
        SpecialsCategory,
        ProductDetail,
        Checkout,
        Admin,
        Internal,
        Other;
    }

    // ****************** Public Methods ******************

    /**
     * Default Constructor
     */
    public eclWebTemplate() {
        // The language must be set before the content folder and before init, because both build
        // their lookups from it.
        language = "en";

        // With language en this asks for content-en. If that directory does not exist under the
        // local dir, setContentFolder falls back to content.
        setContentFolder("content-" + language);

        currentPage = new eclWebPage();
        currentTheme = new eclWebTheme();
        recentViewProducts = new eclMassProduct();
        specialsProducts = new eclMassProduct();
        featureProducts = new eclMassProduct();
        bestSellerProducts = new eclMassProduct();
        // There is no LSI until setLSI is called. Mobile detection starts undecided, so the first
        // setMobileMode call runs the user-agent test.
        eclLSI = null;
        mobileDevice = "maybe";

        currentPage.init();
        currentTheme.init();

        // init runs last because it resets the product lists created above and picks the page list
        // for the language just set. If the shared template has not been loaded yet,
        // getWebPageList returns an empty new list, and the page accessors then find nothing.
        init();
    }

    /**
     * Init - reset
     */
    public void init() {

        // Resets this visitor's session state for a fresh visit and keeps the shared template
        // data. loadXMLFile also calls it on each early return, so a repeated load call on a
        // loaded template acts as a session reset.
        accountShipTo = "";

        recentViewProducts.init();
        specialsProducts.init();
        featureProducts.init();
        bestSellerProducts.init();
        specialsSearch = "";
        featureSearch = "";

        breadCrumb = "";
        breadCrumbItemList = new BreadCrumbItemList();
        drillTop = "";
        drillSet = "";
        drillID = "";
        drillItem = new eclDrillItem();
        mfrDrillItem = new eclMfrDrillItem();

        // Picks this language's list again from the shared pageSets. When no list carries the
        // language, an empty new list is used here. setWebPages handles that case differently: it
        // clones the first list.
        pages = getWebPageList(language);

        // default setting
        pageImage = "";

    }

    /**
     * Print the template state to standard output
     */
    public void debug() {
        // Writes the shared style settings, this visitor's state, every theme, page and page
        // group, and the status to standard output for troubleshooting.
        System.out.println("\n------ DEBUG eclWebTemplate ------");
        System.out.println("language = " + language);
        System.out.println("contentFolder = " + contentFolder);
        System.out.println("hideEclipsePN = " + hideEclipsePN);
        System.out.println("baseColor = " + baseColor);
        System.out.println("borderColor = " + borderColor);
        System.out.println("contrastColor = " + contrastColor);
        System.out.println("accentColor = " + accentColor);
        System.out.println("bgcolor = " + bgColor);
        System.out.println("bgimage = " + bgImage);
        System.out.println("text color = " + textColor);
        System.out.println("text font = " + textFont);
        System.out.println("text size = " + textSize);
        System.out.println("textReverseColor = " + textReverseColor);
        System.out.println("text hover color = " + textHoverColor);
        System.out.println("text hover style = " + textHoverStyle);
        System.out.println("text hover weight = " + textHoverWeight);
        System.out.println("text Link color = " + textLinkColor);
        System.out.println("text Link style = " + textLinkStyle);
        System.out.println("text Link Weight = " + textLinkWeight);

        System.out.println("textSizeSmall = " + textSizeSmall);
        System.out.println("scrollbar base = " + scrollbarBaseColor);
        System.out.println("scrollbar arrow = " + scrollbarArrowColor);
        System.out.println("scrollbar track = " + scrollbarTrackColor);
        System.out.println("scrollbar shadow = " + scrollbarShadowColor);
        System.out.println("scrollbar darkshadow = " + scrollbarDarkshadowColor);
        System.out.println("top margin = " + topMargin);
        System.out.println("left margin = " + leftMargin);
        System.out.println("default page = " + defaultPage);
        System.out.println("server url = " + serverURL);
        System.out.println("default title = " + defaultTitle);
        System.out.println("default desc = " + defaultDescription);
        System.out.println("default keywords = " + defaultKeywords);
        System.out.println("textSizeLarge = " + textSizeLarge);
        System.out.println("siteWidth = " + siteWidth);
        System.out.println("style sheet = " + styleSheet);
        System.out.println("site align = " + siteAlign);
        System.out.println("site valign = " + siteValign);

        System.out.println("breadcrumb = " + breadCrumb);
        breadCrumbItemList.debug();
        System.out.println("drill top = " + drillTop);
        System.out.println("drill set = " + drillSet);
        System.out.println("drillID = " + drillID);
        System.out.println("drill item = " + drillItem.getDrillID());
        System.out.println("mfr drill item = " + mfrDrillItem.getDrillID());

        // Walks indexes 0 to count-1. getWebTheme(int) clamps out-of-range indexes, and the same
        // pattern is used for pages and groups below.
        for (int i = 0; i < getWebThemeCount(); i++) {
            getWebTheme(i).debug();
        }

        System.out.println("current theme:");
        currentTheme.debug();

        for (int i = 0; i < getWebPageCount(); i++) {
            getWebPage(i).debug();
        }

        for (int i = 0; i < getWebPageGroupCount(); i++) {
            getWebPageGroup(i).debug();
        }

        System.out.println("current page:");
        currentPage.debug();
        System.out.println("page image = " + pageImage);

        // site specifics
        System.out.println("product thumb grid = " + productThumbGrid);
        System.out.println("product grid columns = " + productGridColumns);
        System.out.println("category thumb grid = " + categoryThumbGrid);
        System.out.println("category grid columns = " + categoryGridColumns);
        System.out.println("category display levels = " + categoryDisplayLevels);
        System.out.println("site border width = " + siteBorderWidth);
        System.out.println("site border color = " + siteBorderColor);
        System.out.println("account ship-to = " + accountShipTo);
        System.out.println("recent view buffer size = " + recentViewBufferSize);
        System.out.println("recently viewed products:");
        recentViewProducts.debug();
        System.out.println("specials products:");
        specialsProducts.debug();
        System.out.println("feature products:");
        featureProducts.debug();
        System.out.println("best seller products:");
        bestSellerProducts.debug();
        System.out.println("specials search = " + specialsSearch);
        System.out.println("feature search = " + featureSearch);

        System.out.println("mobile device = " + mobileDevice);

        // page editor sizes
        System.out.println("page editor height = " + pageEditorHeight);
        System.out.println("page editor width = " + pageEditorWidth);

        // user defined stuff
        System.out.println("userdef1 = " + userDef1);
        System.out.println("userdef2 = " + userDef2);
        System.out.println("userdef3 = " + userDef3);
        System.out.println("userdef4 = " + userDef4);

        status.debug();
    }

    /**
     * Load XML
     *
     * @param listNode element node
     */
    protected void loadXML(Element listNode) {
        // Marks the load as in progress before any field changes. A loadXMLFile call that arrives
        // meanwhile sees initializing and waits instead of parsing the file a second time.
        status.setStatus(false, "initializing");
        try {
            // Only the text No, in any letter case, turns the flag off. Yes, an empty value or any
            // other text leaves it on.
            if (eclSystem.getTextElement(listNode, "HideEclipsePN").equalsIgnoreCase("No")) {
                setHideEclipsePN(false);
            } else {
                setHideEclipsePN(true);
            }

            // Each style value is stored as raw text. Of the setters called here, only
            // setTableBgColor substitutes a default, #eeeeee, when the value is empty.
            setBaseColor(eclSystem.getTextElement(listNode, "BaseColor"));
            setBorderColor(eclSystem.getTextElement(listNode, "BorderColor"));
            setContrastColor(eclSystem.getTextElement(listNode, "ContrastColor"));
            setAccentColor(eclSystem.getTextElement(listNode, "AccentColor"));
            setBgColor(eclSystem.getTextElement(listNode, "BgColor"));
            setBgImage(eclSystem.getTextElement(listNode, "BgImage"));
            setTextColor(eclSystem.getTextElement(listNode, "TextColor"));
            setTextFont(eclSystem.getTextElement(listNode, "TextFont"));
            setTextSize(eclSystem.getTextElement(listNode, "TextSize"));
            setTextReverseColor(eclSystem.getTextElement(listNode, "TextReverseColor"));
            setTextSizeSmall(eclSystem.getTextElement(listNode, "TextSizeSmall"));
            setTextSizeLarge(eclSystem.getTextElement(listNode, "TextSizeLarge"));
            setTextHoverColor(eclSystem.getTextElement(listNode, "TextHoverColor"));
            setTextHoverStyle(eclSystem.getTextElement(listNode, "TextHoverStyle"));
            setTextHoverWeight(eclSystem.getTextElement(listNode, "TextHoverWeight"));
            setTextLinkColor(eclSystem.getTextElement(listNode, "TextLinkColor"));
            setTextLinkStyle(eclSystem.getTextElement(listNode, "TextLinkStyle"));
            setTextLinkWeight(eclSystem.getTextElement(listNode, "TextLinkWeight"));
            setTitleTextColor(eclSystem.getTextElement(listNode, "TitleTextColor"));
            setTitleTextFont(eclSystem.getTextElement(listNode, "TitleTextFont"));
            setTitleTextSize(eclSystem.getTextElement(listNode, "TitleTextSize"));
            setTitleTextWeight(eclSystem.getTextElement(listNode, "TitleTextWeight"));
            setTitleBgColor(eclSystem.getTextElement(listNode, "TitleBgColor"));
            setCrumbTextColor(eclSystem.getTextElement(listNode, "CrumbTextColor"));
            setCrumbTextFont(eclSystem.getTextElement(listNode, "CrumbTextFont"));
            setCrumbTextSize(eclSystem.getTextElement(listNode, "CrumbTextSize"));
            setCrumbTextWeight(eclSystem.getTextElement(listNode, "CrumbTextWeight"));
            setCrumbBgColor(eclSystem.getTextElement(listNode, "CrumbBgColor"));
            setCrumbHoverColor(eclSystem.getTextElement(listNode, "CrumbHoverColor"));
            setCrumbHoverStyle(eclSystem.getTextElement(listNode, "CrumbHoverStyle"));
            setDescTextColor(eclSystem.getTextElement(listNode, "DescTextColor"));
            setDescTextFont(eclSystem.getTextElement(listNode, "DescTextFont"));
            setDescTextSize(eclSystem.getTextElement(listNode, "DescTextSize"));
            setDescTextWeight(eclSystem.getTextElement(listNode, "DescTextWeight"));
            setDescBgColor(eclSystem.getTextElement(listNode, "DescBgColor"));
            setCategoryTextColor(eclSystem.getTextElement(listNode, "CategoryTextColor"));
            setCategoryTextFont(eclSystem.getTextElement(listNode, "CategoryTextFont"));
            setCategoryTextSize(eclSystem.getTextElement(listNode, "CategoryTextSize"));
            setCategoryTextWeight(eclSystem.getTextElement(listNode, "CategoryTextWeight"));
            setCategoryBgColor(eclSystem.getTextElement(listNode, "CategoryBgColor"));
            setCategoryHoverColor(eclSystem.getTextElement(listNode, "CategoryHoverColor"));
            setCategoryHoverStyle(eclSystem.getTextElement(listNode, "CategoryHoverStyle"));
            setTableHeadTextColor(eclSystem.getTextElement(listNode, "TableHeadTextColor"));
            setTableHeadTextFont(eclSystem.getTextElement(listNode, "TableHeadTextFont"));
            setTableHeadTextSize(eclSystem.getTextElement(listNode, "TableHeadTextSize"));
            setTableHeadTextWeight(eclSystem.getTextElement(listNode, "TableHeadTextWeight"));
            setTableHeadBgColor(eclSystem.getTextElement(listNode, "TableHeadBgColor"));
            setTableBgColor(eclSystem.getTextElement(listNode, "TableBgColor"));
            setButtonTextColor(eclSystem.getTextElement(listNode, "ButtonTextColor"));
            setButtonTextFont(eclSystem.getTextElement(listNode, "ButtonTextFont"));
            setButtonTextSize(eclSystem.getTextElement(listNode, "ButtonTextSize"));
            setButtonTextWeight(eclSystem.getTextElement(listNode, "ButtonTextWeight"));
            setButtonBgColor(eclSystem.getTextElement(listNode, "ButtonBgColor"));
            setButtonBarBgColor(eclSystem.getTextElement(listNode, "ButtonBarBgColor"));
            setScrollbarBaseColor(eclSystem.getTextElement(listNode, "ScrollbarBaseColor"));
            setScrollbarArrowColor(eclSystem.getTextElement(listNode, "ScrollbarArrowColor"));
            setScrollbarTrackColor(eclSystem.getTextElement(listNode, "ScrollbarTrackColor"));
            setScrollbarShadowColor(eclSystem.getTextElement(listNode, "ScrollbarShadowColor"));
            setScrollbarDarkshadowColor(eclSystem.getTextElement(listNode, "ScrollbarDarkshadowColor"));
            setTopMargin(eclSystem.getTextElement(listNode, "TopMargin"));
            setLeftMargin(eclSystem.getTextElement(listNode, "LeftMargin"));
            setDefaultPage(eclSystem.getTextElement(listNode, "DefaultPage"));
            setServerURL(eclSystem.getTextElement(listNode, "ServerURL"));

            // new site additions
            setSiteWidth(eclSystem.getTextElement(listNode, "SiteWidth"));
            setStyleSheet(eclSystem.getTextElement(listNode, "StyleSheet"));
            setDefaultTitle(eclSystem.getTextElement(listNode, "DefaultTitle"));
            setDefaultDescription(eclSystem.getTextElement(listNode, "DefaultDescription"));
            setDefaultKeywords(eclSystem.getTextElement(listNode, "DefaultKeywords"));
            setSiteAlign(eclSystem.getTextElement(listNode, "SiteAlign"));
            setSiteValign(eclSystem.getTextElement(listNode, "SiteValign"));

            // site specific additions
            if (eclSystem.getTextElement(listNode, "ProductThumbGrid").equalsIgnoreCase("No")) {
                setProductThumbGrid(false);
            } else {
                setProductThumbGrid(true);
            }
            setProductGridColumns(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "ProductGridColumns")));
            if (eclSystem.getTextElement(listNode, "CategoryThumbGrid").equalsIgnoreCase("No")) {
                setCategoryThumbGrid(false);
            } else {
                setCategoryThumbGrid(true);
            }
            setCategoryGridColumns(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "CategoryGridColumns")));
            setCategoryDisplayLevels(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "CategoryDisplayLevels")));
            setSiteBorderColor(eclSystem.getTextElement(listNode, "SiteBorderColor"));
            setSiteBorderWidth(eclSystem.getTextElement(listNode, "SiteBorderWidth"));

            // page editor sizes
            setPageEditorHeight(eclSystem.getTextElement(listNode, "PageEditorHeight"));
            setPageEditorWidth(eclSystem.getTextElement(listNode, "PageEditorWidth"));

            // user defined stuff
            setUserDef1(eclSystem.getTextElement(listNode, "UserDef1"));
            setUserDef2(eclSystem.getTextElement(listNode, "UserDef2"));
            setUserDef3(eclSystem.getTextElement(listNode, "UserDef3"));
            setUserDef4(eclSystem.getTextElement(listNode, "UserDef4"));

            // Themes are rebuilt from scratch. getElementsByTagName searches all descendants, so
            // every WebTheme element anywhere under the template node becomes a theme, in document
            // order.
            themes.clear();
            NodeList tList = listNode.getElementsByTagName("WebTheme");
            for (int i = 0; i < tList.getLength(); i++) {
                Element tNode = (Element) tList.item(i);
                eclWebTheme tItem = new eclWebTheme();
                tItem.loadXML(tNode);
                themes.addElement(tItem);
            }
            if (getWebThemeCount() <= 0) {
                // no themes defined: build a default theme from the WebElement nodes
                eclWebTheme tItem = new eclWebTheme();
                // The fallback theme is named silver, has an empty folder and is active, and it
                // holds the WebElement nodes found in the template. After this block at least one
                // theme always exists, so getDefaultTheme and name lookups have something to
                // return.
                tItem.setName("silver");
                tItem.setFolder("");
                tItem.setActive(true);
                NodeList eList = listNode.getElementsByTagName("WebElement");
                for (int i = 0; i < eList.getLength(); i++) {
                    Element eNode = (Element) eList.item(i);
                    eclWebElement eItem = new eclWebElement();
                    eItem.loadXML(eNode);
                    tItem.addWebElement(eItem);
                }
                themes.addElement(tItem);
            }

            // Page groups and page lists are cleared and reloaded the same way. Each WebPageList
            // element becomes one language's page set in the shared pageSets.
            pageGroups.clear();
            NodeList gList = listNode.getElementsByTagName("WebPageGroup");
            for (int i = 0; i < gList.getLength(); i++) {
                Element gNode = (Element) gList.item(i);
                eclWebPageGroup gItem = new eclWebPageGroup();
                gItem.loadXML(gNode);
                pageGroups.addElement(gItem);
            }

            pageSets.clear();
            NodeList pList = listNode.getElementsByTagName("WebPageList");
            for (int i = 0; i < pList.getLength(); i++) {
                Element pNode = (Element) pList.item(i);
                eclWebPageList pItem = new eclWebPageList();
                pItem.loadXML(pNode);
                pageSets.addElement(pItem);
            }

            // prefer the English page list, otherwise fall back to the first one
            if (getWebPageListCount() > 1) {
                pages = getWebPageList("en");
            }
            // With three lists and none in en, getWebPageList("en") returns an empty new list, its
            // count is 0, so list 0 is used. With exactly one list, list 0 is used whatever its
            // language. Only this instance's pages field changes here; other instances keep theirs
            // until init or setWebPages.
            if (pages.getWebPageCount() == 0 || getWebPageListCount() == 1) {
                pages = getWebPageList(0);
            }

            // A chosen list with no pages counts as a failed load. The status stays false with
            // this message, so loadXMLFile returns false and a later call tries the file again.
            if (pages.getWebPageCount() <= 0) {
                status.setStatus(false,"Error: loading web page definitions from the template database file.");
                return;
            }

            // Success is set only after themes, groups and pages are all in place. That is the
            // state other callers of loadXMLFile wait for.
            status.setStatus(true, "ok");

        } catch (Exception e) {
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclWebTemplate::loadXML Exception", "Error loading site definitions from the template database file.", e);
            status.setStatus(false, "Error: loading site definitions from the template database file.");
        }
    }

    /**
     * Create XML
     *
     * @param request web template request
     * @param listNode list item
     * @return create XML element
     */
    protected Element createXML(Document request, Element listNode) {
        // Builds a WebTemplate element under listNode with one text child per setting, using the
        // same element names loadXML reads. Saving and then reloading therefore returns the same
        // values.
        Element WebTemplate = eclSystem.createElement(request, listNode, "WebTemplate");
        Element elem;

        // Booleans are written as Yes or No, matching loadXML, which treats only No as false.
        if (isHideEclipsePN()) {
            elem = eclSystem.createTextElement(request, WebTemplate, "HideEclipsePN", "Yes");
        } else {
            elem = eclSystem.createTextElement(request, WebTemplate, "HideEclipsePN", "No");
        }
        elem = eclSystem.createTextElement(request, WebTemplate, "BaseColor", getBaseColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "BorderColor", getBorderColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ContrastColor", getContrastColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "AccentColor", getAccentColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "BgColor", getBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "BgImage", getBgImage());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextColor", getTextColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextFont", getTextFont());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextSize", getTextSize());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextReverseColor", getTextReverseColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextSizeSmall", getTextSizeSmall());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextSizeLarge", getTextSizeLarge());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextHoverColor", getTextHoverColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextHoverStyle", getTextHoverStyle());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextHoverWeight", getTextHoverWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextLinkColor", getTextLinkColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextLinkStyle", getTextLinkStyle());
        elem = eclSystem.createTextElement(request, WebTemplate, "TextLinkWeight", getTextLinkWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "TitleTextColor", getTitleTextColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "TitleTextFont", getTitleTextFont());
        elem = eclSystem.createTextElement(request, WebTemplate, "TitleTextSize", getTitleTextSize());
        elem = eclSystem.createTextElement(request, WebTemplate, "TitleTextWeight", getTitleTextWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "TitleBgColor", getTitleBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CrumbTextColor", getCrumbTextColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CrumbTextFont", getCrumbTextFont());
        elem = eclSystem.createTextElement(request, WebTemplate, "CrumbTextSize", getCrumbTextSize());
        elem = eclSystem.createTextElement(request, WebTemplate, "CrumbTextWeight", getCrumbTextWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "CrumbBgColor", getCrumbBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CrumbHoverColor", getCrumbHoverColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CrumbHoverStyle", getCrumbHoverStyle());
        elem = eclSystem.createTextElement(request, WebTemplate, "DescTextColor", getDescTextColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "DescTextFont", getDescTextFont());
        elem = eclSystem.createTextElement(request, WebTemplate, "DescTextSize", getDescTextSize());
        elem = eclSystem.createTextElement(request, WebTemplate, "DescTextWeight", getDescTextWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "DescBgColor", getDescBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryTextColor", getCategoryTextColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryTextFont", getCategoryTextFont());
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryTextSize", getCategoryTextSize());
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryTextWeight", getCategoryTextWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryBgColor", getCategoryBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryHoverColor", getCategoryHoverColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryHoverStyle", getCategoryHoverStyle());
        elem = eclSystem.createTextElement(request, WebTemplate, "TableHeadTextColor", getTableHeadTextColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "TableHeadTextFont", getTableHeadTextFont());
        elem = eclSystem.createTextElement(request, WebTemplate, "TableHeadTextSize", getTableHeadTextSize());
        elem = eclSystem.createTextElement(request, WebTemplate, "TableHeadTextWeight", getTableHeadTextWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "TableHeadBgColor", getTableHeadBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "TableBgColor", getTableBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ButtonTextColor", getButtonTextColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ButtonTextFont", getButtonTextFont());
        elem = eclSystem.createTextElement(request, WebTemplate, "ButtonTextSize", getButtonTextSize());
        elem = eclSystem.createTextElement(request, WebTemplate, "ButtonTextWeight", getButtonTextWeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "ButtonBgColor", getButtonBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ButtonBarBgColor", getButtonBarBgColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ScrollbarBaseColor", getScrollbarBaseColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ScrollbarArrowColor", getScrollbarArrowColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ScrollbarTrackColor", getScrollbarTrackColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ScrollbarShadowColor", getScrollbarShadowColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "ScrollbarDarkshadowColor", getScrollbarDarkshadowColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "LeftMargin", getLeftMargin());
        elem = eclSystem.createTextElement(request, WebTemplate, "TopMargin", getTopMargin());
        elem = eclSystem.createTextElement(request, WebTemplate, "DefaultPage", getDefaultPage());
        elem = eclSystem.createTextElement(request, WebTemplate, "ServerURL", getServerURL());

        // new site style additions
        elem = eclSystem.createTextElement(request, WebTemplate, "SiteWidth", getSiteWidth());
        elem = eclSystem.createTextElement(request, WebTemplate, "SiteBorderWidth", getSiteBorderWidth());
        elem = eclSystem.createTextElement(request, WebTemplate, "SiteBorderColor", getSiteBorderColor());
        elem = eclSystem.createTextElement(request, WebTemplate, "StyleSheet", getStyleSheet());
        elem = eclSystem.createTextElement(request, WebTemplate, "DefaultTitle", getDefaultTitle());
        elem = eclSystem.createTextElement(request, WebTemplate, "DefaultDescription", getDefaultDescription());
        elem = eclSystem.createTextElement(request, WebTemplate, "DefaultKeywords", getDefaultKeywords());
        elem = eclSystem.createTextElement(request, WebTemplate, "SiteAlign", getSiteAlign());
        elem = eclSystem.createTextElement(request, WebTemplate, "SiteValign", getSiteValign());

        // page editor sizes
        elem = eclSystem.createTextElement(request, WebTemplate, "PageEditorHeight", getPageEditorHeight());
        elem = eclSystem.createTextElement(request, WebTemplate, "PageEditorWidth", getPageEditorWidth());

        // user defined stuff
        elem = eclSystem.createTextElement(request, WebTemplate, "UserDef1", getUserDef1());
        elem = eclSystem.createTextElement(request, WebTemplate, "UserDef2", getUserDef2());
        elem = eclSystem.createTextElement(request, WebTemplate, "UserDef3", getUserDef3());
        elem = eclSystem.createTextElement(request, WebTemplate, "UserDef4", getUserDef4());

        // site specific additions
        if (isProductThumbGrid()) {
            elem = eclSystem.createTextElement(request, WebTemplate, "ProductThumbGrid", "Yes");
        } else {
            elem = eclSystem.createTextElement(request, WebTemplate, "ProductThumbGrid", "No");
        }
        // Integers are turned into text with eclSystem.IntToString so that loadXML can read them
        // back with StringToInt.
        elem = eclSystem.createTextElement(request, WebTemplate, "ProductGridColumns", eclSystem.IntToString(getProductGridColumns()));
        if (isCategoryThumbGrid()) {
            elem = eclSystem.createTextElement(request, WebTemplate, "CategoryThumbGrid", "Yes");
        } else {
            elem = eclSystem.createTextElement(request, WebTemplate, "CategoryThumbGrid", "No");
        }
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryGridColumns", eclSystem.IntToString(getCategoryGridColumns()));
        elem = eclSystem.createTextElement(request, WebTemplate, "CategoryDisplayLevels", eclSystem.IntToString(getCategoryDisplayLevels()));

        // themes
        Element eList = eclSystem.createElement(request, WebTemplate, "WebThemes");
        // Sorting changes the shared themes vector in place. After a save, getWebTheme(0) and
        // therefore getDefaultTheme may return a different theme than before, for every instance.
        Comparator comp = new WebThemeComparator();
        QuickSort.sort(themes, comp, true);
        for (int i = 0; i < getWebThemeCount(); i++) {
            getWebTheme(i).createXML(request, eList);
        }

        // page groups
        Element gList = eclSystem.createElement(request, WebTemplate, "WebPageGroups");
        // The page groups get the same in-place sort of the shared vector before each group writes
        // its own XML under WebPageGroups.
        Comparator gcomp = new WebPageGroupComparator();
        QuickSort.sort(pageGroups, gcomp, true);
        for (int i = 0; i < getWebPageGroupCount(); i++) {
            getWebPageGroup(i).createXML(request, gList);
        }

        // page lists
        for (int i = 0; i < getWebPageListCount(); i++) {
            getWebPageList(i).createDocElement(request, WebTemplate);
        }

        return WebTemplate;
    }

    /**
     * Save XML
     *
     * @param subDir sub directory
     * @param extFile external file
     * @return true if written
     */
    public boolean saveXML(String subDir, String extFile) {
        // Holds outputLock for the whole build and write, so a CSS or sitemap write from another
        // thread cannot run at the same time.
        synchronized (outputLock) {
            try {
                // A fresh SP_XML document is built on each call, and its root element receives the
                // WebTemplate subtree.
                Document request = eclSystem.createDocumentSPXML();
                Element SP_XML = request.getDocumentElement();
                createXML(request, SP_XML);

                // get the target directory
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;

                // make sure the target directory exists
                File XMLFileDir = new File(fileDir);
                // mkdir creates only the last directory level, so the parent of subDir must
                // already exist. If the directory cannot be created, the failure shows up as a
                // write error below.
                if ( (!XMLFileDir.exists())) {
                    XMLFileDir.mkdir();
                }

                // The path passed to XMLWriteDoc is subDir, a separator and extFile. It does not
                // use the absolute fileDir built above for the directory check.
                boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile);
                if (!ok) {
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,"eclWebTemplate::saveXML Error","Error writing XML to file: " + extFile);
                }
                // Returns false for a reported write failure and for an exception, and each case
                // is logged as severe with the file name.
                return ok;
            } catch(Exception e) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,"eclWebTemplate::saveXML Exception","Error writing XML to file: " + extFile,e);
                return false;
            }
        }
    }

    /**
     * Load XML File
     *
     * @param xmlName XML name
     * @return true if loaded
     */
    public boolean loadXMLFile(String xmlName) {
        // The default folder is WEB-INF under the local dir.
        return loadXMLFile("WEB-INF",xmlName);
    }

    /**
     * Load XML File
     *
     * @param subDir sub directory
     * @param xmlName XML name
     * @return true if loaded
     */
    public boolean loadXMLFile(String subDir, String xmlName) {

        // Fast path without locking. Once any load has succeeded, later calls only reset this
        // instance's session state and report success.
        if (status.isSuccess()) {
            // already initialized so do a quick reset and ok
            init();
            return true;
        }

        // Only one thread at a time gets past this point. The success test is repeated inside
        // because another thread may have finished loading while this one waited for the lock.
        synchronized (inputLock) {

            // double check that we aren't already initialized
            if (status.isSuccess()) {
                // already initialized so do a quick reset and ok
                init();
                return true;
            }

            // Example: subDir WEB-INF and xmlName template.xml give the local dir, a separator,
            // WEB-INF, a separator and template.xml. An empty subDir gives the local dir, a
            // separator and template.xml.
            String source = eclSystem.getLocalDir();
            if (subDir.length() > 0) {
                source += eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
            } else {
                source += eclSystem.getDirSep() + xmlName;
            }

            // check if we are already in the process of initializing
            if (!status.isSuccess() && status.getMessage().equalsIgnoreCase("initializing")) {
                // wait in a loop for up to 72 seconds
                for (int i = 0; i < 36; i++) {
                    // Each pass logs a note and sleeps 2 seconds, so 36 passes bound the wait at
                    // 72 seconds. The loop ends early as soon as the shared status turns
                    // successful.
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Info,"eclWebTemplate::loadXMLFile warning", "Attempted web template init while already in progress");
                    try {
                        Thread.sleep(1000 * 2);
                    } catch (Exception e) {
                        eclSystem.alert(LogCategory.SysConfig, LogLevel.Info,"eclWebTemplate::loadXMLFile warning", "Sleep exception - " + e.getMessage(),e);
                    }
                    if (status.isSuccess()) {
                        break;
                    }
                }
                // After waiting, the method calls init and reports true whether or not the other
                // load succeeded.
                init();
                return true;
            }

            // start thread locked section
            status.setStatus(false, "initializing");

            try {
                // The Xerces DOMParser reads the file path directly. Only the first WebTemplate
                // element in the parsed document is used.
                DOMParser parser = new DOMParser();
                parser.parse(source);

                Document doc = parser.getDocument();
                NodeList templateNodes = doc.getElementsByTagName("WebTemplate");
                // A document with no WebTemplate element is a failed load with its own status
                // message, and the method returns false.
                if ( !(templateNodes.getLength() > 0)) {
                    status.setStatus(false, "No WebTemplate element in template XML file");
                    return false;
                }
                this.loadXML( (Element) templateNodes.item(0));
                // loadXML reports problems through the shared status, not by throwing, so the
                // status is checked here and a failed load becomes a false return.
                if (!status.isSuccess()) {
                    return false;
                }

            } catch (Exception e) {
                // Parse and I/O errors are logged at error level with the file name. The status is
                // left false, so a later call tries the file again.
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Error,"eclWebTemplate::loadXMLFile() Exception Error", "Error communication with template XML file " + xmlName + " - " + e.getMessage(),e);
                status.setStatus(false, "Error communication with template XML file");
                return false;
            }

            return true;
        }
    }

    /**
     * Save CSS file
     *
     * @return true if written
     */
    public boolean saveCSSFile() {
        // Writes silver.css into a style folder under the local dir, creating the folder if
        // needed, while holding the shared outputLock.
        synchronized (outputLock) {

            String cssFileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + "style";
            String cssFile = cssFileDir + eclSystem.getDirSep() + "silver.css";

            try {

                // make sure directory exists
                File dir = new File(cssFileDir);
                if (! (dir.exists())) {
                    dir.mkdir();
                }

                boolean ok = CSSWriteDoc(cssFile);
                if (!ok) {
                    System.out.println("eclWebTemplate::saveCSSFile - Error writing CSS to file: " + cssFile);
                }
                return ok;
            } catch (Exception e) {
                // Failures are printed to standard output rather than sent through
                // eclSystem.alert, and the method returns false.
                System.out.println(e);
                System.out.println("eclWebTemplate::saveCSSFile - Exception Error: " + e.getMessage());
                System.out.println("eclWebTemplate::saveCSSFile - Error writing data to file: " + cssFile);
                return false;
            }
        }
    }

    /**
     * CSS Write Document
     *
     * @param file external file
     * @return true if written
     */
    private boolean CSSWriteDoc(String file) {
        // Builds the stylesheet one rule at a time from the current static style values and the
        // current theme. The FileWriter is opened with append set to false, so each call replaces
        // the previous file content.
        try {
            FileWriter outFile = new FileWriter(file, false);

            // body always gets font-family, font-size and color, even when those settings are
            // empty. The background color and image are added only when set.
            outFile.write("body { ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("font-size: " + getTextSize() + "; ");
            outFile.write("color: " + getTextColor() + "; ");
            if (getBgColor().length() > 0) {
                outFile.write("background-color: " + getBgColor() + "; ");
            }
            if (getBgImage().length() > 0) {
                outFile.write("background-image: url(" + getBgImage() + "); ");
            }
            outFile.write("}\r\n");

            // The headings reuse the main text font and color. h1 takes the title text size, while
            // h2 and h3 both take the large text size.
            outFile.write("h1, .header1 { ");
            outFile.write("font-size: " + getTitleTextSize() + "; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("line-height: normal; ");
            outFile.write("font-weight: bold; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("}\r\n");

            outFile.write("h2, .header2 { ");
            outFile.write("font-size: " + getTextSizeLarge() + "; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("line-height: normal; ");
            outFile.write("font-weight: bold; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("}\r\n");

            outFile.write("h3, .header3 { ");
            outFile.write("font-size: " + getTextSizeLarge() + "; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("line-height: normal; ");
            outFile.write("font-weight: bold; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("}\r\n");

            // Plain links and hovered links take color, decoration and weight straight from the
            // text link and text hover settings, with no empty checks.
            outFile.write("a:link, a:visited, a:active { ");
            outFile.write("color: " + getTextLinkColor() + "; ");
            outFile.write("text-decoration: " + getTextLinkStyle() + "; ");
            outFile.write("font-weight: " + getTextLinkWeight() + "; ");
            outFile.write("}\r\n");

            outFile.write("a:hover { ");
            outFile.write("color: " + getTextHoverColor() + "; ");
            outFile.write("text-decoration: " + getTextHoverStyle() + "; ");
            outFile.write("font-weight: " + getTextHoverWeight() + "; ");
            outFile.write("}\r\n");

            // The breadcrumb link rules add each crumb property only when it is non-empty. The
            // normal state uses the general link color and style; the hover rule below uses the
            // crumb hover values instead.
            outFile.write("a.breadcrumblink, a.breadcrumblink:link, a.breadcrumblink:active, a.breadcrumblink:visited { ");
            if (getCrumbTextFont().length() > 0) {
                outFile.write("font-family: " + getCrumbTextFont() + "; ");
            }
            if (getCrumbTextSize().length() > 0) {
                outFile.write("font-size: " + getCrumbTextSize() + "; ");
            }
            if (getCrumbTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCrumbTextWeight() + "; ");
            }
            if (getCrumbBgColor().length() > 0) {
                outFile.write("background-color: " + getCrumbBgColor() + "; ");
            }
            if (getTextLinkColor().length() > 0) {
                outFile.write("color: " + getTextLinkColor() + "; ");
            }
            if (getTextLinkStyle().length() > 0) {
                outFile.write("text-decoration: " + getTextLinkStyle() + "; ");
            }
            outFile.write("padding-left: 2px; ");
            outFile.write("padding-right: 2px; ");
            outFile.write("}\r\n");

            outFile.write("a.breadcrumblink:hover { ");
            if (getCrumbTextFont().length() > 0) {
                outFile.write("font-family: " + getCrumbTextFont() + "; ");
            }
            if (getCrumbTextSize().length() > 0) {
                outFile.write("font-size: " + getCrumbTextSize() + "; ");
            }
            if (getCrumbTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCrumbTextWeight() + "; ");
            }
            if (getCrumbBgColor().length() > 0) {
                outFile.write("background-color: " + getCrumbBgColor() + "; ");
            }
            if (getCrumbHoverColor().length() > 0) {
                outFile.write("color: " + getCrumbHoverColor() + "; ");
            }
            if (getCrumbHoverStyle().length() > 0) {
                outFile.write("text-decoration: " + getCrumbHoverStyle() + "; ");
            }
            outFile.write("padding-left: 2px; ");
            outFile.write("padding-right: 2px; ");
            outFile.write("}\r\n");

            // The plain breadcrumb class uses the crumb text color rather than the link color.
            // Like the link rules, it gets fixed 2px side padding.
            outFile.write(".breadcrumb { ");
            if (getCrumbTextFont().length() > 0) {
                outFile.write("font-family: " + getCrumbTextFont() + "; ");
            }
            if (getCrumbTextSize().length() > 0) {
                outFile.write("font-size: " + getCrumbTextSize() + "; ");
            }
            if (getCrumbTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCrumbTextWeight() + "; ");
            }
            if (getCrumbTextColor().length() > 0) {
                outFile.write("color: " + getCrumbTextColor() + "; ");
            }
            if (getCrumbBgColor().length() > 0) {
                outFile.write("background-color: " + getCrumbBgColor() + "; ");
            }
            outFile.write("padding-left: 2px; ");
            outFile.write("padding-right: 2px; ");
            outFile.write("}\r\n");

            // a.category takes the text link decoration. Its link, visited and active states below
            // always get text-decoration none.
            outFile.write("a.category { ");
            if (getCategoryTextFont().length() > 0) {
                outFile.write("font-family: " + getCategoryTextFont() + "; ");
            }
            if (getCategoryTextSize().length() > 0) {
                outFile.write("font-size: " + getCategoryTextSize() + "; ");
            }
            if (getCategoryTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCategoryTextWeight() + "; ");
            }
            if (getCategoryTextColor().length() > 0) {
                outFile.write("color: " + getCategoryTextColor() + "; ");
            }
            if (getCategoryBgColor().length() > 0) {
                outFile.write("background-color: " + getCategoryBgColor() + "; ");
            }
            outFile.write("text-decoration: " + getTextLinkStyle() + "; ");
            outFile.write("}\r\n");

            outFile.write("a.category:link, a.category:visited, a.category:active { ");
            if (getCategoryTextFont().length() > 0) {
                outFile.write("font-family: " + getCategoryTextFont() + "; ");
            }
            if (getCategoryTextSize().length() > 0) {
                outFile.write("font-size: " + getCategoryTextSize() + "; ");
            }
            if (getCategoryTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCategoryTextWeight() + "; ");
            }
            if (getCategoryTextColor().length() > 0) {
                outFile.write("color: " + getCategoryTextColor() + "; ");
            }
            if (getCategoryBgColor().length() > 0) {
                outFile.write("background-color: " + getCategoryBgColor() + "; ");
            }
            outFile.write("text-decoration: none; ");
            outFile.write("}\r\n");

            // The hover and active-category rules take color and decoration from the category
            // hover settings, each written only when set.
            outFile.write("a.category:hover, .categoryActive, a.categoryActive:link, a.categoryActive:visited, a.categoryActive:active, a.categoryActive:hover { ");
            if (getCategoryTextFont().length() > 0) {
                outFile.write("font-family: " + getCategoryTextFont() + "; ");
            }
            if (getCategoryTextSize().length() > 0) {
                outFile.write("font-size: " + getCategoryTextSize() + "; ");
            }
            if (getCategoryTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCategoryTextWeight() + "; ");
            }
            if (getCategoryBgColor().length() > 0) {
                outFile.write("background-color: " + getBaseColor() + "; ");
            }
            if (getCategoryHoverColor().length() > 0) {
                outFile.write("color: " + getCategoryHoverColor() + "; ");
            }
            if (getCategoryHoverStyle().length() > 0) {
                outFile.write("text-decoration: " + getCategoryHoverStyle() + "; ");
            }
            outFile.write("}\r\n");

            outFile.write(".category { ");
            if (getCategoryTextFont().length() > 0) {
                outFile.write("font-family: " + getCategoryTextFont() + "; ");
            }
            if (getCategoryTextSize().length() > 0) {
                outFile.write("font-size: " + getCategoryTextSize() + "; ");
            }
            if (getCategoryTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCategoryTextWeight() + "; ");
            }
            if (getCategoryTextColor().length() > 0) {
                outFile.write("color: " + getCategoryTextColor() + "; ");
            }
            if (getCategoryBgColor().length() > 0) {
                outFile.write("background-color: " + getCategoryBgColor() + "; ");
            }
            outFile.write("}\r\n");

            outFile.write(".categoryHead { ");
            if (getCategoryTextFont().length() > 0) {
                outFile.write("font-family: " + getCategoryTextFont() + "; ");
            }
            if (getCategoryTextSize().length() > 0) {
                outFile.write("font-size: " + getCategoryTextSize() + "; ");
            }
            if (getCategoryTextWeight().length() > 0) {
                outFile.write("font-weight: " + getCategoryTextWeight() + "; ");
            }
            if (getCategoryTextColor().length() > 0) {
                outFile.write("color: " + getCategoryTextColor() + "; ");
            }
            outFile.write("}\r\n");

            // Spacers and bars use the border color at fixed heights of 1px and 5px.
            outFile.write(".categorySpacer { ");
            outFile.write("background-color: " + getBorderColor() + "; ");
            outFile.write("height: 1px; ");
            outFile.write("}\r\n");

            // Footer and reverse-text links use the reverse text color and switch to the contrast
            // color on hover. Footers use the small size; reverse text uses the normal size.
            outFile.write("a.footer:link, a.footer:visited, a.footer:active, .footer { ");
            outFile.write("font-size:  " + getTextSizeSmall() + "; ");
            outFile.write("color: " + getTextReverseColor() + "; ");
            outFile.write("text-decoration: " + getTextLinkStyle() + "; ");
            outFile.write("font-weight: " + getTextLinkWeight() + "; ");
            outFile.write("}\r\n");

            outFile.write("a.footer:hover { ");
            outFile.write("color: " + getContrastColor() + "; ");
            outFile.write("font-size:  " + getTextSizeSmall() + "; ");
            outFile.write("text-decoration: " + getTextHoverStyle() + "; ");
            outFile.write("font-weight: " + getTextHoverWeight() + "; ");
            outFile.write("}\r\n");

            outFile.write("a.reverseText:link, a.reverseText:visited, a.reverseText:active, .reverseText { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("color: " + getTextReverseColor() + "; ");
            outFile.write("text-decoration: " + getTextLinkStyle() + "; ");
            outFile.write("font-weight: " + getTextLinkWeight() + "; ");
            outFile.write("}\r\n");

            outFile.write("a.reverseText:hover { ");
            outFile.write("color: " + getContrastColor() + "; ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("text-decoration: " + getTextHoverStyle() + "; ");
            outFile.write("font-weight: " + getTextHoverWeight() + "; ");
            outFile.write("}\r\n");

            // The banner and body spacer use fixed colors and sizes that no template setting
            // changes.
            outFile.write(".banner { ");
            outFile.write("background-color: #dcdddd; ");
            outFile.write("width: 210px; ");
            outFile.write("height: 104px; ");
            outFile.write("}\r\n");

            outFile.write(".bar { ");
            outFile.write("background-color: " + getBorderColor() + "; ");
            outFile.write("height: 5px; ");
            outFile.write("}\r\n");

            outFile.write(".bodySpacer { ");
            outFile.write("background-color: #dcdddd; ");
            outFile.write("height: 1px; ");
            outFile.write("}\r\n");

            // The button rules add each property only when set. .button_sm always uses 9px instead
            // of the button text size.
            outFile.write(".button { ");
            if (getButtonTextFont().length() > 0) {
                outFile.write("font-family: " + getButtonTextFont() + "; ");
            }
            if (getButtonTextSize().length() > 0) {
                outFile.write("font-size: " + getButtonTextSize() + "; ");
            }
            if (getButtonTextWeight().length() > 0) {
                outFile.write("font-weight: " + getButtonTextWeight() + "; ");
            }
            if (getButtonTextColor().length() > 0) {
                outFile.write("color: " + getButtonTextColor() + "; ");
            }
            if (getButtonBgColor().length() > 0) {
                outFile.write("background-color: " + getButtonBgColor() + "; ");
            }
            outFile.write("}\r\n");

            outFile.write(".button_sm { ");
            if (getButtonTextFont().length() > 0) {
                outFile.write("font-family: " + getButtonTextFont() + "; ");
            }
            if (getButtonTextWeight().length() > 0) {
                outFile.write("font-weight: " + getButtonTextWeight() + "; ");
            }
            if (getButtonTextColor().length() > 0) {
                outFile.write("color: " + getButtonTextColor() + "; ");
            }
            if (getButtonBgColor().length() > 0) {
                outFile.write("background-color: " + getButtonBgColor() + "; ");
            }
            outFile.write("font-size: 9px; ");
            outFile.write("}\r\n");

            // The button bar falls back to #c7c8c9 when no bar color is set.
            outFile.write(".button_bar { ");
            if (getButtonBarBgColor().length() > 0) {
                outFile.write("background-color:" + getButtonBarBgColor());
            } else {
                outFile.write("background-color: #c7c8c9; ");
            }
            outFile.write("}\r\n");

            outFile.write(".copyright { ");
            outFile.write("font-size: " + getTextSizeSmall() + "; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("color: " + getTextReverseColor() + "; ");
            outFile.write("line-height: 120%; ");
            outFile.write("}\r\n");

            outFile.write("dt { ");
            outFile.write("font-weight: bold; ");
            outFile.write("}\r\n");

            outFile.write(".error { ");
            outFile.write("font-size: " + getTextSizeLarge() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("line-height: normal; ");
            outFile.write("color: red; ");
            outFile.write("}\r\n");

            // Input fields draw a 1px solid border in the text hover color. The highlighted
            // variant adds a fixed pale yellow background.
            outFile.write(".inputFieldBody, .inputField { ");
            outFile.write("border: 1px " + getTextHoverColor() + " solid; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("font-size: " + getTextSize() + "; ");
            outFile.write("margin-top: auto; ");
            outFile.write("margin-right: auto; ");
            outFile.write("margin-bottom: auto; ");
            outFile.write("margin-left: auto; ");
            outFile.write("padding-left: 2px; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("}\r\n");

            outFile.write(".inputFieldBodyHighlight { ");
            outFile.write("border: 1px " + getTextHoverColor() + " solid; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("font-size: " + getTextSize() + "; ");
            outFile.write("margin-top: auto; ");
            outFile.write("margin-right: auto; ");
            outFile.write("margin-bottom: auto; ");
            outFile.write("margin-left: auto; ");
            outFile.write("padding-left: 2px; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("background-color: #ffffbb; ");
            outFile.write("}\r\n");

            // The image path goes one level up from the style folder, because CSS resolves url()
            // against the stylesheet's own location, and then into the icon dir from
            // eclSystem.getIconDir.
            outFile.write(".inputFieldSearch { ");
            outFile.write("background-image: url(../" + eclSystem.getIconDir() + "/search_box.gif); ");
            outFile.write("font-size: " + getTextSizeSmall() + "; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("border: 1px solid " + getTextHoverColor() + "; ");
            outFile.write("padding-left: 3px; ");
            outFile.write("}\r\n");

            outFile.write(".inputQtyBody { ");
            outFile.write("border: 1px " + getTextHoverColor() + " solid; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("font-size: " + getTextSize() + "; ");
            outFile.write("margin-top: auto; ");
            outFile.write("margin-right: auto; ");
            outFile.write("margin-bottom: auto; ");
            outFile.write("margin-left: auto; ");
            outFile.write("padding-left: 2px; ");
            outFile.write("width: 30px; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("}\r\n");

            outFile.write("select, .selectBody { ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("font-size: " + getTextSize() + "; ");
            outFile.write("}\r\n");

            outFile.write(".items { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("}\r\n");

            outFile.write("li { ");
            outFile.write("list-style-position: outside; ");
            outFile.write("list-style-type: square; ");
            outFile.write("}\r\n");

            outFile.write(".line { ");
            outFile.write("background-color:  " + getBorderColor() + "; ");
            outFile.write("}\r\n");

            // The loading panel takes its background from the current theme's body element, or
            // white when that element has no background color. This is the only rule that reads a
            // theme, so the CSS output depends on which theme getCurrentTheme returns.
            outFile.write(".loading { ");
            outFile.write("position: absolute; ");
            outFile.write("width: 500px; ");
            outFile.write("height: 300px; ");
            outFile.write("z-index: 8; ");
            outFile.write("left: 0px; ");
            outFile.write("border: 0px none " + getBorderColor() + "; ");
            outFile.write("top: 70px; ");
            if (getWebElement("body").getBgColor().length() > 0) {
                outFile.write("background-color: " + getWebElement("body").getBgColor() + "; ");
            } else {
                outFile.write("background-color: #FFFFFF; ");
            }
            outFile.write("}\r\n");

            outFile.write(".pageContents { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("line-height: normal; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("}\r\n");

            outFile.write(".pageContentsBold { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: bold; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("line-height: normal; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("}\r\n");

            outFile.write(".pageContentsLabel { ");
            outFile.write("font-size: " + getTextSizeLarge() + "; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("font-weight: bold; ");
            outFile.write("line-height: 105%; ");
            outFile.write("}\r\n");

            // The page description properties are optional, like the crumb and category ones. They
            // are followed by a fixed top alignment and a 15px top margin.
            outFile.write(".pageDescription { ");
            if (getDescTextFont().length() > 0) {
                outFile.write("font-family: " + getDescTextFont() + "; ");
            }
            if (getDescTextSize().length() > 0) {
                outFile.write("font-size: " + getDescTextSize() + "; ");
            }
            if (getDescTextWeight().length() > 0) {
                outFile.write("font-weight: " + getDescTextWeight() + "; ");
            }
            if (getDescTextColor().length() > 0) {
                outFile.write("color: " + getDescTextColor() + "; ");
            }
            if (getDescBgColor().length() > 0) {
                outFile.write("background-color: " + getDescBgColor() + "; ");
            }
            outFile.write("vertical-align: top; ");
            outFile.write("margin-top: 15px; ");
            outFile.write("line-height: normal; ");
            outFile.write("}\r\n");

            outFile.write(".pageMsg { ");
            outFile.write("font-size:  " + getTextSizeLarge() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("color: red; ");
            outFile.write("}\r\n");

            outFile.write(".pageSmall { font-size: " + getTextSizeSmall() + "; ");
            outFile.write("}\r\n");

            outFile.write(".pageSmallBold { ");
            outFile.write("font-size: " + getTextSizeSmall() + "; ");
            outFile.write("font-weight: bold; ");
            outFile.write("line-height: normal; ");
            outFile.write("}\r\n");

            // The page title properties come from the title settings, each written only when set,
            // with a fixed 110% line height.
            outFile.write(".pageTitle { ");
            if (getTitleTextFont().length() > 0) {
                outFile.write("font-family: " + getTitleTextFont() + "; ");
            }
            if (getTitleTextSize().length() > 0) {
                outFile.write("font-size: " + getTitleTextSize() + "; ");
            }
            if (getTitleTextWeight().length() > 0) {
                outFile.write("font-weight: " + getTitleTextWeight() + "; ");
            }
            if (getTitleTextColor().length() > 0) {
                outFile.write("color: " + getTitleTextColor() + "; ");
            }
            if (getTitleBgColor().length() > 0) {
                outFile.write("background-color: " + getTitleBgColor() + "; ");
            }
            outFile.write("line-height: 110%; ");
            outFile.write("}\r\n");

            outFile.write(".pageNav { ");
            outFile.write("}\r\n");

            outFile.write("td, label { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("}\r\n");

            outFile.write("table.border_dark, tr.border_dark, td.border_dark { ");
            outFile.write("border-width: 1px; ");
            outFile.write("border-style: solid; ");
            outFile.write("border-color: " + getBorderColor() + "; ");
            outFile.write("}\r\n");

            outFile.write("td.contents { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("padding-right: 20px; ");
            outFile.write("}\r\n");

            outFile.write("td.contentsBold_sm { ");
            outFile.write("font-size: " + getTextSizeSmall() + "; ");
            outFile.write("font-weight: bold; ");
            outFile.write("}\r\n");

            outFile.write("td.contents_sm { ");
            outFile.write("font-size: " + getTextSizeSmall() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("}\r\n");

            outFile.write("td.formLabel { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: normal; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("}\r\n");

            outFile.write("td.formLabelBold { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: bold; ");
            outFile.write("color: " + getTextColor() + "; ");
            outFile.write("}\r\n");

            outFile.write("td.grayborder { ");
            outFile.write("border-width: 1px; ");
            outFile.write("border-style: solid; ");
            outFile.write("border-color: #666666; ");
            outFile.write("}\r\n");

            outFile.write("td.menuList { ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: bold; ");
            outFile.write("font-family: " + getTextFont() + "; ");
            outFile.write("line-height: normal; ");
            outFile.write("}\r\n");

            // td.tableHeader always uses white text. The th rule below takes the table head
            // settings instead.
            outFile.write("td.tableHeader { ");
            outFile.write("color: #ffffff; ");
            outFile.write("font-size:  " + getTextSize() + "; ");
            outFile.write("font-weight: bold; ");
            outFile.write("}\r\n");

            outFile.write("td.tablebg { ");
            outFile.write("background-color: " + getTableBgColor());
            outFile.write("}\r\n");

            outFile.write("th { ");
            if (getTableHeadTextFont().length() > 0) {
                outFile.write("font-family: " + getTableHeadTextFont() + "; ");
            }
            if (getTableHeadTextSize().length() > 0) {
                outFile.write("font-size: " + getTableHeadTextSize() + "; ");
            }
            if (getTableHeadTextWeight().length() > 0) {
                outFile.write("font-weight: " + getTableHeadTextWeight() + "; ");
            }
            if (getTableHeadTextColor().length() > 0) {
                outFile.write("color: " + getTableHeadTextColor() + "; ");
            }
            if (getTableHeadBgColor().length() > 0) {
                outFile.write("background-color: " + getTableHeadBgColor() + "; ");
            }
            outFile.write("}\r\n");

            outFile.write(".tspace { ");
            outFile.write("height: 5px; ");
            outFile.write("}\r\n");

            // .pspace uses the small text size as its height.
            outFile.write(".pspace { ");
            outFile.write("height: " + getTextSizeSmall() + "; ");
            outFile.write("}\r\n");

            outFile.write(".tzone { ");
            outFile.write("display: none; ");
            outFile.write("}\r\n");

            // end of write
            outFile.flush();
            outFile.close();

            return true;

        } catch (Exception e) {
            // Any write failure is printed and reported to saveCSSFile as false.
            System.out.println("eclSystem::CSSWriteDoc Failed: " + file + ": " + e);
            return false;
        }
    }

    /**
     * Create sitemap XML document.
     *
     * @param user user
     * @return XML
     */
    public org.w3c.dom.Document createSiteMapIndexXML(eclUser user) {
    	// Builds a sitemapindex document. It holds one entry for sitemap_pages.xml dated today,
    	// then one entry per numbered product sitemap file found under the local dir.
    	try {

    		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
    		DocumentType docType = impl.createDocumentType("sitemapindex", null, null);
    		Document map = impl.createDocument(null, "sitemapindex", docType);
    		Element Map = map.getDocumentElement();
    		Map.setAttribute("xmlns", "http://www.sitemaps.org/schemas/sitemap/0.9");

    		String serverName = eclSystem.getServerName(user);
    		if (eclSystem.isSSL_Enabled()) serverName = serverName.replace("http://", "https://");

    		Element Url = eclSystem.createElement(map, Map, "sitemap");
    		Element loc = eclSystem.createTextElement(map, Url, "loc", serverName + "/sitemap_pages.xml");
    		Element lm = eclSystem.createTextElement(map, Url, "lastmod", eclSystem.getYear(eclSystem.getCurrentDate()) + "-"
    							+ eclSystem.getMonth(eclSystem.getCurrentDate()) + "-" + eclSystem.getDay(eclSystem.getCurrentDate()));
    			// Product sitemap files are probed by number starting at 1, and the probe stops at
    			// the first number with no readable file. For example, if files 1 and 2 exist and
    			// 3 does not, there are two entries and i ends at 3.
    			int i = 1;
    			String siteCode = user.getSiteCode();
    			String productMapName = FileUtil.getProductSiteMapFileNameGzip(user.getSiteCode(), i);
    			while (eclSystem.fileReadCheck(eclSystem.getLocalDir() + eclSystem.getDirSep() + productMapName))
    			{
    			  Url = eclSystem.createElement(map, Map, "sitemap");
    			  loc = eclSystem.createTextElement(map, Url, "loc", serverName + "/" + productMapName);
    			  File file = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + productMapName);
    			  java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
    			  // Each product entry's lastmod is the file's modification time, formatted as
    			  // yyyy-MM-dd.
    			  lm = eclSystem.createTextElement(map, Url, "lastmod", sdf.format(file.lastModified()));
    			  siteCode = user.getSiteCode();
    			  productMapName = FileUtil.getProductSiteMapFileNameGzip(siteCode, ++i);
    			}

    		    if (i == 1) // if no gzip files available, get zip product sitemaps
    		    {
    		        // If i is still 1, no gzip file was found, so the same probe runs over the zip
    		        // names, and then, if those are absent too, over the uncompressed names. Only
    		        // one of the three file families therefore appears in the index.
    		        siteCode = user.getSiteCode();
    		        productMapName = FileUtil.getProductSiteMapFileNameZip(user.getSiteCode(), i);
    		        while (eclSystem.fileReadCheck(eclSystem.getLocalDir() + eclSystem.getDirSep() + productMapName))
    		        {
    		            Url = eclSystem.createElement(map, Map, "sitemap");
    		            loc = eclSystem.createTextElement(map, Url, "loc", serverName + "/" + productMapName);
    		            File file = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + productMapName);
    		            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
    		            lm = eclSystem.createTextElement(map, Url, "lastmod", sdf.format(file.lastModified()));
    		            siteCode = user.getSiteCode();
    		            productMapName = FileUtil.getProductSiteMapFileNameZip(siteCode, ++i);
    		        }
    		    }

    		    if (i == 1) // if no gzip files or zip files available, get uncompressed product sitemaps
       			{
    			  siteCode = user.getSiteCode();
    			  productMapName = FileUtil.getProductSiteMapFileName(user.getSiteCode(), i);
    			  while (eclSystem.fileReadCheck(eclSystem.getLocalDir() + eclSystem.getDirSep() + productMapName))
    			  {
    				  Url = eclSystem.createElement(map, Map, "sitemap");
    				  loc = eclSystem.createTextElement(map, Url, "loc", serverName + "/" + productMapName);
    				  File file = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + productMapName);
    				  java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
    				  lm = eclSystem.createTextElement(map, Url, "lastmod", sdf.format(file.lastModified()));
    				  siteCode = user.getSiteCode();
    				  productMapName = FileUtil.getProductSiteMapFileName(siteCode, ++i);
    			  }
    			}

    		// A document is returned even when no product sitemap exists. It then holds only the
    		// pages entry.
    		return map;
    	} catch (Exception e) {
    		// On failure the shared template status is set to false with the message, and null is
    		// returned. As a side effect, the next loadXMLFile call from any instance reloads the
    		// template.
    		status.setStatus(false, "Exception creating sitemap index: " + e.getMessage());
    		e.printStackTrace();
    	}

    	return null;
    }

	/**
	 * Computed once, when the template instance is constructed. Every page, event and category
	 * entry this instance produces carries that construction date as lastmod, not the date the
	 * sitemap is written.
	 */
	private final String siteMapToday = eclSystem.getYear(eclSystem.getCurrentDate()) + "-" + eclSystem.getMonth(eclSystem.getCurrentDate()) + "-"
									+ eclSystem.getDay(eclSystem.getCurrentDate());

	/**
	 * Collects sitemap items keyed by page type from managed pages, events, and the department,
	 * manufacturer and specials menus, starting from each menu's root item. The recurse flag
	 * decides whether sub-menus below the first level are walked.
	 */
	public Multimap<WebPageType, eclSiteMapItem> getSiteMapPages(eclEventList events, eclDrillDown deptMenu, eclMfrDrillDown mfrMenu, eclDrillDown specialsMenu, eclUser user, boolean recurse) {

		// ArrayListMultimap keeps insertion order for each key and allows duplicates, so the same
		// location can appear twice if two sources add it.
		Multimap<WebPageType, eclSiteMapItem> siteMapPages = ArrayListMultimap.create();

		// get the public pages
		siteMapAddManagedPages(siteMapPages, user);

		// get the Event pages
		siteMapAddEventPages(siteMapPages, events, user);

		// get the Department pages
		siteMapAddDeptPages(siteMapPages, deptMenu.getDrillItem(""), user, recurse);

		// get the Manufacturer pages
		siteMapAddMfrPages(siteMapPages, mfrMenu.getDrillItem(""), user, recurse);

		// get the Specials pages
		siteMapAddSpecialsPages(siteMapPages, specialsMenu.getDrillItem(""), user, recurse);

		return siteMapPages;
	}

	private void siteMapAddManagedPages(Multimap<WebPageType, eclSiteMapItem> pages, eclUser user) {

		// Excluded Page IDs
		TreeSet<String> excludedPages = new TreeSet<String>(Arrays.asList("to", "mfr", "find", "compare", "product",
														"sitemap", "newsitem", "eventdetail", "googleanalytics",
														"googleconversion", "googleecommerce", "googletagmanager", "last-page"));

		// The exclusion set is a TreeSet of strings, so IDs are matched exactly and
		// case-sensitively. A page whose ID is Product would not be excluded by it.
		for (int i = 0; i < getWebPageCount(); i++) {

			eclWebPage page = getWebPage(i);

			String pageID = page.getPageID();
			if (excludedPages.contains(pageID)) continue;
			// Pages that are inactive for this user, marked not to index in their SEO data, or
			// that require a login are left out.
			if (!page.isActive(user)) continue;

			// Include in the site map?
			if (!(page.getSEO().isIndex())) continue;
			if (page.isLoginRequired()) continue;

			String name = page.getName();
			String content = page.getContent();
			String group = page.getPageGroup().toLowerCase();
			String parent = page.getParentPageID();

			// Further exclusions: blank names, a lowercased group or a parent containing admin,
			// and content pointing at a /process handler or ending in Admin.jsp. The parent test
			// is case-sensitive; the group test is not, because the group was lowercased.
			if (name.trim().isEmpty()) continue;
			if (group.contains("admin") || parent.contains("admin")) continue;
			if (content.contains("/process") || content.endsWith("Admin.jsp"))  continue;

			eclSiteMapItem SMI = new eclSiteMapItem();
			SMI.title = name;
			SMI.loc = page.getSEO().getCanonicalURL();
			// Without a canonical URL, the location falls back to the rewritten index.jsp?path=
			// form with the page ID appended. For example, page about becomes
			// RewriteURL("index.jsp?path=about").
			if (SMI.loc.isEmpty()) SMI.loc = eclSystem.RewriteURL("index.jsp?path=" + page.getPageID());
			SMI.lastmod = siteMapToday;
			SMI.priority = page.getSEO().getPageRank();
			SMI.changefreq = page.getSEO().getChangeFrequency();
			// On an e-commerce site, pages under myaccount or with one of the listed account IDs
			// (compared ignoring case) go under Account. On other sites every kept page is
			// Content. For example, shopcart is Account on an e-commerce site and Content
			// otherwise.
			if (eclSystem.isECommerce(user)
			    && (parent.contains("myaccount") ||
			    	pageID.equalsIgnoreCase("login") ||
		  	        pageID.equalsIgnoreCase("myaccount") ||
				    pageID.equalsIgnoreCase("register") ||
				    pageID.equalsIgnoreCase("request-login") ||
				    pageID.equalsIgnoreCase("shopcart") ||
				    pageID.equalsIgnoreCase("password")))
			     pages.put(WebPageType.Account, SMI);
			else pages.put(WebPageType.Content, SMI);
		}
	}

	private void siteMapAddEventPages(Multimap<WebPageType, eclSiteMapItem> pages, eclEventList events, eclUser user) {

		// Events get a fixed priority of 1.0 and a weekly change frequency. A null list, as passed
		// by the four-argument createSiteMapXML, adds nothing.
		if (events != null) {
			for (int i = 0; i < events.getEventCount(); i++) {
				eclEvent event = events.getEvent(i);
				eclSiteMapItem SMI = new eclSiteMapItem();
				SMI.title = event.getName();
				SMI.loc = event.getRelativeURL();
				SMI.lastmod = siteMapToday;
				SMI.priority = "1.0";
				SMI.changefreq = "weekly";
				pages.put(WebPageType.Event, SMI);
			}
		}
	}

	private void siteMapAddDeptPages(Multimap<WebPageType, eclSiteMapItem> pages, eclDrillItem rootDeptMenu,  eclUser user, boolean recurse) {

		// Department pages are skipped entirely unless the user's to page is active. This check
		// repeats on every recursive call.
		if (!user.getWebPage("to").isActive()) return;

		// the parameter item is the "Department Menu", so we need to
		// process its list of contained sub-menu items
		if (!rootDeptMenu.isActive(user)) return;
		// The menu item itself must be active for the user, have at least one child and be marked
		// for indexing; otherwise none of its children are listed. This same test stops the
		// recursion at items with no children.
		if ((rootDeptMenu.getDrillItemCount() <= 0) || !(rootDeptMenu.getSEO().isIndex())) return;

		for (int i = 0; i < rootDeptMenu.getDrillItemCount(); i++) {
			eclDrillItem rootItem = rootDeptMenu.getDrillItem(i);
			if (!rootItem.isActive(user)) continue;
			eclSiteMapItem SMI = new eclSiteMapItem();
			SMI.title = rootItem.getName();
			SMI.lastmod = siteMapToday;
			SMI.priority = rootItem.getSEO().getPageRank();
			SMI.changefreq = rootItem.getSEO().getChangeFrequency();
			// A sub-menu links to the to page with its drill ID appended and is recursed into when
			// recurse is set. A leaf links to the find page with a=1 and its drill ID. Both are
			// listed as ProductCategory, with each parent before its children.
			if (rootItem.isSubMenu()) {
				SMI.loc = eclSystem.RewriteURL("index.jsp?path=to&" + rootItem.getDrillID());

				pages.put(WebPageType.ProductCategory, SMI);

				if (recurse) siteMapAddDeptPages(pages, rootItem, user, recurse);

			} else {
				SMI.loc = eclSystem.RewriteURL("index.jsp?path=find&a=1&" + rootItem.getDrillID());
				pages.put(WebPageType.ProductCategory, SMI);
			}
		}
	}

	/**
	 * Same walk as siteMapAddDeptPages but with no page gate. Both link forms get &ds=specials
	 * appended, and items are listed as SpecialsCategory.
	 */
	private void siteMapAddSpecialsPages(Multimap<WebPageType, eclSiteMapItem> pages, eclDrillItem rootSpecialsMenu, eclUser user, boolean recurse) {

		// the parameter item is the "Specials Menu", so we need to
		// process its list of contained sub-menu items
		if (!rootSpecialsMenu.isActive(user)) return;
		if ((rootSpecialsMenu.getDrillItemCount() <= 0) || !(rootSpecialsMenu.getSEO().isIndex())) return;

		for (int i = 0; i < rootSpecialsMenu.getDrillItemCount(); i++) {
			eclDrillItem rootItem = rootSpecialsMenu.getDrillItem(i);
			if (!rootItem.isActive(user)) continue;
			eclSiteMapItem SMI = new eclSiteMapItem();
			SMI.title = rootItem.getName();
			SMI.lastmod = siteMapToday;
			SMI.priority = rootItem.getSEO().getPageRank();
			SMI.changefreq = rootItem.getSEO().getChangeFrequency();
			if (rootItem.isSubMenu()) {
				SMI.loc = eclSystem.RewriteURL("index.jsp?path=to&" + rootItem.getDrillID() + "&ds=specials");

				pages.put(WebPageType.SpecialsCategory, SMI);

				if (recurse) siteMapAddSpecialsPages(pages, rootItem, user, recurse);

			} else {
				SMI.loc = eclSystem.RewriteURL("index.jsp?path=find&a=1&" + rootItem.getDrillID() + "&ds=specials");
				pages.put(WebPageType.SpecialsCategory, SMI);
			}
		}
	}

	/**
	 * Manufacturer walk, gated on the user's mfr page being active for the user. Sub-menus link to
	 * path=mfr with their drill ID; leaves link to the find page with &ds=mfr. All are listed as
	 * MfrCategory.
	 */
	private void siteMapAddMfrPages(Multimap<WebPageType, eclSiteMapItem> pages, eclMfrDrillItem rootMfrMenu, eclUser user, boolean recurse) {

		// the parameter item is the "Manufacturer Menu", so we need to
		// process its list of contained sub-menu items
		if (!user.getWebPage("mfr").isActive(user)) return;
		if (!rootMfrMenu.isActive(user)) return;
		if ((rootMfrMenu.getDrillItemCount() <= 0) || !(rootMfrMenu.getSEO().isIndex())) return;

		for (int i = 0; i < rootMfrMenu.getDrillItemCount(); i++) {
			eclMfrDrillItem rootItem = rootMfrMenu.getDrillItem(i);
			if (!rootItem.isActive(user)) continue;
			eclSiteMapItem SMI = new eclSiteMapItem();
			SMI.title = rootItem.getName();
			SMI.lastmod = siteMapToday;
			SMI.priority = rootItem.getSEO().getPageRank();
			SMI.changefreq = rootItem.getSEO().getChangeFrequency();
			if (rootItem.isSubMenu()) {
				SMI.loc = eclSystem.RewriteURL("index.jsp?path=mfr" + "&" + rootItem.getDrillID());
				pages.put(WebPageType.MfrCategory, SMI);

				if (recurse) siteMapAddMfrPages(pages, rootItem, user, recurse);

			} else {
				SMI.loc = eclSystem.RewriteURL("index.jsp?path=find&a=1&" + rootItem.getDrillID() + "&ds=mfr");
				pages.put(WebPageType.MfrCategory, SMI);
			}
		}
	}

	/**
	 * Create sitemap XML document.
	 *
	 * @param deptMenu department drill down menu
	 * @param mfrMenu manufacturer drill down menu
	 * @param specialsMenu specials drill down menu
	 * @param user user
	 * @return XML
	 */
	public org.w3c.dom.Document createSiteMapXML(eclDrillDown deptMenu, eclMfrDrillDown mfrMenu, eclDrillDown specialsMenu, eclUser user) {

		// Passing null for events leaves events out of this sitemap.
		return createSiteMapXML(null, deptMenu, mfrMenu, specialsMenu, user); // Don't process Events
	}

	/**
	 * Create sitemap XML document.
	 *
	 * @param events eclEventList
	 * @param deptMenu department drill down menu
	 * @param mfrMenu manufacturer drill down menu
	 * @param specialsMenu specials drill down menu
	 * @param user user
	 * @return XML
	 */
	public org.w3c.dom.Document createSiteMapXML(eclEventList events, eclDrillDown deptMenu, eclMfrDrillDown mfrMenu, eclDrillDown specialsMenu, eclUser user) {

		// Builds a urlset document from getSiteMapPages with recursion on. Each item's location is
		// joined to the server name with a slash.
		try {

			DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
			DocumentType docType = impl.createDocumentType("urlset", null, null);
			Document map = impl.createDocument(null, "urlset", docType);
			Element Map = map.getDocumentElement();
			Map.setAttribute("xmlns", "http://www.sitemaps.org/schemas/sitemap/0.9");

			// get the site map base url to which the loc path will be appended
			String serverName = eclSystem.getServerName(user);
			if (eclSystem.isSSL_Enabled()) serverName = serverName.replace("http://", "https://");

			Multimap<WebPageType, eclSiteMapItem> siteMapPages = getSiteMapPages(events, deptMenu, mfrMenu, specialsMenu, user, true);

			// Types are visited in enum order, so the output is grouped in that order. The switch
			// lists only the types that are written; the other types fall through with no output.
			for (WebPageType type : WebPageType.values()) {

				Collection<eclSiteMapItem> SMIs = siteMapPages.get(type);

				switch (type) {
					case Content:
					case Account:
					case Blog:
					case News:
					case Event:
					case ProductCategory:
					case MfrCategory:
					case SpecialsCategory:

						for (eclSiteMapItem SMI : SMIs) {

							Element Url = eclSystem.createElement(map, Map, "url");
							// For example, location about.html under server name S becomes
							// S/about.html. Locations must therefore be relative, with no leading
							// slash, to avoid a double slash.
							eclSystem.createTextElement(map, Url, "loc", serverName + "/" + SMI.loc);
							eclSystem.createTextElement(map, Url, "lastmod", SMI.lastmod);
							eclSystem.createTextElement(map, Url, "changefreq", SMI.changefreq);
							eclSystem.createTextElement(map, Url, "priority", SMI.priority);
						}

						break;
				}

			}

			return map;
		} catch (Exception e) {
			// As with the index, a failure sets the shared status to false and returns null.
			status.setStatus(false, "Exception creating sitemap xml data: " + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Create sitemap.xml Document
	 * @param deptMenu Drill Down menu
	 * @param mfrMenu Manufacturers menu
	 * @param specialsMenu Special products Menu
	 * @param user user
	 * @return true / false
	 */
	public boolean createSiteMap(eclDrillDown deptMenu, eclMfrDrillDown mfrMenu, eclDrillDown specialsMenu, eclUser user)
	{
		// Holds outputLock, builds the urlset without events and writes it under the literal name
		// sitemap.xml. fileDir is used only in the error message.
		synchronized (outputLock) {

			boolean rtn = false;
			try {

				Document map = createSiteMapXML(deptMenu, mfrMenu, specialsMenu, user);
				// A null document means createSiteMapXML already failed and set the status, so
				// false is returned at once.
				if (map == null) return false;

				String fileDir = eclSystem.getLocalDir();

				boolean ok = eclSystem.XMLWriteDoc(map, "sitemap.xml");
				if (! ok) {
					System.out.println("eclWebTemplate - Error writing XML to file: " + fileDir);
				}

				rtn = ok;
			} catch (Exception e) {
				// An exception sets the shared status to false and leaves rtn false.
				status.setStatus(false, "Exception creating sitemap.xml: " + e.getMessage());
				e.printStackTrace();
			}
			return rtn;
		}
	}

    /**
     * Change Language
     *
     * @param lang language
     */
    public void changeLanguage(String lang) {
        // Switches the page list first, then the content folder and the language. For example, fr
        // selects or creates the fr page list and uses content-fr when that folder exists,
        // otherwise content.
        setWebPages(lang);
        setContentFolder("content-" + lang);
        setLanguage(lang);
    }

    /**
     * Get Language
     *
     * @return language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Set Language
     *
     * @param lang language
     */
    public void setLanguage(String lang) {
        language = lang;
    }

    /**
     * Get content folder
     *
     * @return content folder
     */
    public String getContentFolder() {
        return contentFolder;
    }

    /**
     * Set content folder
     *
     * @param value content folder
     */
    public void setContentFolder(String value) {
        // Accepts the folder only when it exists under the local dir. Otherwise it falls back to
        // content without checking that folder.
        String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + value;
        File CFileDir = new File(fileDir);
        if (CFileDir.exists()) {
            contentFolder = value;
        } else {
            contentFolder = "content";
        }
    }

    // ****************** Static Method ******************
    /**
     * Get Status
     *
     * @return status
     */
    public static eclStatus getStatus() {
        // Returns the shared object itself, so a caller holding it sees later updates made through
        // any instance.
        return status;
    }

    /***
     * Set Status
     *
     * @param status
     */
    public static void setStatus(eclStatus status) {
        // Replaces the shared status for every instance. loadXMLFile's already-loaded check reads
        // whatever object is set here.
        eclWebTemplate.status = status;
    }

    /**
     * The static style accessors below read and write the shared settings. A change made through
     * any instance affects every template, the next generated CSS and the next saved XML.
     */
    public static boolean isHideEclipsePN() {
        return hideEclipsePN;
    }

    public static void setHideEclipsePN(boolean hideEclipsePN) {
        eclWebTemplate.hideEclipsePN = hideEclipsePN;
    }

    public static String getBaseColor() {
        return baseColor;
    }

    public static void setBaseColor(String baseColor) {
        eclWebTemplate.baseColor = baseColor;
    }

    public static String getBorderColor() {
        return borderColor;
    }

    public static void setBorderColor(String borderColor) {
        eclWebTemplate.borderColor = borderColor;
    }

    public static String getContrastColor() {
        return contrastColor;
    }

    public static void setContrastColor(String contrastColor) {
        eclWebTemplate.contrastColor = contrastColor;
    }

    public static String getBgColor() {
        return bgColor;
    }

    public static void setBgColor(String bgColor) {
        eclWebTemplate.bgColor = bgColor;
    }

    public static String getBgImage() {
        return bgImage;
    }

    public static void setBgImage(String bgImage) {
        eclWebTemplate.bgImage = bgImage;
    }

    public static String getTextColor() {
        return textColor;
    }

    public static void setTextColor(String textColor) {
        eclWebTemplate.textColor = textColor;
    }

    public static String getTextFont() {
        return textFont;
    }

    public static void setTextFont(String textFont) {
        eclWebTemplate.textFont = textFont;
    }

    public static String getTextSize() {
        return textSize;
    }

    public static void setTextSize(String textSize) {
        eclWebTemplate.textSize = textSize;
    }

    public static String getTextReverseColor() {
        return textReverseColor;
    }

    public static void setTextReverseColor(String textReverseColor) {
        eclWebTemplate.textReverseColor = textReverseColor;
    }

    public static String getAccentColor() {
        return accentColor;
    }

    public static void setAccentColor(String accentColor) {
        eclWebTemplate.accentColor = accentColor;
    }

    public static String getTextSizeSmall() {
        return textSizeSmall;
    }

    public static void setTextSizeSmall(String value) {
        textSizeSmall = value;
    }

    public static String getTitleTextColor() {
        return titleTextColor;
    }

    public static void setTitleTextColor(String textcolor) {
        titleTextColor = textcolor;
    }

    public static String getTitleTextFont() {
        return titleTextFont;
    }

    public static void setTitleTextFont(String textfont) {
        titleTextFont = textfont;
    }

    public static String getTitleTextSize() {
        return titleTextSize;
    }

    public static void setTitleTextSize(String textsize) {
        titleTextSize = textsize;
    }

    public static String getTitleTextWeight() {
        return titleTextWeight;
    }

    public static void setTitleTextWeight(String textweight) {
        titleTextWeight = textweight;
    }

    public static String getTitleBgColor() {
        return titleBgColor;
    }

    public static void setTitleBgColor(String color) {
        titleBgColor = color;
    }

    public static String getCrumbTextColor() {
        return crumbTextColor;
    }

    public static void setCrumbTextColor(String textcolor) {
        crumbTextColor = textcolor;
    }

    public static String getCrumbTextFont() {
        return crumbTextFont;
    }

    public static void setCrumbTextFont(String textfont) {
        crumbTextFont = textfont;
    }

    public static String getCrumbTextSize() {
        return crumbTextSize;
    }

    public static void setCrumbTextSize(String textsize) {
        crumbTextSize = textsize;
    }

    public static String getCrumbTextWeight() {
        return crumbTextWeight;
    }

    public static void setCrumbTextWeight(String textweight) {
        crumbTextWeight = textweight;
    }

    public static String getCrumbBgColor() {
        return crumbBgColor;
    }

    public static void setCrumbBgColor(String color) {
        crumbBgColor = color;
    }

    public static String getCrumbHoverColor() {
        return crumbHoverColor;
    }

    public static void setCrumbHoverColor(String color) {
        crumbHoverColor = color;
    }

    public static String getCrumbHoverStyle() {
        return crumbHoverStyle;
    }

    public static void setCrumbHoverStyle(String color) {
        crumbHoverStyle = color;
    }

    public static String getDescTextColor() {
        return descTextColor;
    }

    public static void setDescTextColor(String textcolor) {
        descTextColor = textcolor;
    }

    public static String getDescTextFont() {
        return descTextFont;
    }

    public static void setDescTextFont(String textfont) {
        descTextFont = textfont;
    }

    public static String getDescTextSize() {
        return descTextSize;
    }

    public static void setDescTextSize(String textsize) {
        descTextSize = textsize;
    }

    public static String getDescTextWeight() {
        return descTextWeight;
    }

    public static void setDescTextWeight(String textweight) {
        descTextWeight = textweight;
    }

    public static String getDescBgColor() {
        return descBgColor;
    }

    public static void setDescBgColor(String color) {
        descBgColor = color;
    }

    public static String getCategoryTextColor() {
        return categoryTextColor;
    }

    public static void setCategoryTextColor(String textcolor) {
        categoryTextColor = textcolor;
    }

    public static String getCategoryTextFont() {
        return categoryTextFont;
    }

    public static void setCategoryTextFont(String textfont) {
        categoryTextFont = textfont;
    }

    public static String getCategoryTextSize() {
        return categoryTextSize;
    }

    public static void setCategoryTextSize(String textsize) {
        categoryTextSize = textsize;
    }

    public static String getCategoryTextWeight() {
        return categoryTextWeight;
    }

    public static void setCategoryTextWeight(String textweight) {
        categoryTextWeight = textweight;
    }

    public static String getCategoryBgColor() {
        return categoryBgColor;
    }

    public static void setCategoryBgColor(String color) {
        categoryBgColor = color;
    }

    public static String getCategoryHoverColor() {
        return categoryHoverColor;
    }

    public static void setCategoryHoverColor(String color) {
        categoryHoverColor = color;
    }

    public static String getCategoryHoverStyle() {
        return categoryHoverStyle;
    }

    public static void setCategoryHoverStyle(String color) {
        categoryHoverStyle = color;
    }

    public static String getTableHeadTextColor() {
        return tableHeadTextColor;
    }

    public static void setTableHeadTextColor(String textcolor) {
        tableHeadTextColor = textcolor;
    }

    public static String getTableHeadTextFont() {
        return tableHeadTextFont;
    }

    public static void setTableHeadTextFont(String textfont) {
        tableHeadTextFont = textfont;
    }

    public static String getTableHeadTextSize() {
        return tableHeadTextSize;
    }

    public static void setTableHeadTextSize(String textsize) {
        tableHeadTextSize = textsize;
    }

    public static String getTableHeadTextWeight() {
        return tableHeadTextWeight;
    }

    public static void setTableHeadTextWeight(String textweight) {
        tableHeadTextWeight = textweight;
    }

    public static String getTableHeadBgColor() {
        return tableHeadBgColor;
    }

    public static void setTableHeadBgColor(String color) {
        tableHeadBgColor = color;
    }

    public static String getTableBgColor() {
        return tableBgColor;
    }

    public static void setTableBgColor(String color) {
        // An empty color becomes #eeeeee, so after loadXML the td.tablebg rule in the CSS always
        // gets a value.
        if (color.length() == 0) {
            tableBgColor = "#eeeeee";
        } else {
            tableBgColor = color;
        }
    }

    public static String getButtonTextColor() {
        return buttonTextColor;
    }

    public static void setButtonTextColor(String textcolor) {
        buttonTextColor = textcolor;
    }

    public static String getButtonTextFont() {
        return buttonTextFont;
    }

    public static void setButtonTextFont(String textfont) {
        buttonTextFont = textfont;
    }

    public static String getButtonTextSize() {
        return buttonTextSize;
    }

    public static void setButtonTextSize(String textsize) {
        buttonTextSize = textsize;
    }

    public static String getButtonTextWeight() {
        return buttonTextWeight;
    }

    public static void setButtonTextWeight(String textweight) {
        buttonTextWeight = textweight;
    }

    public static String getButtonBgColor() {
        return buttonBgColor;
    }

    public static void setButtonBgColor(String color) {
        buttonBgColor = color;
    }

    public static String getButtonBarBgColor() {
        return buttonBarBgColor;
    }

    public static void setButtonBarBgColor(String color) {
        buttonBarBgColor = color;
    }

    public static String getScrollbarBaseColor() {
        return scrollbarBaseColor;
    }

    public static void setScrollbarBaseColor(String scrollbarBaseColor) {
        eclWebTemplate.scrollbarBaseColor = scrollbarBaseColor;
    }

    public static String getScrollbarArrowColor() {
        return scrollbarArrowColor;
    }

    public static void setScrollbarArrowColor(String scrollbarArrowColor) {
        eclWebTemplate.scrollbarArrowColor = scrollbarArrowColor;
    }

    public static String getScrollbarTrackColor() {
        return scrollbarTrackColor;
    }

    public static void setScrollbarTrackColor(String scrollbarTrackColor) {
        eclWebTemplate.scrollbarTrackColor = scrollbarTrackColor;
    }

    public static String getScrollbarShadowColor() {
        return scrollbarShadowColor;
    }

    public static void setScrollbarShadowColor(String scrollbarShadowColor) {
        eclWebTemplate.scrollbarShadowColor = scrollbarShadowColor;
    }

    public static String getScrollbarDarkshadowColor() {
        return scrollbarDarkshadowColor;
    }

    public static void setScrollbarDarkshadowColor(String scrollbarDarkshadowColor) {
        eclWebTemplate.scrollbarDarkshadowColor = scrollbarDarkshadowColor;
    }

    public static String getTopMargin() {
        return topMargin;
    }

    public static void setTopMargin(String topMargin) {
        eclWebTemplate.topMargin = topMargin;
    }

    public static String getLeftMargin() {
        return leftMargin;
    }

    public static void setLeftMargin(String leftMargin) {
        eclWebTemplate.leftMargin = leftMargin;
    }

    public static String getDefaultPage() {
        return defaultPage;
    }

    public static void setDefaultPage(String defaultPage) {
        eclWebTemplate.defaultPage = defaultPage;
    }

    public static String getServerURL() {
        return serverURL;
    }

    public static void setServerURL(String serverURL) {
        eclWebTemplate.serverURL = serverURL;
    }

    public static String getDefaultTitle() {
        return defaultTitle;
    }

    public static void setDefaultTitle(String defaultTitle) {
        eclWebTemplate.defaultTitle = defaultTitle;
    }

    public static String getDefaultDescription() {
        return defaultDescription;
    }

    public static void setDefaultDescription(String defaultDescription) {
        eclWebTemplate.defaultDescription = defaultDescription;
    }

    public static String getDefaultKeywords() {
        return defaultKeywords;
    }

    public static void setDefaultKeywords(String defaultKeywords) {
        eclWebTemplate.defaultKeywords = defaultKeywords;
    }

    public int getWebElementCount() {
        // Web element lookups go through getCurrentTheme, which first copies in the default theme
        // if no theme has been chosen yet.
        return getCurrentTheme().getWebElementCount();
    }

    public eclWebElement getWebElement(int index) {
        return getCurrentTheme().getWebElement(index);
    }

    public eclWebElement getWebElement(String value) {
        return getCurrentTheme().getWebElement(value);
    }

    public boolean isWebElement(String value) {
        return getCurrentTheme().isWebElement(value);
    }

    /**
     * Checks the element against the current page. The two-argument form below lets a caller test
     * any other page against the current theme.
     */
    public boolean isElementActive(String element_name) {
        return getCurrentTheme().isElementActive(getCurrentPage(), element_name);
    }

    public boolean isElementActive(eclWebPage _page, String element_name) {
        return getCurrentTheme().isElementActive(_page, element_name);
    }

    public int getWebPageGroupCount() {
        return pageGroups.size();
    }

    /**
     * Out-of-range indexes are clamped. With three groups, -1 reads index 0 and 7 reads index 2.
     * With no groups, a new empty group is returned instead of null.
     */
    public eclWebPageGroup getWebPageGroup(int index) {
        if (getWebPageGroupCount() <= 0) {
            return new eclWebPageGroup();
        }
        if (index < 0) {
            index = 0;
        } else if (index > getWebPageGroupCount() - 1) {
            index = getWebPageGroupCount() - 1;
        }
        return (eclWebPageGroup) pageGroups.elementAt(index);
    }

    public eclWebPageGroup getWebPageGroup(String value) {
        // The name lookup ignores case and returns the first match, or a new empty group, never
        // null, when nothing matches.
        for (int i = 0; i < getWebPageGroupCount(); i++) {
            if (getWebPageGroup(i).getName().equalsIgnoreCase(value)) {
                return getWebPageGroup(i);
            }
        }
        return new eclWebPageGroup();
    }

    public eclWebPageGroup getWebPageGroupByID(String value) {
        for (int i = 0; i < getWebPageGroupCount(); i++) {
            if (getWebPageGroup(i).getIndexID().equalsIgnoreCase(value)) {
                return getWebPageGroup(i);
            }
        }
        return new eclWebPageGroup();
    }

    /**
     * Appends without a duplicate check, so two groups can share a name; name lookups then return
     * the first one.
     */
    public void addWebPageGroup(eclWebPageGroup value) {
        pageGroups.addElement(value);
    }

    public void removeWebPageGroup(String value) {
        // Removal walks from the end, so deleting element i does not shift the elements still to
        // be checked. Every match is removed, then the vector's spare capacity is trimmed.
        for (int i = getWebPageGroupCount() - 1; i >= 0; i--) {
            if (getWebPageGroup(i).getName().equalsIgnoreCase(value)) {
                pageGroups.removeElementAt(i);
            }
        }
        pageGroups.trimToSize();
    }

    public void removeWebPageGroupByID(String value) {
        for (int i = getWebPageGroupCount() - 1; i >= 0; i--) {
            if (getWebPageGroup(i).getIndexID().equalsIgnoreCase(value)) {
                pageGroups.removeElementAt(i);
            }
        }
        pageGroups.trimToSize();
    }

    public boolean isWebPageGroup(String value) {
        for (int i = getWebPageGroupCount() - 1; i >= 0; i--) {
            if (getWebPageGroup(i).getName().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWebPageGroupID(String value) {
        for (int i = getWebPageGroupCount() - 1; i >= 0; i--) {
            if (getWebPageGroup(i).getIndexID().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public int getWebThemeCount() {
        return themes.size();
    }

    /**
     * Resolves the theme name for this visitor. With store fronts, the store front's mobile or
     * full theme name comes first, then the system-wide name, then the default theme's name;
     * without store fronts the store front step is skipped. The name lookup itself falls back to
     * the default theme when no theme has that name.
     */
    public eclWebTheme getWebTheme(eclUser user) {
        String _theme = "";
        if (eclSystem.getStoreFrontCount() > 0) {
            if (isMobileDevice()) {
                _theme = eclSystem.getStoreFront(user).getMobileThemeName();
                if (_theme.isEmpty()) _theme = eclSystem.getMobileThemeName();
                if (_theme.isEmpty()) _theme = getDefaultTheme().getName();
            } else {
                _theme = eclSystem.getStoreFront(user).getFullThemeName();
                if (_theme.isEmpty()) _theme = eclSystem.getFullThemeName();
                if (_theme.isEmpty()) _theme = getDefaultTheme().getName();
            }
            return getWebTheme(_theme);

        } else {
            if (isMobileDevice()) {
                _theme = eclSystem.getMobileThemeName();
                if (_theme.isEmpty()) _theme = getDefaultTheme().getName();
            } else {
                _theme = eclSystem.getFullThemeName();
                if (_theme.isEmpty()) _theme = getDefaultTheme().getName();
            }
            return getWebTheme(_theme);
        }
    }

    public eclWebTheme getWebTheme(int index) {
        // Same clamping as getWebPageGroup(int). An empty theme list yields a new theme object.
        if (getWebThemeCount() <= 0) {
            return new eclWebTheme();
        }
        if (index < 0) {
            index = 0;
        } else if (index > getWebThemeCount() - 1) {
            index = getWebThemeCount() - 1;
        }
        return (eclWebTheme) themes.elementAt(index);
    }

    public eclWebTheme getWebTheme(String value) {
        for (int i = 0; i < getWebThemeCount(); i++) {
            if (getWebTheme(i).getName().equalsIgnoreCase(value)) {
                return getWebTheme(i);
            }
        }
        // An unknown name returns the default theme whenever any theme exists. Only an empty theme
        // list produces a new blank theme.
        if (getWebThemeCount() > 0) {
            return getDefaultTheme();
        }
        return new eclWebTheme();
    }

    /**
     * Appends to the shared list without a duplicate check; getWebTheme(String) then returns the
     * first theme with a given name.
     */
    public void addWebTheme(eclWebTheme value) {
        themes.addElement(value);
    }

    public void removeWebTheme(String value) {
        for (int i = getWebThemeCount() - 1; i >= 0; i--) {
            if (getWebTheme(i).getName().equalsIgnoreCase(value)) {
                themes.removeElementAt(i);
            }
        }
        themes.trimToSize();
    }

    public boolean isWebTheme(String value) {
        for (int i = getWebThemeCount() - 1; i >= 0; i--) {
            if (getWebTheme(i).getName().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public int getWebPageListCount() {
        return pageSets.size();
    }

    public eclWebPageList getWebPageList(int index) {
        if (getWebPageListCount() <= 0) {
            return new eclWebPageList();
        }
        if (index < 0) {
            index = 0;
        } else if (index > getWebPageListCount() - 1) {
            index = getWebPageListCount() - 1;
        }
        return (eclWebPageList) pageSets.elementAt(index);
    }

    /**
     * Returns the first list whose language matches ignoring case, or an empty new list. That
     * empty list is not added to pageSets.
     */
    public eclWebPageList getWebPageList(String language) {
        for (int i = 0; i < getWebPageListCount(); i++) {
            if (getWebPageList(i).getLanguage().equalsIgnoreCase(language)) {
                return getWebPageList(i);
            }
        }
        return new eclWebPageList();
    }

    /**
     * Selects the list for the language. When none matches, it copies the first list, relabels the
     * copy with the requested language, appends it to the shared pageSets and uses it, so later
     * lookups for that language find it. With no lists at all, the current list is kept.
     */
    public void setWebPages(String language) {
        for (int i = 0; i < getWebPageListCount(); i++) {
        	if (getWebPageList(i).getLanguage().equalsIgnoreCase(language)) {
        		pages = getWebPageList(i);
        		return;
        	}
        }
        // no page list defined for this language, so, take the first page list defined
        if (getWebPageListCount() > 0 ) {
        	eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn,"eclWebTemplate::setWebPages alert","Creating new language page set! Page List Count = " + getWebPageListCount() + "; Language needed: " + language + " Language found: " + getWebPageList(0).getLanguage());
        	pages = new eclWebPageList();
        	pages.copy(getWebPageList(0));
        	pages.setLanguage(language);
        	pageSets.addElement(pages);
        }
    }

    public int getWebPageCount() {
        // The page accessors below all delegate to the list chosen for this template's language,
        // so their results change when changeLanguage or setWebPages switches lists.
        return pages.getWebPageCount();
    }

    public String getWebPageLanguage() {
    	return pages.getLanguage();
    }

    public eclWebPage getWebPage(int index) {
        return pages.getWebPage(index);
    }

    public eclWebPage getWebPage(String value) {
        return pages.getWebPage(value);
    }

    public eclWebPage getWebPage(String idx, String pageid) {
        return pages.getWebPage(idx, pageid);
    }

    public eclWebPage getWebPage(eclUser user, String value) {
        return pages.getWebPage(user, value);
    }

    public eclWebPage getWebPage(eclUser user, eclWebPage page, String parameter, String value) {
        return pages.getWebPage(user, page, parameter, value);
    }

    public void addWebPage(eclWebPage value) {
        pages.addWebPage(value);
    }

    public void removeWebPage(eclWebPage page) {
        pages.removeWebPage(page);
    }

    public void removeWebPage(String value) {
        pages.removeWebPage(value);
    }

    public void removeWebPage(String idx, String pageID) {
        pages.removeWebPage(idx, pageID);
    }

    public boolean isWebPage(String value) {
        return pages.isWebPage(value);
    }

    public boolean isWebPage(String idx, String pageID) {
        return pages.isWebPage(idx, pageID);
    }

    public static String getTextSizeLarge() {
        return textSizeLarge;
    }

    public static void setTextSizeLarge(String textSizeLarge) {
        eclWebTemplate.textSizeLarge = textSizeLarge;
    }

    public static String getTextHoverColor() {
        return textHoverColor;
    }

    public static void setTextHoverColor(String textHoverColor) {
        eclWebTemplate.textHoverColor = textHoverColor;
    }

    public static String getTextHoverStyle() {
        return textHoverStyle;
    }

    public static void setTextHoverStyle(String textHoverStyle) {
        eclWebTemplate.textHoverStyle = textHoverStyle;
    }

    public static String getTextHoverWeight() {
        return textHoverWeight;
    }

    public static void setTextHoverWeight(String textHoverWeight) {
        eclWebTemplate.textHoverWeight = textHoverWeight;
    }

    public static String getTextLinkColor() {
        return textLinkColor;
    }

    public static void setTextLinkColor(String textLinkColor) {
        eclWebTemplate.textLinkColor = textLinkColor;
    }

    public static String getTextLinkStyle() {
        return textLinkStyle;
    }

    public static void setTextLinkStyle(String textLinkStyle) {
        eclWebTemplate.textLinkStyle = textLinkStyle;
    }

    public static String getTextLinkWeight() {
        return textLinkWeight;
    }

    public static void setTextLinkWeight(String textLinkWeight) {
        eclWebTemplate.textLinkWeight = textLinkWeight;
    }

    public static String getSiteWidth() {
        return siteWidth;
    }

    public static void setSiteWidth(String siteWidth) {
        eclWebTemplate.siteWidth = siteWidth;
    }

    public static String getStyleSheet() {
        return styleSheet;
    }

    public static void setStyleSheet(String styleSheet) {
        eclWebTemplate.styleSheet = styleSheet;
    }

    public static String getSiteAlign() {
        return siteAlign;
    }

    public static void setSiteAlign(String siteAlign) {
        eclWebTemplate.siteAlign = siteAlign;
    }

    public static String getSiteValign() {
        return siteValign;
    }

    public static void setSiteValign(String siteValign) {
        eclWebTemplate.siteValign = siteValign;
    }

    public String getBreadCrumb() {
        return breadCrumb;
    }

    public void setBreadCrumb(String breadCrumb) {
        this.breadCrumb = breadCrumb;
    }

    public void addBreadCrumbItem(String url, String name) {
        // Blank URLs or names are ignored, and both values are trimmed before storing. For
        // example, " /a " and " A " are stored as /a and A.
        if (url.trim().isEmpty() || name.trim().isEmpty()) return;

        breadCrumbItemList.addItem(url.trim(), name.trim());
    }

    public void addBreadCrumbItem(String url, String name, String format) {
        if (url.trim().isEmpty() || name.trim().isEmpty()) return;

        breadCrumbItemList.addItem(url.trim(), name.trim(), format);
    }

    public int getBreadCrumbItemCount() {
        return breadCrumbItemList.getItemCount();
    }

    public void clearBreadCrumbItemList() {
        breadCrumbItemList.clearList();
    }

    public BreadCrumbItem getBreadCrumbItem(int index) {
        return breadCrumbItemList.getItem(index);
    }

    public String getDrillTop() {
        return drillTop;
    }

    public void setDrillTop(String drillTop) {
        this.drillTop = drillTop;
    }

    public String getDrillSet() {
        return drillSet;
    }

    public void setDrillSet(String drillSet) {
        this.drillSet = drillSet;
    }

    public String getDrillID() {
        return drillID;
    }

    public void setDrillID(String drillID) {
        this.drillID = drillID;
    }

    public eclDrillItem getDrillItem() {
        return drillItem;
    }

    public void setDrillItem(eclDrillItem value) {
        // Keeps a new eclDrillItem built from value by its copy constructor, rather than the
        // caller's own object.
        drillItem = new eclDrillItem(value);
    }

    public eclMfrDrillItem getMfrDrillItem() {
        return mfrDrillItem;
    }

    public void setMfrDrillItem(eclMfrDrillItem value) {
        // Keeps a new eclMfrDrillItem built from value, like setDrillItem.
        mfrDrillItem = new eclMfrDrillItem(value);
    }

    public eclWebTheme getDefaultTheme() {
        // Skips a theme named admin in first place. With themes admin and blue, the default is
        // blue; with admin alone, or with blue listed first, index 0 is used.
        if (getWebThemeCount() >= 2 && getWebTheme(0).getName().equalsIgnoreCase("admin")) {
            return getWebTheme(1);
        }
        return getWebTheme(0);
    }

    public eclWebTheme getCurrentTheme() {
        // A blank current theme name means no theme has been chosen yet, so the default theme is
        // copied in on first use.
        if (currentTheme.getName().trim().isEmpty()) {
            setCurrentTheme(getDefaultTheme());
        }
        return currentTheme;
    }

    public void setCurrentTheme(eclUser user) {
        setCurrentTheme(getWebTheme(user));
    }

    public void setCurrentTheme(eclWebTheme theme) {
        // Copies only when the names differ, ignoring case. Assigning a theme with the same name
        // keeps the current contents even if the given theme has changed since.
        if (!currentTheme.getName().equalsIgnoreCase(theme.getName())) {
            currentTheme.copy(theme);
        }
    }

    public void setCurrentTheme(String name) {
        // Calls getCurrentTheme, so an unset theme is first filled with the default before the
        // names are compared. An unknown name copies in the default theme.
        if (!getCurrentTheme().getName().equalsIgnoreCase(name)) {
            currentTheme.copy(getWebTheme(name));
        }
    }

    public eclWebPage getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(eclWebPage page) {
        // Copies the page into the fixed currentPage object, then scans the page's comma-separated
        // groups in order and switches to the first group theme that exists and is active. For
        // example, with groups catalog,promo where only promo names an active theme, the theme
        // switches to promo's; if no group qualifies, the current theme is kept.
        currentPage.copy(page);
        Vector grplist = eclSystem.splitString(getCurrentPage().getPageGroup(), ',');
        for (int i = 0; i < grplist.size(); i++) {
            String grpname = (String) grplist.elementAt(i);
            if (!grpname.isEmpty()) {
                eclWebPageGroup pg = getWebPageGroup(grpname);
                if (!pg.getTheme().isEmpty()) {
                    if (isWebTheme(pg.getTheme()) && getWebTheme(pg.getTheme()).isActive()) {
                        setCurrentTheme(pg.getTheme());
                        break;
                    }
                }
            }
        }
    }

    public void setCurrentPage(String page) {
        // Same as the page form above, with the page looked up by value in the current list.
        currentPage.copy(getWebPage(page));
        Vector grplist = eclSystem.splitString(getCurrentPage().getPageGroup(), ',');
        for (int i = 0; i < grplist.size(); i++) {
            String grpname = (String) grplist.elementAt(i);
            if (!grpname.isEmpty()) {
                eclWebPageGroup pg = getWebPageGroup(grpname);
                if (!pg.getTheme().isEmpty()) {
                    if (isWebTheme(pg.getTheme()) && getWebTheme(pg.getTheme()).isActive()) {
                        setCurrentTheme(pg.getTheme());
                        break;
                    }
                }
            }
        }
    }

    public void setCurrentPage(eclUser user, String page) {
        // Same again, with the lookup done through the user-aware getWebPage.
        currentPage.copy(getWebPage(user, page));
        Vector grplist = eclSystem.splitString(getCurrentPage().getPageGroup(), ',');
        for (int i = 0; i < grplist.size(); i++) {
            String grpname = (String) grplist.elementAt(i);
            if (!grpname.isEmpty()) {
                eclWebPageGroup pg = getWebPageGroup(grpname);
                if (!pg.getTheme().isEmpty()) {
                    if (isWebTheme(pg.getTheme()) && getWebTheme(pg.getTheme()).isActive()) {
                        setCurrentTheme(pg.getTheme());
                        break;
                    }
                }
            }
        }
    }

    public String getPageImage() {
        return pageImage;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    //- site specific additions

    public static boolean isProductThumbGrid() {
        // The site-specific flags and counts are static like the style values, and loadXML sets
        // them from the template.
        return productThumbGrid;
    }

    public static void setProductThumbGrid(boolean productThumbGrid) {
        eclWebTemplate.productThumbGrid = productThumbGrid;
    }

    public static boolean isCategoryThumbGrid() {
        return categoryThumbGrid;
    }

    public static void setCategoryThumbGrid(boolean categoryThumbGrid) {
        eclWebTemplate.categoryThumbGrid = categoryThumbGrid;
    }

    public static int getProductGridColumns() {
        return productGridColumns;
    }

    public static void setProductGridColumns(int productGridColumns) {
        eclWebTemplate.productGridColumns = productGridColumns;
    }

    public static int getCategoryGridColumns() {
        return categoryGridColumns;
    }

    public static void setCategoryGridColumns(int categoryGridColumns) {
        eclWebTemplate.categoryGridColumns = categoryGridColumns;
    }

    public static int getCategoryDisplayLevels() {
        return categoryDisplayLevels;
    }

    public static void setCategoryDisplayLevels(int categoryDisplayLevels) {
        eclWebTemplate.categoryDisplayLevels = categoryDisplayLevels;
    }

    public static String getSiteBorderWidth() {
        return siteBorderWidth;
    }

    public static void setSiteBorderWidth(String siteBorderWidth) {
        eclWebTemplate.siteBorderWidth = siteBorderWidth;
    }

    public static String getSiteBorderColor() {
        return siteBorderColor;
    }

    public static void setSiteBorderColor(String siteBorderColor) {
        eclWebTemplate.siteBorderColor = siteBorderColor;
    }

    /**
     * Per-visitor value, cleared to empty by init.
     */
    public String getAccountShipTo() {
        return accountShipTo;
    }

    public void setAccountShipTo(String value) {
        accountShipTo = value;
    }

    public static int getRecentViewBufferSize() {
        return recentViewBufferSize;
    }

    public void setRecentViewBufferSize(int value) {
        // Although this is an instance method, it changes the static buffer size for every
        // template.
        recentViewBufferSize = value;
    }

    public eclMassProduct getRecentViewProducts() {
        return recentViewProducts;
    }

    public void addRecentViewProducts(eclProduct value) {
    	// A product whose part number is already in the list is ignored, so the list never holds
    	// two entries with the same part number.
    	for(int i = 0; i < getRecentViewProducts().getProductCount(); i++) {
    		if (value.getPartID().getPartNumber().equals(getRecentViewProducts().getProduct(i).getPartID().getPartNumber())) {
    		  return;
    		}
    	}

        recentViewProducts.setProduct(value);
        // When the count goes over the buffer size, the entry at index 0 is removed. With the
        // default of 5, adding a sixth product brings the list back to 5.
        if (recentViewProducts.getProductCount() > (getRecentViewBufferSize())) {
            remRecentViewProducts(0);
        }
    }

    public void remRecentViewProducts(int value) {
        recentViewProducts.removeProduct(value);
    }

    public eclMassProduct getSpecialsProducts() {
        return specialsProducts;
    }

    public void addSpecialsProducts(eclProduct value) {
        // Manual additions bypass the search key. A later load with a different key discards them
        // through init().
        specialsProducts.setProduct(value);
    }

    public void remSpecialsProducts(int value) {
        specialsProducts.removeProduct(value);
    }

    public String getSpecialsSearch() {
        return specialsSearch;
    }

    public void setSpecialsSearch(String specialsSearch) {
        this.specialsSearch = specialsSearch;
    }

    public void loadSpecialsProducts(eclUser user, String searchkey, int maxitems) {
        // Empty keys and limits of zero or less do nothing and leave the previous specials in
        // place.
        if (searchkey.length() <= 0) {
            return;
        }
        if (maxitems <= 0) {
            return;
        }
        // The lookup runs again only when the key differs, ignoring case, from the last successful
        // one. A matching key keeps the cached products.
        if (! (searchkey.toUpperCase().equalsIgnoreCase(getSpecialsSearch()))) {
            // The remembered key is cleared before the lookup, so a failed lookup or an
            // unrecognized key forces a new attempt on the next call.
            setSpecialsSearch("");
            getSpecialsProducts().init();
            getSpecialsProducts().setLSI(eclLSI);
            getSpecialsProducts().setCalculatePrice(true);
            getSpecialsProducts().setCalculateAvailability(true);
            getSpecialsProducts().setIncludeImageData(true);
            getSpecialsProducts().setIncludeClassData(false);
            getSpecialsProducts().setIncludeXRefData(true);
            getSpecialsProducts().setIncludeKitData(false);
            getSpecialsProducts().setIncludeExtendedData(false);

            // The key's form decides the lookup. Forms are tested in this order with indexOf, so
            // the type word may appear anywhere in the key. The length tests require text beyond
            // the type word and colon: PARTNUM: and KEYWORD: are 8 characters, FAMILY: and SEARCH:
            // are 7. For example, PARTNUM:AB1 CD2+EF3 keeps the text after the colon, turns spaces
            // and plus signs into commas and splits it into AB1, CD2 and EF3.
            if ( (searchkey.toUpperCase().indexOf("PARTNUM") >= 0) && (searchkey.length() > 8)) {
                int idx = searchkey.indexOf(":");
                Vector flist = eclSystem.splitString(searchkey.substring(idx + 1).replace(' ', ',').replace('+', ','), ',', true);
                getSpecialsProducts().getMassProductByPartNo(user, flist, 0, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("KEYWORD") >= 0) && (searchkey.length() > 8)) {
                int idx = searchkey.indexOf(":");
                String keystr = searchkey.substring(idx + 1);
                // Keyword searches append the system include keywords and then the contact's
                // include keywords, each after a space. The result is passed as one string in a
                // one-element vector.
                if (eclSystem.getProductIncludeKeywords().length() > 0) {
                    Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                if (user.getContact().getKeywordInclude().length() > 0) {
                    Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                Vector keys = new Vector();
                keys.addElement(keystr);
                getSpecialsProducts().getMassProductByKeyWords(user, keys, 0, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("FAMILY") >= 0) && (searchkey.length() > 7)) {
                int idx = searchkey.indexOf(":");
                // Family lists are joined with plus signs instead of commas; for example,
                // FAMILY:A,B becomes A+B.
                String familystr = searchkey.substring(idx + 1).replace(',', '+');
                getSpecialsProducts().getMassProductByFamily(user, familystr, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("SEARCH") >= 0) && (searchkey.length() > 7)) {
                int idx = searchkey.indexOf(":");
                String keystr = searchkey.substring(idx + 1);
                if (eclSystem.getProductIncludeKeywords().length() > 0) {
                    Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                if (user.getContact().getKeywordInclude().length() > 0) {
                    Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                getSpecialsProducts().massProductSearch(user, keystr, 0, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("MERCHGROUP") >= 0) && (searchkey.length() > 11)) {
                // substring(11) drops the 11-character MERCHGROUP: prefix, so MERCHGROUP:TOOLS
                // looks up TOOLS.
                getSpecialsProducts().getMassProductByMerchGroup(user, searchkey.substring(11), 0, maxitems);
            } else {
                // Keys of any other form return without loading, which leaves the list empty after
                // init.
                return;
            }

            // A failed lookup leaves the key cleared. Otherwise the results are narrowed for the
            // user before the key is remembered.
            if (!getSpecialsProducts().getStatus().isSuccess()) {
                return;
            }

            getSpecialsProducts().narrowProducts(user);

            setSpecialsSearch(searchkey);
        }
    }

    public eclMassProduct getFeatureProducts() {
        return featureProducts;
    }

    public void addFeatureProducts(eclProduct value) {
        featureProducts.setProduct(value);
    }

    public void remFeatureProducts(int value) {
        featureProducts.removeProduct(value);
    }

    public String getFeatureSearch() {
        return featureSearch;
    }

    public void setFeatureSearch(String featureSearch) {
        this.featureSearch = featureSearch;
    }

    /**
     * Same flow as loadSpecialsProducts, with one difference for every form except the merchandise
     * group: the text up to and including the first = is removed first.
     */
    public void loadFeatureProducts(eclUser user, String searchkey, int maxitems) {
        if (searchkey.length() <= 0) {
            return;
        }
        if (maxitems <= 0) {
            return;
        }
        if (! (searchkey.toUpperCase().equalsIgnoreCase(getFeatureSearch()))) {
            setFeatureSearch("");
            getFeatureProducts().init();
            getFeatureProducts().setLSI(eclLSI);
            getFeatureProducts().setCalculatePrice(true);
            getFeatureProducts().setCalculateAvailability(true);
            getFeatureProducts().setIncludeImageData(true);
            getFeatureProducts().setIncludeClassData(false);
            getFeatureProducts().setIncludeXRefData(true);
            getFeatureProducts().setIncludeKitData(false);
            getFeatureProducts().setIncludeExtendedData(false);

            // process the found key words
            if ( (searchkey.toUpperCase().indexOf("PARTNUM") >= 0) && (searchkey.length() > 8)) {
                // Without an =, indexOf gives -1 and substring starts at 0, so the whole key is
                // kept. For example, x=PARTNUM:AB1 becomes PARTNUM:AB1 before the colon split.
                searchkey = searchkey.substring(searchkey.indexOf("=")+1,searchkey.length());
                int idx = searchkey.indexOf(":");
                Vector flist = eclSystem.splitString(searchkey.substring(idx + 1).replace(' ', ',').replace('+', ','), ',', true);
                getFeatureProducts().getMassProductByPartNo(user, flist, 0, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("KEYWORD") >= 0) && (searchkey.length() > 8)) {
            	searchkey = searchkey.substring(searchkey.indexOf("=")+1,searchkey.length());
                int idx = searchkey.indexOf(":");
                String keystr = searchkey.substring(idx + 1);
                if (eclSystem.getProductIncludeKeywords().length() > 0) {
                    Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                if (user.getContact().getKeywordInclude().length() > 0) {
                    Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                Vector keys = new Vector();
                keys.addElement(keystr);
                getFeatureProducts().getMassProductByKeyWords(user, keys, 0, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("FAMILY") >= 0) && (searchkey.length() > 7)) {
            	searchkey = searchkey.substring(searchkey.indexOf("=")+1,searchkey.length());
                int idx = searchkey.indexOf(":");
                String familystr = searchkey.substring(idx + 1).replace(',', '+');
                getFeatureProducts().getMassProductByFamily(user, familystr, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("SEARCH") >= 0) && (searchkey.length() > 7)) {
            	searchkey = searchkey.substring(searchkey.indexOf("=")+1,searchkey.length());
                int idx = searchkey.indexOf(":");
                String keystr = searchkey.substring(idx + 1);
                if (eclSystem.getProductIncludeKeywords().length() > 0) {
                    Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                if (user.getContact().getKeywordInclude().length() > 0) {
                    Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
                    for (int j = 0; j < includes.size(); j++) {
                        keystr += " " + (String) includes.elementAt(j);
                    }
                }
                getFeatureProducts().massProductSearch(user, keystr, 0, maxitems);
            } else if ( (searchkey.toUpperCase().indexOf("MERCHGROUP") >= 0) && (searchkey.length() > 11)) {
                // Merchandise-group features pass Featured as an extra argument and do not strip
                // an = prefix.
                getFeatureProducts().getMassProductByMerchGroup(user, searchkey.substring(11), "Featured", 0, maxitems);
            } else {
                return;
            }

            if (!getFeatureProducts().getStatus().isSuccess()) {
                return;
            }

            getFeatureProducts().narrowProducts(user);

            // Stores the key as possibly shortened above, and that stored key is what the next
            // call compares against.
            setFeatureSearch(searchkey);
        }
    }

    public eclMassProduct getBestSellerProducts() {
        return bestSellerProducts;
    }

    public void addBestSellerProducts(eclProduct value) {
        bestSellerProducts.setProduct(value);
    }

    public void remBestSellerProducts(int value) {
        bestSellerProducts.removeProduct(value);
    }

    /**
     * Fetches maxitems × 25 best sellers from the reorder cache (4 requested gives 100). Those
     * matching the exclude keywords by description are removed, and maxitems part numbers are then
     * picked from the rest.
     */
    public void loadBestSellerProducts(eclUser user, String startdate, int maxitems, boolean random, boolean incprice, boolean incavail) {
        Vector rprod = new Vector();          // selected part numbers
        int display_item_count = maxitems;    // number of items to display
        int total_items = maxitems * 25;      // number of best sellers to fetch
        eclReorderPad _erp = new eclReorderPad();
        _erp.setCacheDir("reorder");
        _erp.getBestSellers("bestSellerCache.csv", startdate, 1, total_items);
        if (eclSystem.getProductExcludeKeywords().length() > 0) {
            _erp.getBestSellingItems().narrowProductsByDescription(eclSystem.getProductExcludeKeywords(), false);
        }
        // Picking happens only when at least maxitems candidates remain. Otherwise no part numbers
        // are chosen and the list ends up empty.
        if (_erp.getBestSellingItems().getProductCount() >= display_item_count) {
            for (int i = 0; i < display_item_count; i++) {
                int ri = 0;
                if (random) {
                    // A random pick takes the absolute value of the remainder, giving an index
                    // from 0 to count-1. A part number already chosen is rejected and the step
                    // repeated by decrementing i. Without random, the first maxitems items are
                    // taken in order with no duplicate check.
                    ri = Math.abs(new Random().nextInt() % _erp.getBestSellingItems().getProductCount());
                } else {
                    ri = i;
                }
                boolean already = false;
                if (random) {
                    for (int j = 0; j < rprod.size(); j++) {
                        if (((String) rprod.elementAt(j)).equalsIgnoreCase(_erp.getBestSellingItems().getProduct(ri).getPartID().getPartNumber())) {
                            already = true;
                            i--;
                            break;
                        }
                    }
                }
                if (! (already)) {
                    rprod.addElement(_erp.getBestSellingItems().getProduct(ri).getPartID().getPartNumber());
                }
            }
        }
        // get full product detail
        getBestSellerProducts().init();
        getBestSellerProducts().setLSI(eclLSI);
        getBestSellerProducts().setCalculatePrice(incprice);
        getBestSellerProducts().setCalculateAvailability(incavail);
        getBestSellerProducts().setIncludeImageData(true);
        getBestSellerProducts().setIncludeClassData(false);
        getBestSellerProducts().setIncludeXRefData(true);
        getBestSellerProducts().setIncludeKitData(false);
        getBestSellerProducts().setIncludeExtendedData(false);
        // The detail lookup runs only when something was chosen, and narrowing runs only after a
        // successful status.
        if (rprod.size() > 0) {
            getBestSellerProducts().getMassProductByPartNo(user, rprod, 0, rprod.size());
        }
        if (getBestSellerProducts().getStatus().isSuccess()) {
            getBestSellerProducts().narrowProducts(user);
        }
    }

    public void setDefaultPageList() {
    }

    public boolean isMobileDevice() {
    	// Only yes counts as mobile; maybe is treated as not mobile here.
    	if (mobileDevice.equalsIgnoreCase("yes")) return true;
    	return false;
    }

    public boolean isMobileDeviceDetermined() {
    	// Any value other than maybe means setMobileMode has already decided.
    	if (mobileDevice.equalsIgnoreCase("maybe")) return false;
    	return true;
    }

    public void setMobileDevice(String value) {
    	// Values other than yes or no, ignoring case, reset the flag to maybe, which makes the
    	// next setMobileMode call run detection again.
    	if (value.equalsIgnoreCase("yes")) mobileDevice = "yes";
    	else if (value.equalsIgnoreCase("no")) mobileDevice = "no";
    	else mobileDevice = "maybe";
    }

    public void setMobileDevice(boolean value) {
    	if (value) mobileDevice = "yes";
    	else mobileDevice = "no";
    }

	public static String getPageEditorHeight() {
		return pageEditorHeight;
	}

	public static void setPageEditorHeight(String pageEditorHeight) {
		eclWebTemplate.pageEditorHeight = pageEditorHeight;
	}

	public static String getPageEditorWidth() {
		return pageEditorWidth;
	}

	public static void setPageEditorWidth(String pageEditorWidth) {
		eclWebTemplate.pageEditorWidth = pageEditorWidth;
	}

	public static String getUserDef1() {
		return userDef1;
	}

	public static void setUserDef1(String userDef1) {
		eclWebTemplate.userDef1 = userDef1;
	}

	public static String getUserDef2() {
		return userDef2;
	}

	public static void setUserDef2(String userDef2) {
		eclWebTemplate.userDef2 = userDef2;
	}

	public static String getUserDef3() {
		return userDef3;
	}

	public static void setUserDef3(String userDef3) {
		eclWebTemplate.userDef3 = userDef3;
	}

	public static String getUserDef4() {
		return userDef4;
	}

	public static void setUserDef4(String userDef4) {
		eclWebTemplate.userDef4 = userDef4;
	}

	public static String getSiteMapFileName() {
		return siteMapFileName;
	}

	public static void setSiteMapFileName(String siteMapFileName) {
		eclWebTemplate.siteMapFileName = siteMapFileName;
	}

    public static String loadPrintLogoArg(eclUser user)
    {
    	// Returns the store front's print logo path wrapped in single quotes when it is non-empty
    	// and passes eclSystem.urlCheck; for example, logo.png becomes 'logo.png'. Otherwise it
    	// returns two single quotes with nothing between them.
    	String printLogoPath = eclStoreFrontList.getStoreFront(user.getSiteCode()).getPrintLogoFile();
    	if (! StringUtil.isEmpty(printLogoPath) && eclSystem.urlCheck(user, printLogoPath))
    	{
    		return "'" + printLogoPath + "'";
    	}

    	return "''";
    }

    public eclLightSpeedIndex getLSI() {
        return eclLSI;
    }

    public void setLSI(eclLightSpeedIndex lsi) {
        // The four product lists keep their own reference, so each one is updated here as well.
        eclLSI = lsi;
        recentViewProducts.setLSI(lsi);
        specialsProducts.setLSI(lsi);
        featureProducts.setLSI(lsi);
        bestSellerProducts.setLSI(lsi);
    }

    /**
     * Initialize the current page for when an error occurs during redirection
     * @param user The current user
     * @param pageID The id of the page to set as the current page
     * @param title The optional page title; if empty, no change made
     * @param description The optional description; if empty, no change made
     */
    public void initErrorResponse(eclUser user, String pageID, String title, String description) {
    	// Does nothing when the page is not active for the user. Otherwise the page becomes the
    	// current page, which may also switch the theme through its page groups.
    	eclWebPage errorPage = user.getWebPage(pageID);
    	if (!errorPage.isActive(user)) return;

    	setCurrentPage(errorPage);
        // Turns off the index flag on the current page's SEO data. A blank title or description
        // leaves the page's own value.
        getCurrentPage().getSEO().setIndex(false);
    	if (!title.isEmpty()) getCurrentPage().setName(title);
    	if (!description.isEmpty()) getCurrentPage().setDescription(description);
    	// The breadcrumb string is cleared; the breadcrumb item list is left as it is.
    	setBreadCrumb("");
    }

    /**
     * Initialize the current page for when an error occurs during redirection
     * @param pageID The id of the page to set as the current page
     * @param title The optional page title; if empty, no change made
     * @param description The optional description; if empty, no change made
     */
    public void initErrorResponse(String pageID, String title, String description) {
    	// not implemented yet
    }

    public void setMaintenanceMode(boolean mode, String level, boolean smail, String description) {

    	// Without a maintenance page definition, every call logs a severe alert and changes
    	// nothing.
    	if(!isWebPage("maintenance")) {
    		eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "Maintenance Mode not supported", "An attempt has been made to enable or disable maintenance mode, however no maintenance page definition exists");
    	} else if (mode && !isMaintenanceMode()) {
    		// The page is activated only when it is not already active, so repeated calls with the
    		// same mode send no further alert. Leaving maintenance mode works the same way in
    		// reverse.
    		getWebPage("maintenance").setActive(true);
    		eclSystem.alert(level, smail, "PROBLEM Alert: entering maintenance mode", description);
    	} else if(!mode && isMaintenanceMode()) {
    		getWebPage("maintenance").setActive(false);
    		eclSystem.alert(level, smail, "RECOVERY Alert: exiting maintenance mode", description);
    	}
    }

    public void setMaintenanceMode(boolean mode) {
    	// Shorthand with level INFO, no mail flag and an empty description.
    	setMaintenanceMode(mode, "INFO", false, "");
    }

    public boolean isMaintenanceMode() {
    	// Maintenance mode is simply the active flag of the page with ID maintenance in this
    	// template's current page list.
    	return getWebPage("maintenance").isActive();
    }

    public boolean isBotRequest(String ua) {

    	// Lowercases first, so any user agent containing bot or crawler in any letter case
    	// matches, for example SomeBot/1.0 or any string containing robot.
    	ua = ua.toLowerCase();

    	return ua.contains("bot") || ua.contains("crawler");
    }

    /**
     * Sets whether we should display a mobile version of the screens for phone and tablets.
     * @param request The current request
     * @param user The current user
     */
    public void setMobileMode(HttpServletRequest request, eclUser user) { // default to using mobile themes on phones but full feature on tablets
    	// Defaults to the mobile layout on phones and the full layout on tablets.
    	setMobileMode(request, user, true, false);
    }

    /**
     * Sets whether we should display a mobile version of the screens for phone and tablets.
     * @param request The current request
     * @param user The current user
     * @param mobile_on_phone whether to use the mobile version for a user on a mobile phone.
     * @param mobile_on_tablet whether to use the mobile version for a user on a tablet.
     */
    public void setMobileMode(HttpServletRequest request, eclUser user, boolean mobile_on_phone, boolean mobile_on_tablet) {

    	// An explicit mb parameter wins. A value of 1 forces mobile when either device flag is on
    	// and an active mobile theme exists; 0 forces the full layout. Other values, or 1 without
    	// a usable mobile theme, fall through to detection.
    	String mobileStr = request.getParameter("mb");
    	if (mobileStr != null) {
    		if (mobileStr.equalsIgnoreCase("1") && (mobile_on_phone || mobile_on_tablet) && isMobileThemeAvailable(user)) {
    			setMobileDevice(true);
    			return;

    		} else if (mobileStr.equalsIgnoreCase("0")) {
    			setMobileDevice(false);
    			return;
    		}
    	}

    	String ua = request.getHeader("User-Agent");
    	// A missing User-Agent header is treated as empty, which isBotRequest reports as not a
    	// bot.
    	if (ua == null) ua = "";

    	// Don't keep re-determining if using a real browser.
    	if (isBotRequest(ua) || !isMobileDeviceDetermined() ) {

    		// If no mobile theme is available, then don't worry about determining if mobile & risk trying to load a blank theme
    		if (!isMobileThemeAvailable(user)){
    			// Marking the visitor not mobile here also counts as decided, so later non-bot
    			// requests skip detection.
    			setMobileDevice(false);
    			return;
    		}

        	// Detection uses the x-sp-theme header together with the User-Agent. Phones become
        	// mobile only when mobile_on_phone is set, and tablets only when mobile_on_tablet is
        	// set; anything else is marked not mobile.
        	AppSource appSource = StringUtil.getAppSource(request.getHeader("x-sp-theme"), request.getHeader("User-Agent"));
        	if (appSource == AppSource.MOBILE_BROWSER && mobile_on_phone ) {
        		setMobileDevice(true);
        	} else if (appSource == AppSource.TABLET_BROWSER && mobile_on_tablet) {
        		setMobileDevice(true);
        	} else setMobileDevice(false);
    	}

    }

    /**
     * The store front's mobile theme name, trimmed, takes priority over the system-wide one, and
     * with no name at all the answer is false. getWebTheme falls back to the default theme for
     * unknown names, so a name that matches no theme reports the default theme's active flag.
     */
    private boolean isMobileThemeAvailable(eclUser user) {
        String _theme = "";
        if (eclSystem.getStoreFrontCount() > 0) {
            _theme = eclSystem.getStoreFront(user).getMobileThemeName().trim();
       }
        if (_theme.isEmpty()) _theme = eclSystem.getMobileThemeName().trim();
        if (_theme.isEmpty()) return false;
        return getWebTheme(_theme).isActive();
    }

    /**
     * Writes a log entry if the request represents a change.
     * @param request The current request
     * @param user The current user
	 * @param product The current product
     * @return True if logged
     */
    public boolean logRequestChange(HttpServletRequest request, eclUser user, eclProduct product) {

        // A missing path parameter counts as the default page, and a missing part or ID counts as
        // empty.
        String request_path = eclSystem.getURLParameter(request, "path");
        if (request_path == null) request_path = this.getDefaultPage();
        String request_part = eclSystem.getURLParameter(request, "part");
        if (request_part == null) request_part = "";
        String request_ID = eclSystem.getURLParameter(request, "ID");
        if (request_ID == null) request_ID = "";
        String request_msg;

        // Three kinds of change are logged, checked in order. First, the page shown differs from
        // the requested path, unless the shown page is notfound. Second, a find request's ID
        // differs from the drill ID. Third, a product request's part differs from the shown
        // product's part number. Anything else returns false without logging. For example, path
        // contact while the current page is home logs path contact->home.
        if (!getCurrentPage().getPageID().equals(request_path) && !getCurrentPage().getPageID().equals("notfound")) {
            request_msg = eclSystem.getCurrentDateTimeShort() + "\tpath " + request_path + "->" + (getCurrentPage().getPageID().isEmpty() ? "<none>" : getCurrentPage().getPageID()) + "\t";
        } else if ((request_path.equals("find") && !request_ID.isEmpty()) && !this.getDrillID().equals(request_ID.trim())) {
            request_msg = eclSystem.getCurrentDateTimeShort() + "\tfind.ID " + request_ID + "->" + (this.getDrillID().isEmpty() ? "<none>" : this.getDrillID()) + "\t";
        } else if (request_path.equals("product") && !product.getPartNumber().isEmpty() && !product.getPartNumber().trim().equals(request_part.trim())) {
            // The product argument must not be null when the path is product and the earlier tests
            // did not match, because its part number is read here.
            request_msg = eclSystem.getCurrentDateTimeShort() + "\tproduct.part " + request_part + "->" + product.getPartNumber() + "\t";
        } else return false;

        // log a hash of the session id rather than the id itself
        request_msg += eclSystem.getEndUserIPAddr(request) + "\t" + Integer.toHexString(request.getSession().getId().hashCode()) + "\t" + getCurrentTheme().getName() + "\t"
                    + eclSystem.getRequestQueryString(request) + "\t" + request.getHeader("User-Agent");

        // Log Entry
        eclSystem.logToFile("request_change.txt", request_msg);

        // Reaching this point means one tab-separated line was appended to request_change.txt.
        // request.getSession() above creates a session when the request had none.
        return true;
    }
}
