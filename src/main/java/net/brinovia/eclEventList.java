/*
 * Holds an in-memory list of events plus de-duplicated lists of event type and category names, and
 * reports the outcome of each load or save through a shared status object. Events arrive either
 * from a database query filtered by type, expiry and site code, or from an XML file filtered by
 * type. The same list can be written back to an XML file as category, type and event item
 * sections. Loading appends through addEvent and does not clear the lists, so call init first to
 * get a fresh load. The remaining methods look up, reorder, sort, rename and remove entries in
 * place.
 */
package net.brinovia;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/***************************************************************************************************
 * Event List public Class
 * 
 *  Description: Contains a list of events together with their event types and categories
 */

public class eclEventList implements Serializable {

    /**
     * Starts as a "not performed" failure and is overwritten by each load or save, so callers read
     * getStatus after the operation they care about.
     */
    private eclStatus status;
    /**
     * When true, the database load takes every row in the events table and ignores the type,
     * expiry and site code filters.
     */
    private boolean includeAll;
    /**
     * An empty site code means no site filter is added to the database query.
     */
    private String siteCode;

    private final Vector<eclEvent> events;
    private final Vector<String> etypes;
    private final Vector<String> catlist;

    public eclEventList() {
        super();
        events = new Vector<eclEvent>();
        etypes = new Vector<String>();
        catlist = new Vector<String>();
        includeAll = false;
        // init sets the same flags again and builds the initial status, so a new list and a reset
        // list start in the same state.
        init();

    }

    // ------------------------------------------------------------------------
    // standard methods
    public void init() {
        events.clear();
        etypes.clear();
        catlist.clear();
        includeAll = false;
        siteCode = "";
        status = new eclStatus(false, "Event Inquiry has not been performed");
    }

    /**
     * Prints the site code, each event through its own debug output, every type and category, and
     * then the current status.
     */
    public void debug() {
        System.out.println("eclEventList data:");
        System.out.println("site code = " + siteCode);
        for (int i = 0; i < getEventCount(); i++) {
            getEvent(i).debug();
        }
        for (int i = 0; i < getEventTypeCount(); i++) {
            System.out.println("event type: " + getEventType(i));
        }
        for (int i = 0; i < getEventCategoryCount(); i++) {
            System.out.println("event category: " + getEventCategory(i));
        }
        status.debug();
    }

    /**
     * Appends events from the database to this list, ordered by type and then start date, and
     * records success or failure in status.
     */
    public void loadEventsFromDB(String _type) {
        try {

            Statement statement = eclSystem.dbUserConnect();
            if (statement != null) {

                try {
                    // get event list
                    StringBuffer query = new StringBuffer();
                    Vector<String> params = new Vector<String>();
                    // The include-all query binds no parameters; the other branch collects them in
                    // params in the same order as the placeholders.
                    if (isIncludeAll()) {
                        query.append("select * from events order by events.type, events.date_start");
                    } else {
                        // An empty type or "all" (any case) selects every type. For type "concert"
                        // with site code "ab" the query becomes "select * from events where
                        // (type=? and date_expire > CURDATE() and (sitecode like ?)) order by
                        // events.type, events.date_start" with parameters "concert" and "%ab%".
                        if (_type.equalsIgnoreCase("") || _type.equalsIgnoreCase("all")) {
                            query.append("select * from events where (date_expire > CURDATE()");
                        } else {
                            query.append("select * from events where (type=? and date_expire > CURDATE()");
                            params.addElement(_type);
                        }
                        if (!isIncludeAll() && getSiteCode().length() > 0) {
                            query.append(" and (sitecode like ?)");
                            // The % wildcards make the site code match anywhere inside the
                            // sitecode column.
                            params.addElement("%" + getSiteCode() + "%");
                        }
                        query.append(") order by events.type, events.date_start");
                    }
                    eclSystem.logToFile("database.log", query.toString());
                    PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
                    // JDBC parameter positions start at 1, so element i of params is bound to
                    // position i + 1.
                    for (int i = 0; i < params.size(); i++) {
                        prepared.setString(i + 1, params.elementAt(i));
                    }
                    ResultSet resultSet = prepared.executeQuery();

                    int index = 0;
                    while (resultSet.next()) {
                        eclEvent evt = new eclEvent();
                        evt.loadEventData(resultSet);
                        // addEvent skips a row whose event code is already in the list, so loading
                        // twice does not duplicate events.
                        addEvent(evt);
                    }
                    resultSet.close();
                    prepared.close();
                    statement.getConnection().close();
                    statement.close();
                    // Status turns true only after every row has been read and the resources
                    // closed.
                    status.setStatus(true, "ok");
                } catch (SQLException ex) {
                    System.out.println("SQLException: " + ex.getMessage());
                    System.out.println("SQLState: " + ex.getSQLState());
                    System.out.println("VendorError: " + ex.getErrorCode());
                    System.out.println("eclEventList::loadEventsFromDB() Exception Error");
                    status.setStatus(false, "SQL Exception Error - communication problem with the database server");
                }
            } else {
                System.out.println("eclEventList::loadEventsFromDB() Exception Error - problem connecting to the database server");
                status.setStatus(false, "Exception Error - problem connecting to the database server");
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclEventList::loadEventsFromDB() Exception Error");
            status.setStatus(false, "Exception Error - communication problem with the database server");
        }
    }

    /**
     * Parses the named XML file under the local directory and appends its events, filtered by
     * type, returning the same success flag it stores in status.
     */
    public boolean loadEventsFromXML(String subDir, String xmlName, String _type) {
        String source = "";
        if (subDir.length() > 0) {
            // An empty subDir puts the file directly in the local directory; otherwise subDir is
            // inserted between the two separators.
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
        } else {
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
        }
        if (!eclSystem.fileReadCheck(source)) {
            status.setStatus(false, "Event XML file not found.");
            return false;
        }
        try {
            DOMParser parser = new DOMParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(source);
            org.w3c.dom.Document doc = parser.getDocument();

            // Print XML document, if trace is on
            if (eclSystem.isXmlTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }

            // Category and type names are collected only for an unfiltered load; a load for one
            // type leaves both lists unchanged.
            if (_type.equals("") || _type.equalsIgnoreCase("all")) {
                // gather category list
                NodeList evtCatNodes = doc.getElementsByTagName("EventCategory");
                for (int i = 0; i < evtCatNodes.getLength(); i++) {
                    addEventCategory(eclSystem.getTextElement(evtCatNodes.item(i)));
                }

                // gather type list
                NodeList evtTypeNodes = doc.getElementsByTagName("EventType");
                for (int i = 0; i < evtTypeNodes.getLength(); i++) {
                    addEventType(eclSystem.getTextElement(evtTypeNodes.item(i)));
                }
            }

            // gather event item list
            NodeList evtNodes = doc.getElementsByTagName("EventItem");
            for (int i = 0; i < evtNodes.getLength(); i++) {
                eclEvent _evt = new eclEvent();
                _evt.loadEventData((Element) evtNodes.item(i));
                // Types are compared ignoring case, so "Concert" and "concert" both match.
                if (_type.equals("") || _type.equalsIgnoreCase("all") || _evt.getType().equalsIgnoreCase(_type)) {
                    addEvent(_evt);
                }
            }

            // since some events were read, set the status
            if (evtNodes.getLength() > 0) {
                status.setStatus(true, "ok");
                return true;
            } else {
                status.setStatus(false, "no current events were found.");
                return false;
            }

        } catch (IOException | SAXException e) {
            System.out.println(e);
            status.setStatus(false, "eclEventList::loadEventsFromXML() Exception Error - communication problem with the XML database");
        }
        return false;

    }

    /**
     * Writes the categories, types and events as three list elements under the root of a new
     * document to extFile plus ".xml", and returns whether the write succeeded.
     */
    public boolean saveEventsToXML(String subDir, String extFile) {

        try {
            // create DOM document
            Document request = eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();

            // Sections are written in the order category list, type list, item list, and
            // loadEventsFromXML looks up the same EventCategory, EventType and EventItem tag
            // names.
            Element eCategory = eclSystem.createElement(request, SP_XML, "EventCategoryList");
            for (int i = 0; i < getEventCategoryCount(); i++) {
                eclSystem.createTextElement(request, eCategory, "EventCategory", getEventCategory(i));
            }

            Element eType = eclSystem.createElement(request, SP_XML, "EventTypeList");
            for (int i = 0; i < getEventTypeCount(); i++) {
                eclSystem.createTextElement(request, eType, "EventType", getEventType(i));
            }

            Element eList = eclSystem.createElement(request, SP_XML, "EventItemList");
            for (int i = 0; i < getEventCount(); i++) {
                getEvent(i).createDocElement(request, eList);
            }

            if (eclSystem.isXmlTrace()) {
                System.out.println("");
                System.out.println("Write Event List XML to File:");
                eclSystem.XMLPrintDoc(request);
            }

            // create the target directory if it is missing
            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
            File XMLFileDir = new File(fileDir);
            // mkdir creates only the last directory level and its result is not checked, so a
            // failure shows up when the write fails.
            if (!XMLFileDir.exists()) {
                XMLFileDir.mkdir();
            }
            boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile + ".xml");
            if (!ok) {
            	System.out.println("eclEventList::saveEventsToXML - Error writing XML to file: " + extFile);
            } else {
                // Only a successful write changes status; a failed write or an exception returns
                // false and leaves status as it was.
                status.setStatus(true, "ok");
            }
            return ok;
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclEventList::saveEventsToXML - Error writing menu XML to file: " + extFile);
        }
        return false;
    }

    // ------------------------------------------------------------------------
    public void sortEventsByName() {
        Comparator comp = new EventNameComparator();
        QuickSort.sort(events, comp, true);
    }

    /**
     * Reorders the stored events in place using EventStartDateComparator, the start date
     * comparator.
     */
    public void sortEventsByEndDate() {
        Comparator comp = new EventStartDateComparator();
        QuickSort.sort(events, comp, true);
    }

    // ------------------------------------------------------------------------
    // modifiers
    
    public String getSiteCode() {
        return siteCode;
    }
    public void setSiteCode(String value) {
        siteCode = value;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }
    public void setIncludeAll(boolean value) {
        includeAll = value;
    }
    
    /**
     * Used by every index-based accessor below as the bound for clamping and looping.
     */
    public int getEventCount() {
        return (events.size());
    }

    // get an Event by its index
    public eclEvent getEvent(int index) {
        // Out-of-range indexes are clamped instead of throwing: with 3 events, index -1 returns
        // the first and index 10 returns the third. An empty list returns a new eclEvent that is
        // not added to the list.
        if (getEventCount() <= 0) {
            return (new eclEvent());
        }
        if (index < 0) {
            return (events.elementAt(0));
        }
        if (index > getEventCount() - 1) {
            return (events.elementAt(getEventCount() - 1));
        }
        return (events.elementAt(index));
    }

    // get a Event by its ID
    public eclEvent getEvent(String code) {
        for (int i = 0; i < getEventCount(); i++) {
            if (getEvent(i).getEventCode().equalsIgnoreCase(code)) {
                return (getEvent(i));
            }
        }
        return (new eclEvent());
    }

    // get a Event by its URL Title value
    public eclEvent getEventByURLTitle(String title) {
        for (int i = 0; i < getEventCount(); i++) {
            if (getEvent(i).getURLTitle().equalsIgnoreCase(title)) {
                return (getEvent(i));
            }
        }
        return (new eclEvent());
    }

    // get a Event by its product ID
    public eclEvent getEventByProdId(String prodid) {
        for (int i = 0; i < getEventCount(); i++) {
            if (getEvent(i).getProductID().equalsIgnoreCase(prodid)) {
                return (getEvent(i));
            }
        }
        return (new eclEvent());
    }

    // get all Events of the given type
    public Vector<eclEvent> getEvents(String value) {
        Vector<eclEvent> list = new Vector<eclEvent>();
        for (int i = 0; i < getEventCount(); i++) {
            if (getEvent(i).getType().equalsIgnoreCase(value)) {
                list.addElement(getEvent(i));
            }
        }
        return (list);
    }

    // get the Event list vector
    public Vector<eclEvent> getEventList() {
        return (events);
    }

    /**
     * Rejects any event whose code exactly equals one already stored; the comparison is
     * case-sensitive, unlike the lookups.
     */
    public void addEvent(eclEvent value) {
        for (eclEvent event : events) {
            if (event.getEventCode().equals(value.getEventCode())) {
                return;
            }
        }
        events.addElement(value);
    }

    /**
     * Moves the event with code id to position index by inserting a copy and then deleting the
     * originals. For [A,B,C] moving C to 0: the copy gives [C',A,B,C], the backward loop removes
     * the old C at 3 and skips position 0, leaving [C',A,B].
     */
    public void moveEvent(String id, int index) {
        int curr_index = -1;
        for (int i = 0; i < getEventCount(); i++) {
            if (id.equals(getEvent(i).getEventCode())) {
                curr_index = i;
                break;
            }
        }
        if (curr_index < 0) {
            return;
        }

        // make a copy of the event to be moved
        eclEvent addEvt = new eclEvent(getEvent(curr_index));

        // An index at or past the end appends the copy; a negative index inserts nothing.
        if (index >= events.size()) {
            events.addElement(addEvt);
        } else if (index >= 0) {
            events.insertElementAt(addEvt, index);
        }

        // delete the original event
        for (int i = getEventCount() - 1; i >= 0; i--) {
            if (i != index)
                if (getEvent(i).getEventCode().equalsIgnoreCase(id) || getEvent(i).getDescription().equalsIgnoreCase(id)) {
                    events.removeElementAt(i);
                }
        }
        events.trimToSize();
    }

    /**
     * Removes every event whose code matches ignoring case; the backward loop keeps removals from
     * skipping neighbours.
     */
    public void removeEvent(String value) {
        int i = getEventCount() - 1;
        while (i >= 0) {
            if (getEvent(i).getEventCode().equalsIgnoreCase(value)) {
                events.removeElementAt(i);
            }
            i--;
        }
        events.trimToSize();
    }

    // get the Event type count
    public int getEventTypeCount() {
        return (etypes.size());
    }

    // get an Event type by it's index
    public String getEventType(int index) {
        if (getEventTypeCount() <= 0) {
            return ("");
        }
        if (index < 0) {
            return (etypes.elementAt(0));
        }
        if (index > getEventTypeCount() - 1) {
            return (etypes.elementAt(getEventTypeCount() - 1));
        }
        return (etypes.elementAt(index));
    }

    // add a new Event type IF one isn't already in the list
    public void addEventType(String value) {
        if (!etypes.contains(value)) {
            etypes.addElement(value);
        }
    }

    public void removeEventType(String value) {
        int i = getEventTypeCount() - 1;
        while (i >= 0) {
            if (getEventType(i).equalsIgnoreCase(value)) {
                etypes.removeElementAt(i);
            }
            i--;
        }
        etypes.trimToSize();
    }

    /**
     * Replaces every entry equal to previousType ignoring case; events that carry the old type
     * keep it.
     */
    public void renameEventType(String previousType, String newType) {
        for (int i = getEventTypeCount() - 1; i >= 0; i--) {
            if (getEventType(i).equalsIgnoreCase(previousType)) {
                etypes.setElementAt(newType, i);
            }
        }
    }

    /**
     * Removes every event of the given type ignoring case, working backwards; the type name itself
     * stays in the type list.
     */
    public void removeEventsByType(String type) {
        for (int i = getEventCount() - 1; i >= 0; i--) {
            if (getEvent(i).getType().equalsIgnoreCase(type)) {
                events.removeElementAt(i);
            }
        }
        events.trimToSize();
    }

    // get the Event category count
    public int getEventCategoryCount() {
        return (catlist.size());
    }

    // get an Event category by it's index
    public String getEventCategory(int index) {
        if (getEventCategoryCount() <= 0) {
            return ("");
        }
        if (index < 0) {
            return (catlist.elementAt(0));
        }
        if (index > getEventCategoryCount() - 1) {
            return (catlist.elementAt(getEventCategoryCount() - 1));
        }
        return (catlist.elementAt(index));
    }

    // add a new Event category IF one isn't already in the list
    public void addEventCategory(String value) {
        if (!catlist.contains(value)) {
            catlist.addElement(value);
        }
    }

    public void removeEventCategory(String value) {
        int i = getEventCategoryCount() - 1;
        while (i >= 0) {
            if (getEventCategory(i).equalsIgnoreCase(value)) {
                catlist.removeElementAt(i);
            }
            i--;
        }
        catlist.trimToSize();
    }

    /**
     * Removes every event whose category matches ignoring case; the category name stays in the
     * category list.
     */
    public void removeEventsByCategory(String category) {
        for (int i = getEventCount() - 1; i >= 0; i--) {
            if (getEvent(i).getCategory().equalsIgnoreCase(category)) {
                events.removeElementAt(i);
            }
        }
        events.trimToSize();
    }

    // get data load status
    public eclStatus getStatus() {
        return status;
    } // end getStatus()

    /**
     * Sorts the given events by start date, latest first.
     * Events with a missing start date or a date that cannot be parsed compare as equal.
     *
     * @param events list of events to sort
     */
    public void sort(Vector<eclEvent> events) {
        // The passed vector is sorted in place; this list's own events are untouched unless that
        // vector is passed in.
        Collections.sort(events, new Comparator<eclEvent>() {
            @Override
            public int compare(eclEvent o1, eclEvent o2) {
                int x = 0;

                String d1 = o1.getDateStart();
                String d2 = o2.getDateStart();

                try {
                    // A null or empty start date makes the pair compare equal, so such events keep
                    // no defined position.
                    if (d1 == null || d2 == null || "".equals(d1) || "".equals(d2))
                        return 0;

                    // Both dates are parsed with the default-locale date format; a later d1
                    // returns -1, putting it first. For start dates of 5 and 3 in the same month,
                    // the 5th sorts ahead of the 3rd.
                    if (DateFormat.getDateInstance().parse(d1).after(DateFormat.getDateInstance().parse(d2)))
                        x = -1;
                    else if (DateFormat.getDateInstance().parse(d1).before(DateFormat.getDateInstance().parse(d2)))
                        x = 1;
                    else
                        x = 0;

                } catch (ParseException e) {
                }

                // A ParseException leaves x at 0, so unparseable dates compare as equal.
                return x;
            }

        });
    }

} // end Class eclEventList
