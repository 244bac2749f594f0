/*
 * Holds the salutation, first, middle and last parts of a contact name and moves them between
 * three forms: one free-text string, a DOM element with one child per part, and a joined display
 * string. Parsing a free string splits on whitespace. loadName reads child text through eclSystem,
 * and createDocElement writes a ContactName element back. All four setters trim their input and
 * ignore null. Because the fields start as empty strings, createDocElement can compare parts with
 * equals without a null check.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Name entity for an eclipse contact/account.
 */
public class eclName implements Serializable {

    //Element name inside a complex name node
    public static final String PARENT_ELMT_NAME = "ContactName";

    // attributes
    private boolean trace = false;
    /**
     * Each field starts as "" in init, and each setter only assigns a trimmed non-null value.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String salutation;

    public eclName() {
        init();
    }

    /**
     * Parse a single string name "first middle last" into firstName, middleName, and lastName.
     * Any words after the second one all go into lastName.
     *
     * @param name
     */
    public eclName(String name) {
        init();

        // Empty input leaves all four parts as the empty strings set by init.
        if (StringUtil.isEmpty(name)) {
            return;
        }

        // Trimming first keeps split from producing a leading empty token, e.g. " A B".split gives
        // "", "A", "B" without it.
        name = name.trim();
        String[] names = name.split("\\s+");

        switch (names.length) {
            case 1:
                setFirstName(names[0]);
                break;
            case 2:
                setFirstName(names[0]);
                setLastName(names[1]);
                break;
            case 3:
                setFirstName(names[0]);
                setMiddleName(names[1]);
                setLastName(names[2]);
                break;
            // With four or more words, the third word onward becomes the last name, e.g. "A B C D"
            // gives first A, middle B, last "C D".
            default:
                setFirstName(names[0]);
                setMiddleName(names[1]);
                String lastNames = "";
                // The words are joined with single spaces and no trailing space, so runs of
                // whitespace in the input collapse to one space.
                for(int i = 2; i < names.length; i++) {
                    lastNames += names[i];
                    if (i < names.length - 1) {
                        lastNames += " ";
                    }
                }
                setLastName(lastNames);
        }
    }

    /**
     * Copy constructor.
     *
     * @param name
     */
    public eclName(eclName name) {
        init();

        // The fields are copied directly, bypassing the setters; the source values are already
        // trimmed and non-null by the same setter rules.
        this.firstName = name.getFirstName();
        this.middleName = name.getMiddleName();
        this.lastName = name.getLastName();
        this.salutation = name.getSalutation();
    }

    /**
     * Reset all name fields to empty strings.
     */
    public void init() {
        firstName = "";
        middleName = "";
        lastName = "";
        salutation = "";
    }

    /**
     * print info using System.out.println for debugging
     */
    public void debug() {
        System.out.println("eclName data:");
        System.out.println("first name = " + firstName);
        System.out.println("middle name = " + middleName);
        System.out.println("last name = " + lastName);
        System.out.println("salutation = " + salutation);
    }

    /**
     * Internal name load from eclipse doc
     *
     * @param listNode
     */

    public void loadName(Element listNode) {
        // Each child's text goes through a setter, so it is trimmed, and a null result leaves the
        // current value in place.
        setFirstName(eclSystem.getTextElement(listNode, "FirstName", isTrace()));
        setMiddleName(eclSystem.getTextElement(listNode, "MiddleName", isTrace()));
        setLastName(eclSystem.getTextElement(listNode, "LastName", isTrace()));
        setSalutation(eclSystem.getTextElement(listNode, "Salutation", isTrace()));
    }

    /**
     * Internal method to create name element
     *
     * @param request
     * @param listNode
     */
    public Element createDocElement(Document request, Element listNode) {

        // FirstName and LastName are always written, even when empty, while MiddleName and
        // Salutation are added only when non-empty; the caller receives ContactName to attach
        // further children.
        Element ContactName = eclSystem.createElement(request, listNode, PARENT_ELMT_NAME);
        eclSystem.createTextElement(request, ContactName, "FirstName", getFirstName());
        if (!getMiddleName().equals("")) {
            eclSystem.createTextElement(request, ContactName, "MiddleName", getMiddleName());
        }
        eclSystem.createTextElement(request, ContactName, "LastName", getLastName());
        if (!getSalutation().equals("")) {
            eclSystem.createTextElement(request, ContactName, "Salutation", getSalutation());
        }

        return ContactName;
    }

    /**
     * JsonIgnore keeps the debug flag out of Jackson's JSON output and input.
     */
    @JsonIgnore
    public boolean isTrace() {
        return trace;
    }

    @JsonIgnore
    public void setTrace(final boolean value) {
        trace = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String value) {
        // A null value is ignored rather than clearing the field, so the field keeps its previous
        // value.
        if (value != null) {
            firstName = value.trim();
        }
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(final String value) {
        if (value != null) {
            middleName = value.trim();
        }
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String value) {
        if (value != null) {
            lastName = value.trim();
        }
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(final String value) {
        if (value != null) {
            this.salutation = value.trim();
        }
    }

    public String getFullName() {
        List<String> parts = new ArrayList<String>();
        // Parts are joined in the order salutation, first, middle, last, and empty ones are
        // skipped, e.g. "Dr", "A", "", "C" gives "Dr A C".
        if (!StringUtil.isEmpty(this.getSalutation())) {
             parts.add(this.getSalutation().trim());
        }
        if (!StringUtil.isEmpty(this.getFirstName())) {
            parts.add(this.getFirstName().trim());
        }
        if (!StringUtil.isEmpty(this.getMiddleName())) {
            parts.add(this.getMiddleName().trim());
        }
        if (!StringUtil.isEmpty(this.getLastName())) {
            parts.add(this.getLastName().trim());
        }

        // When every part is empty, the method returns "" instead of a joined string.
        return !parts.isEmpty() ? StringUtils.join(parts, " ") : "";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        // Comparing runtime classes means an instance of a subclass never equals a plain eclName,
        // even with identical parts.
        if (getClass() != o.getClass()) {
            return false;
        }

        eclName n = (eclName) o;
        // All four parts must match under StringUtil.nullEquals; the trace flag takes no part in
        // equality.
        return StringUtil.nullEquals(n.getSalutation(), this.getSalutation()) &&
                StringUtil.nullEquals(n.getFirstName(), this.getFirstName()) &&
                StringUtil.nullEquals(n.getMiddleName(), this.getMiddleName()) &&
                StringUtil.nullEquals(n.getLastName(), this.getLastName());
    }

}
