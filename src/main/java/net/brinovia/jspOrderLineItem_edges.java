/*
 * Overrides how the line-item note is built, rendering the comment and the customer's part number
 * as escaped, italic HTML lines. The description keeps the parent's behaviour. Both fields are
 * HTML-escaped so their text cannot add markup to the page.
 */
package net.brinovia;

import java.io.Serializable;

public class jspOrderLineItem_edges extends jspOrderLineItem implements Serializable {

    @Override
    protected void loadDescription() {

        super.loadDescription();

    }

    @Override
    protected void loadNote() {

        String note = "";

        // The comment is left out on the "shopcart" page (matched case-insensitively), while the
        // part number depends only on presale, so the two lines are added independently.
        if (!pageID.equalsIgnoreCase("shopcart")) {
            // add the "Note" field if it is available
            if (!getComment().isEmpty()) {
                note += "<br><i>";
                note += eclSystem.translate(silver.getLanguage(), "Note");
                note += ":&nbsp;";
                // Trimmed before escaping, so surrounding whitespace never reaches the page.
                note += escapeHtml(getComment().trim());
                note += "</i>";
            }
        }

        if (presale) {
            // add the "Your Part #" field if it is available
            if (!getCustomerPartNumber().isEmpty()) {
                note += "<br><i>";
                note += eclSystem.translate(silver.getLanguage(), "Your Part #");
                note += ":&nbsp;";
                note += escapeHtml(getCustomerPartNumber().trim());
                note += "</i>";
            }
        }
        // Only whitespace is trimmed, so a built note keeps its leading "<br>". For example,
        // comment "Rush" on a presale page gives "<br><i>Note:&nbsp;Rush</i>" followed by the part
        // number line. When neither line applies, the note is the empty string.
        note = note.trim();

        setNote(note);
    }

    /**
     * Escapes in one pass, so '&' is never escaped twice. For example, "A&B<1>" becomes
     * "A&amp;B&lt;1&gt;".
     */
    private static String escapeHtml(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
