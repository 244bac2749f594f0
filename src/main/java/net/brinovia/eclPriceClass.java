/*
 * Wraps an EclPriceClassBean and sends every property getter and setter to it, so the bean holds
 * all the price-class values while trace stays outside it. loadPriceClassItem fills the bean from
 * an XML element. It first recurses into the first nested PriceClass element, then sets each field
 * from the outer element. isActive(product) combines the stored active flag with an access filter
 * parsed from the access-list JSON. equals compares only the beans, so two objects that differ
 * only in trace are equal.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclPriceClass
{
    private boolean trace;
    /**
     * Holds every value that equals compares; trace is kept outside it.
     */
    private EclPriceClassBean configBean = new EclPriceClassBean();

    public eclPriceClass()
    {
        this.trace = false;
        this.init();
    }

    public void init()
    {
        this.configBean.init();
    }

    public void debug()
    {
        System.out.println("ecPriceClass data:");
        this.configBean.debug();
    }

    /**
     * Recursion runs before the outer element's setters, so any field set below takes the outer
     * element's value last.
     */
    protected void loadPriceClassItem(Element listNode) {
        Element uNode;

        // a nested PriceClass node is loaded first
        NodeList uomNode = listNode.getElementsByTagName("PriceClass");

        // getElementsByTagName searches all descendants in document order, and only the first
        // match is loaded.
        if (uomNode.getLength() > 0) {
            uNode = (Element) uomNode.item(0);
            this.loadPriceClassItem(uNode);
        }

        this.setId(eclSystem.getTextElement(listNode, "Index", this.isTrace()));

        // map 'No' to false, anything else to true
        if (eclSystem.getTextElement(listNode, "Active").equalsIgnoreCase("No")) {
            this.setActive(false);
        } else {
            this.setActive(true);
        }

        this.setName(eclSystem.getTextElement(listNode, "Name", this.isTrace()));
        this.setDiscount(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "Discount", this.isTrace())));
        this.setMultiplier(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "Multiplier", this.isTrace())));
        this.setBasis(eclSystem.getTextElement(listNode, "Basis", this.isTrace()));

        // map 'Yes' to true, anything else to false
        if (eclSystem.getTextElement(listNode, "Override").equalsIgnoreCase("Yes")) {
            this.setOverride(true);
        } else {
            this.setOverride(false);
        }

        this.setFixedPrice(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "FixedPrice", this.isTrace())));
        this.setAccessList(eclSystem.getTextElement(listNode, "AccessList", this.isTrace()));

        // an "override" basis stores the fixed price in the multiplier field
        if (StringUtil.nullEquals(this.getBasis(), "override", false))
        {
            setOverride(true);
            setFixedPrice(getMultiplier());
            setBasis("");
            setMultiplier(1.0);
        }
    }

    @JsonIgnore
    public boolean isActive(eclProduct product) {
        return this.isActive() && AccessFilterTree.fromJSON(this.getAccessList()).evaluate(product);
    }

    @JsonIgnore
    public boolean isTrace() {
        return this.trace;
    }
    @JsonIgnore
    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public String getId() {
        return this.configBean.getId();
    }
    public void setId(String anId) {
        this.configBean.setId(anId);
    }

    public boolean isActive() {
        return this.configBean.isActive();
    }
    public void setActive(boolean act) {
        this.configBean.setActive(act);
    }

    public String getName() {
        return this.configBean.getName();
    }
    public void setName(String value) {
        this.configBean.setName(value);
    }

    public double getDiscount() {
        return this.configBean.getDiscount();
    }
    public void setDiscount(double value) {
        this.configBean.setDiscount(value);
    }

    public double getMultiplier() {
        return this.configBean.getMultiplier();
    }
    public void setMultiplier(double value) {
        this.configBean.setMultiplier(value);
    }

    public String getBasis() {
        return this.configBean.getBasis();
    }
    public void setBasis(String val) {
        this.configBean.setBasis(val);
    }

    public boolean isOverride() {
        return this.configBean.isOverride();
    }
    public void setOverride(boolean value) {
        this.configBean.setOverride(value);
    }

    public double getFixedPrice() {
        return this.configBean.getFixedPrice();
    }
    public void setFixedPrice(double val) {
        this.configBean.setFixedPrice(val);
    }

    public String getAccessList() {
        return this.configBean.getAccessList();
    }
    public void setAccessList(String val) {
        this.configBean.setAccessList(val);
    }

    /**
     * Only configBean decides equality, through Objects.equals, so the outcome depends on the
     * bean's own equals.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        // null check
        if (obj == null) {
            return false;
        }
        // type check and cast
        if (getClass() != obj.getClass()) {
            return false;
        }
        eclPriceClass other = (eclPriceClass) obj;

        if (!Objects.equals(this.configBean, other.configBean)) {
            return false;
        }
        return true;
    }
}
