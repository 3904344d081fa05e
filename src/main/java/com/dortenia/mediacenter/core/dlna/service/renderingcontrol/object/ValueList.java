/*
 * Wraps an allowedValueList XML element whose children are allowed values, with unit, scale and
 * inactiveValue kept as attributes on the list element itself. It can be built empty, around an
 * existing element, or from an array of strings, and it checks membership by comparing each
 * child's text.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object;

import com.dortenia.mediacenter.core.upnp.AllowedValue;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class ValueList {

    public static final String UNIT ;
    
    public static final String SCALE ;
    
    public static final String INACTIVE_VALUE ;

    private static final long serialVersionUID = 1L;
    
    private XmlElement element;
    
    static {
        UNIT = "unit";
        SCALE = "scale";
        INACTIVE_VALUE = "inactiveValue";
    }
    
    public ValueList() {
        this.element = new XmlElement("allowedValueList");
    }
    
    public ValueList(XmlElement element) {
        this.element = element;
    }
    
    /**
     * Each string becomes one AllowedValue child, in array order; an empty array gives an empty
     * list.
     */
    public ValueList(String[] values) {
        this.element = new XmlElement("allowedValueList");
        for (int l = 0; l< values.length;l++) {
            AllowedValue value = new AllowedValue(values[l]);
            element.addChild(value.getElement());
        }
    }

    public String getUnit() {
        return getElement().getAttributeValue(ValueList.UNIT);
    }
   
    public void setElement(XmlElement element) {
        this.element = element;
    }

    /**
     * Clears all children first, so the list ends up holding exactly the given values. Each entry
     * must be an AllowedValue, or the cast fails.
     */
    public void setValues(List values) {
        element.removeAllChildren();
        for (int count = 0;count < values.size();count++) {
            AllowedValue value = (AllowedValue) values.get(count);
            element.addChild(value.getElement());
        }
    }

    /**
     * Compares each child's text exactly, case included, and stops at the first match. With
     * children 0, 5 and 10, "5" is found but "05" is not.
     */
    public boolean containsValue(String value) {
        boolean match = false;
        int count = element.getChildCount();
        for (int m = 0; m < count; m++) {
            XmlElement el = element.getChild(m);
            if (el.getValue().equals(value)) {
                match = true;
                break;
            }
        }
        return match;
    }

    public String getScale() {
        return getElement().getAttributeValue(SCALE);
    }

    public void setUnit(String unit) {
        getElement().setAttribute(UNIT, unit);
    }

    public String getInactiveValue() {
        return getElement().getAttributeValue(ValueList.INACTIVE_VALUE);
    }

    public void setScale(String scale) {
        getElement().setAttribute(SCALE,scale);
    }

    public XmlElement getElement() {
        return element;
    }

    public void setInactiveValue(String inactiveValue) {
        getElement().setAttribute(ValueList.INACTIVE_VALUE,inactiveValue);
    }

    /**
     * Wraps every child as an AllowedValue without checking its element name, and returns a new
     * list on each call. Edits through the wrappers still change the underlying children.
     */
    public List getValues() {
        List list = new ArrayList();
        int count = element.getChildCount();
        for (int i = 0; i < count; i++) {
            XmlElement el = element.getChild(i);
            list.add(new AllowedValue(el));
        }
        return list;
    }
}
