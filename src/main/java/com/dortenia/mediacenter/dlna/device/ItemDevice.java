/*
 * Media server DlnaDevice that only supplies its type; getDeviceType here returns the server
 * template path constant.
 */
package com.dortenia.mediacenter.dlna.device;

import com.dortenia.mediacenter.core.constants.TemplatePaths;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;

/**
 * The media server device, whose ContentDirectory items are served by ItemResourceHandler. Its
 * description comes from the server template.
 */
public class ItemDevice extends DlnaDevice {

    @Override
    public String getDeviceType() {
        return TemplatePaths.DEVICE_DESCRIPTION_SERVER_TEMPLATE;
    }
}
