/*
 * Handles a GetVolume request by reading the current volume from the rendering-control service's
 * renderer and storing it in a Volume response built around this request.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetVolumeRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.Volume;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.RenderingControl;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 获取当前音量处理Action
 */
public class GetVolumeAction extends GetVolumeRequest {

    public GetVolumeAction(ActionMessage message) {
        super(message);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetVolumeRequest#canHandle
     * (com.dortenia.mediacenter.core.upnp.control.ControlSession,
     * com.dortenia.mediacenter.core.dlna.service.DlnaService)
     */
    @Override
    public boolean canHandle(ControlSession controlSession, DlnaService service) {
        
        // Assumes the service passed in is a RenderingControl; any other service type fails this
        // cast. Once the volume has been read and stored, the method always returns true.
        RenderingControl renderingControl = (RenderingControl) service;
        Volume response = new Volume(this);
        /* 添加Action的返回值,音量 */
        response.setVolume(renderingControl.getRenderer().getVolume());
        return true;
    }
}
