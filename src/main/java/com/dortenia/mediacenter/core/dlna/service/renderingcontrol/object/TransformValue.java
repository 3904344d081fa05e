/*
 * Wraps a single value element of a transform. Its text is the transform's value, and setIndex
 * sets its optional index attribute.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object;

import com.dortenia.mediacenter.core.xml.XmlElement;

public class TransformValue {
    
    public static final String VALUE_ELEMENT ;
    
    public static final String INDEX_ATTR ;
    
    private XmlElement element = null;
    
    static {
        VALUE_ELEMENT = "value";
        INDEX_ATTR = "index";
    }
    
    public TransformValue() {
        super();
        this.element = new XmlElement(VALUE_ELEMENT);
    }

    public TransformValue(XmlElement element) {
        super();
        this.element = element;
    }
    
    /**
     * Matches by element name only. Transform.getValues uses this to separate value children from
     * constraint and friendlyName children.
     */
    public static boolean isValueElement(XmlElement element) {
        return VALUE_ELEMENT.equals(element.getName());
    }
    
    public XmlElement getElement() {
        return element;
    }
    
    /**
     * setValue and setText both write the element's text; Transform.setValue chooses between them
     * by argument type.
     */
    public void setValue(int value) {
        element.setValue(value);
    }
    
    public void setElement(XmlElement element) {
        this.element = element;
    }

    public void setIndex(String index) {
        element.setAttribute(INDEX_ATTR, index);
    }

    public String getValue() {
        return element.getValue();
    }

    public void setText(String text) {
        element.setValue(text);
    }
    
    @Override
    public String toString() {
        return element.toString();
    }

}
