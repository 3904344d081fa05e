/*
 * Extends ValueRange with the unit, scale and inactiveValue attributes used in allowed-transform
 * descriptions. Each is stored as an attribute on the wrapped XML element, so setters edit the XML
 * directly and getters read it back.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object;

import com.dortenia.mediacenter.core.upnp.ValueRange;
import com.dortenia.mediacenter.core.xml.XmlElement;

public class AllowedValueRange extends ValueRange {

    public static final String UNIT ;
    
    public static final String SCALE ;
    
    public static final String INACTIVE_VALUE ;
    
    static {
        UNIT = "unit";
        SCALE = "scale";
        INACTIVE_VALUE = "inactiveValue";
    }

    public AllowedValueRange() {
        super();
    }

    public AllowedValueRange(XmlElement element) {
        super(element);
    }

    public String getUnit() {
        return getElement().getAttributeValue(AllowedValueRange.UNIT);
    }

    public void setUnit(String unit) {
        getElement().setAttribute(AllowedValueRange.UNIT,unit);
    }

    public String getScale() {
        return getElement().getAttributeValue(SCALE);
    }

    public void setScale(String scale) {
        getElement().setAttribute(SCALE,scale);
    }

    public String getInactiveValue() {
        return getElement().getAttributeValue(AllowedValueRange.INACTIVE_VALUE);
    }

    public void setInactiveValue(String inactiveValue) {
        getElement().setAttribute(AllowedValueRange.INACTIVE_VALUE,inactiveValue);
    }

    /**
     * 功能描述: isValueInRange
     * @param:v - 
     */
    public boolean isValueInRange(String v) {
        // The bounds and the value are parsed as decimal integers, and both ends are inclusive.
        // For minimum 0 and maximum 15, both 0 and 15 pass and 16 fails. A missing bound, or a
        // value such as 7.5, throws inside the try and gives false. The step is not consulted.
        boolean rlt = false;
        try{
            int min = Integer.parseInt(getMinimum());
            int max = Integer.parseInt(getMaximum());
            int value = Integer.parseInt(v);
            if (value >= min && value <= max) rlt = true;
        } catch (Exception ex) {
        }
        return rlt;
    }
    
}
