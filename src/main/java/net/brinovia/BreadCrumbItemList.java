/*
 * Keeps breadcrumb items in a Vector in the order they were added. getHTML joins each item's
 * rendered HTML in that order with no separator, so any spacing between crumbs must come from the
 * items' formats.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class BreadCrumbItemList implements Serializable {

    public void debug() {
        System.out.println("BreadCrumbItemList data:");
        for (int i=0; i<getItemCount(); i++) {
            getItem(i).debug();
        }
    }
    /**
     * Declared after debug but initialized when the object is built, so every method sees an empty
     * list from the start.
     */
    private Vector itemList = new Vector();
    
    public int getItemCount() {
        return (itemList.size());
    }
    
    /**
     * Out-of-range indexes are clamped; with three items, -1 returns item 0 and 7 returns item 2.
     * An empty list returns a new default item that is not stored.
     */
    public BreadCrumbItem getItem(int index) {
        if (getItemCount() <= 0) {
            return(new BreadCrumbItem());
        }
        if (index < 0) {
            index = 0;
        } else if (index > getItemCount() - 1) {
            index = getItemCount() - 1;
        }
        return((BreadCrumbItem)itemList.elementAt(index));
    }
    
    /**
     * Stores the given object itself, so later changes to it appear in this list's HTML.
     */
    public void addItem(BreadCrumbItem value) {
        BreadCrumbItem item;
        item = value;
        itemList.addElement(item);
    }

    public void addItem(String url, String name, String format) {
        BreadCrumbItem item;
        item = new BreadCrumbItem(url, name, format);
        itemList.addElement(item);
    }

    public void addItem(String url, String name) {
        BreadCrumbItem item;
        item = new BreadCrumbItem(url, name);
        itemList.addElement(item);
    }

    /**
     * No clamping here: an index outside 0 to size-1 makes Vector throw
     * ArrayIndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        itemList.removeElementAt(index);
        itemList.trimToSize();
    }
    
    public void clearList() {
        itemList.clear();
    }
    
    public String getHTML() {
        StringBuilder html = new StringBuilder();
        for (int i=0; i<getItemCount(); i++) {
            html.append(getItem(i).getHTML());
        }
        return(html.toString());
    }
    
    
}
