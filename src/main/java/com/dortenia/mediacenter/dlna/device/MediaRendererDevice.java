/*
 * Renderer DlnaDevice identified by the renderer template path; it holds the RenderingControlOps
 * that its services use.
 */
package com.dortenia.mediacenter.dlna.device;

import com.dortenia.mediacenter.core.constants.TemplatePaths;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.service.RenderingControlOps;

/**
 * The media renderer device. Its description comes from the renderer template; AVTransport and
 * RenderingControl reach the player through the RenderingControlOps set here.
 */
public class MediaRendererDevice extends DlnaDevice {

    /**
     * getRenderingControlOps returns null until setRenderingControl has been called.
     */
    private RenderingControlOps renderingControl;

    @Override
    public String getDeviceType() {
        return TemplatePaths.DEVICE_DESCRIPTION_RENDERER_TEMPLATE;
    }

    public void setRenderingControl(RenderingControlOps renderingControl) {
        this.renderingControl = renderingControl;
    }

    public RenderingControlOps getRenderingControlOps() {
        return this.renderingControl;
    }
}
