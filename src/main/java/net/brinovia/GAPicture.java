/*
 * Holds the data of one picture read from the catalogue file: its id, name, file name, path and
 * Eclipse part number, each set and read through its own setter and getter pair.
 */
package net.brinovia;

import java.io.Serializable;

public class GAPicture implements Serializable {

    private String id;
    private String name;
    private String fileName;
    private String filePath;
    private String eclipsePN;

    /**
     * Every field starts as an empty string, so the getters return "" rather than null until a
     * setter stores some other value.
     */
    public GAPicture() {

        id = "";
        name = "";
        fileName = "";
        filePath = "";
        eclipsePN = "";
    }

    /**
     * Prints the id, name and file name only; the path and part number are not shown.
     */
    public void debug () {

        System.out.println("GAXMLPICTURE1: Picture data:");
        System.out.println("GAXMLPICTURE2:\tid = " + getID());
        System.out.println("GAXMLPICTURE3:\tname = " + getName());
        System.out.println("GAXMLPICTURE4:\tfile name = " + getFileName());
    }

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileName() { return fileName; }
    public void setID(String id) { this.id = id; }
    public String getID() { return id; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFilePath() { return filePath; }

    public void setEclipsePN(String eclipsePN) { this.eclipsePN = eclipsePN; }
    public String getEclipsePN() { return eclipsePN; }
}
