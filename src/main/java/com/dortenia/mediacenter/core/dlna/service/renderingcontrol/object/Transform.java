/*
 * Wraps a transform XML element. The element holds a name and a shared flag as attributes, a
 * friendlyName child, value children, and at most one constraint child: either an
 * allowedValueRange or an allowedValueList. Every accessor reads or edits that element in place,
 * so Transform objects built around the same element see each other's changes. isValueAllowed is
 * the check the rendering-control service relies on, and it consults the range before the list.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object;

import com.dortenia.mediacenter.core.upnp.AllowedValue;
import com.dortenia.mediacenter.core.upnp.AllowedValueList;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Transform {

    /**
     * Namespace and schema-location attribute names and values, followed by the element and
     * attribute names that fix the XML layout every accessor depends on.
     */
    public static final String XMLNS;
    
    public static final String XSI;
    
    public static final String XMLNS_XSI;
    
    public static final String SCHEMA_NS;
    
    public static final String XSI_NS;
    
    public static final String SCHEMA_LOCATION;
    
    public static final String SCHEMA_LOCATION_URL;
    
    public static final String TRANSFORM_ELEMENT;
    
    public static final String NAME_ATTR;
    
    public static final String SHARED_ATTR;
    
    public static final String FRIENDLY_NAME_ATTR;
    
    private  XmlElement element = null;
    
    static {
        
        XMLNS = "xmlns";
        XSI = "xsi";
        XMLNS_XSI = "xmlns:xsi";
        SCHEMA_NS = "urn:schemas-upnp-org:av:AllowedTransformSettings";
        XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
        SCHEMA_LOCATION = "xsi:schemaLocation";
        SCHEMA_LOCATION_URL = SCHEMA_NS + " " +
                "http://www.upnp.org/schemas/av/AllowedTransformSettings.xsd";
        TRANSFORM_ELEMENT = "transform";
        NAME_ATTR = "name";
        SHARED_ATTR = "shared";
        FRIENDLY_NAME_ATTR = "friendlyName";
        
    }
    
    /**
     * @param:element -xml 文件结点
     */
    public Transform(XmlElement element) {
        // The element is stored as given, not copied, so edits through this object change the
        // caller's tree.
        this.element = element;
    }
    
    /**
     * @param:name -新建变换的名字
     */
    public Transform(String name) {
        this.element = new XmlElement(TRANSFORM_ELEMENT);
        setName(name);
    }
    
    public String getName() {
        return element.getAttributeValue(NAME_ATTR);
    }
    
    /**
     * Removes every child first, including any friendlyName, range or list, so the element is left
     * holding only this one value.
     */
    public void setValue(int value) {
        element.removeAllChildren();
        TransformValue transform = new TransformValue();
        transform.setValue(value);
        element.addChild(transform.getElement());
    }
    
    /**
     * Removing both constraint kinds keeps at most one on the element. The range's own element is
     * attached, so later edits through the range object show in this transform.
     */
    public void setRange(AllowedValueRange range) {
        element.removeChildByName("allowedValueRange");
        element.removeChildByName("allowedValueList");
        element.addChild(range.getElement());
    }

    /**
     * Unlike setRange, the list object itself is not attached. A new allowedValueList element is
     * filled with its items' elements, so edits to those items show here but later additions to
     * the list do not.
     */
    public void setAllowedValueList(AllowedValueList list) {
        element.removeChildByName("allowedValueList");
        element.removeChildByName("allowedValueRange");
        
        XmlElement el = new XmlElement("allowedValueList");
        Iterator value = list.iterator();
        while (value.hasNext()) {
            AllowedValue item = (AllowedValue) value.next();
            el.addChild(item.getElement());
        }
        element.addChild(el);
    }
    
    public void setName(String name) {
        element.setAttribute(NAME_ATTR,name);
    }
    /**
     * Like setValue, this clears every child first, so constraints and friendlyName are lost. Each
     * entry must be a TransformValue, or the cast fails.
     */
    public void setValues(List values) {
        element.removeAllChildren();
        for (int k = 0; k < values.size(); k++) {
            TransformValue tv = (TransformValue)values.get(k);
            element.addChild(tv.getElement());
        }
    }
    
    public void setShared(boolean shared) {
        // Stored as 1 or 0; isShared treats only 1 as true.
        element.setAttribute(SHARED_ATTR, shared ? 1 : 0);
    }
    
    public void setFriendlyName(String name) {
        element.setChildValue(FRIENDLY_NAME_ATTR,name);
    }
    
    public boolean isShared() {
        return element.getAttributeIntegerValue(SHARED_ATTR) == 1;
    }
    
    public String getFriendlyName() {
        return element.getChildValue(FRIENDLY_NAME_ATTR);
    }
    
    public void setValue(String value) {
        element.removeAllChildren();
        TransformValue transform = new TransformValue();
        transform.setText(value);
        element.addChild(transform.getElement());
    }
    
    /**
     * Returns a wrapper around the first child recognised as an allowedValueRange, or null.
     * Setters on the returned object edit this transform.
     */
    public AllowedValueRange getRange() {
        for (int j = 0; j < element.getChildCount(); j++) {
            XmlElement el = element.getChild(j);
            if (AllowedValueRange.isAllowedValueRange(el)) {
              return new AllowedValueRange(el);
            }
        }
        return null;
    }
    
    /**
     * The range is checked before the list, so when both children exist only the range decides. A
     * null value, or a transform with neither constraint, is never allowed. With a Volume range of
     * 0 to 15, "9" is allowed and "abc" is not.
     */
    public boolean isValueAllowed(String value) {
        if (value == null) return false;
        AllowedValueRange range = getRange();
        if (range != null) {
            return range.isValueInRange(value);
        }
        AllowedValueList list = getAllowedValueList();
        if (list != null) {
            return list.isAllowed(value);
        }
        return false;
    }
    
    /**
     * Builds a new list from the first allowedValueList child, keeping only children recognised as
     * allowed values. Returns null when there is no list child, and an empty list when the list
     * child has no such children.
     */
    public AllowedValueList getAllowedValueList() {
        for(int count = 0; count < element.getChildCount(); count++) {
            XmlElement el = element.getChild(count);
            if ("allowedValueList".equals(el.getName())) {
                AllowedValueList list = new AllowedValueList();
                for (int m = 0; m < el.getChildCount(); m++) {
                    XmlElement item = el.getChild(m);
                    if(AllowedValue.isAllowedValue(item)) {
                        list.add(new AllowedValue(item));
                    }
                }
                return list;
            }
        }
        return null;
    }
    
    /**
     * Collects only value children into new wrappers; friendlyName and constraint children are
     * skipped. An element with no values gives an empty list, not null.
     */
    public List getValues() {
        List retValues = new ArrayList();
        for (int l = 0; l < element.getChildCount(); l++) {
            XmlElement el = element.getChild(l);
            if (TransformValue.isValueElement(el)) {
                TransformValue tv = new TransformValue(el);
                retValues.add(tv);
            }
        }
        return retValues;
    }
    
    public XmlElement getElement() {
        return element;
    }
}
