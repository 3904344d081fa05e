/*
 * Reduces a Transform to a serializable pair: its name and the text of its first value. This is
 * the form the rendering-control service hands to the renderer.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object;

import com.dortenia.mediacenter.common.util.ListUtils;

import java.io.Serializable;
import java.util.List;

/**
 *设置Transform信息的Object
 */
public class TransformItem implements Serializable{

    private static final long serialVersionUID = -451343299167933028L;
    
    private String name;
    
    private String value;
    
    public TransformItem() {
        super();
    }

    public TransformItem(Transform transform) {
        this.name = transform.getName();
        List values = transform.getValues();
        // Only the first value is kept; when there are no values, the value stays null.
        if (!ListUtils.isEmpty(values)) {
            this.value = ((TransformValue)values.get(0)).getValue();
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
