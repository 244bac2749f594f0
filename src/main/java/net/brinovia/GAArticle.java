package net.brinovia;

import java.io.Serializable;

/**
 * Plain holder for one article entry: its id, the Eclipse part number from its custom fields and
 * the long description built from its bullet fields. Every field starts as "".
 */
public class GAArticle implements Serializable {

    private String id;
    private String eclipsePN;
    private String longDesc;

    public GAArticle() {

        id = "";
        eclipsePN = "";
        longDesc = "";
    }

    public void debug () {

        System.out.println("GAXMLARTICLE1: Article data:");
        System.out.println("GAXMLARTICLE2:\tid = " + getID());
        System.out.println("GAXMLARTICLE3:\teclipse PN = " + getEclipsePN());
        System.out.println("GAXMLARTICLE4:\tlong desc = " + getLongDesc());
    }

    public void setID(String id) { this.id = id; }
    public String getID() { return id; }
    public void setEclipsePN(String eclipsePN) { this.eclipsePN = eclipsePN; }
    public String getEclipsePN() { return eclipsePN; }
    public void setLongDesc(String longDesc) { this.longDesc = longDesc; }
    public String getLongDesc() { return longDesc; }
}
