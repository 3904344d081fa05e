/*
 * Holds the current transform values as an XML TransformSettings root with one transform child per
 * name. The rendering-control service parses incoming SetTransforms XML into this type, reads its
 * first transform, and stores accepted transforms with putTransform. toString prepends an XML
 * declaration, producing the document published as the TransformSettings state variable.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object;

import com.dortenia.mediacenter.core.xml.XmlElement;

public class TransformSettings {

    public static final String ROOT_ELEMENT;
    
    private XmlElement element;
    
    static {
        ROOT_ELEMENT = "TransformSettings";
    }
    
    public TransformSettings() {
        element = new XmlElement(ROOT_ELEMENT);
        element.setAttribute("xmlns","urn:schemas-upnp-org:av:AllowedTransformSettings");
        element.setAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
        element.setAttribute("xsi:schemaLocation","urn:schemas-upnp-org:av:AllowedTransformSettings" + " " +
                "http://www.upnp.org/schemas/av/AllowedTransformSettings.xsd");
    }
    
    public TransformSettings(XmlElement element) {
        this.element = element;
    }
    /**
     * Recognises a settings root by element name only; namespaces and attributes are not checked.
     */
    public static boolean isTransformSettings(XmlElement element) {
        return ROOT_ELEMENT.equals(element.getName());
    }
    /**
     * 功能描述: 获取TransformCount
     */
    public int getTransformCount() {
        // Counts every child element whatever its name, so a non-transform child is still counted
        // and getTransform still wraps it.
        return element.getChildCount();
    }
    
    public Transform getTransform(int index) {
        XmlElement transformElement = element.getChild(index);
        return new Transform(transformElement);
    }
    
    public Transform findTransform(String name) {
        if (name == null) return null;
        for (int count = 0; count < element.getChildCount(); count++) {
            
            XmlElement el = element.getChild(count);
            Transform t = new Transform(el);
            if (name.equals(t.getName())) {
                return t;
            }
        }
        return null;
    }
    
    /**
     * Replaces by name: the first stored transform with the same name is removed before the new
     * one is appended, so writes made only through this method leave at most one entry per name.
     * addTransform removes nothing, so mixing the two methods can leave duplicates, and
     * findTransform returns the earliest of them.
     */
    public synchronized void putTransform(Transform transform) {
        Transform oldTransform = findTransform(transform.getName());
        if (oldTransform != null) {
            element.removeChild(oldTransform.getElement());
        }
        element.addChild(transform.getElement());
    }
    
    public XmlElement getElement() {
        return element;
    }
    
    public synchronized void addTransform(Transform transform) {
        element.addChild(transform.getElement());
    }
  
    public boolean hasTransform(String name) {
        return findTransform(name) != null;
    }
    
    public synchronized boolean removeTransform(Transform transform) {
    
        return element.removeChild(transform.getElement());
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        result.append(element.toString());
        return result.toString();
    }
}
