/*
 * Handles a SetVolume request by broadcasting an Android Intent that carries the desired volume to
 * the media player, instead of calling the renderer directly.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.action;

import android.content.Context;
import android.content.Intent;

import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetVolumeRequest;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.RenderingControl;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 设置音量处理Action.
 */
public class SetVolumeAction extends SetVolumeRequest {

    public SetVolumeAction(ActionMessage message) {
        super(message);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetVolumeRequest#canHandle
     * (com.dortenia.mediacenter.core.upnp.control.ControlSession,
     * com.dortenia.mediacenter.core.dlna.service.DlnaService)
     */
    @Override
    public boolean canHandle(ControlSession controlSession, DlnaService service) {
        RenderingControl renderingControl = (RenderingControl) service;
        boolean handled = false;
        try {
            // Any exception while reading the desired volume, building the intent or sending the
            // broadcast makes the method return false. True means only that the broadcast was
            // sent; whether a receiver applied the volume is not known here.
            int desiredVolume = getDesiredVolume();
            Intent intent = new Intent("com.android.rockchip.mediashare.player.command");
            intent.putExtra("command", "volumeajust");
            intent.putExtra("volumevalue", desiredVolume);
            // The Context comes from the RenderingControl service passed in, so the cast above
            // must succeed before anything is sent.
            Context context = renderingControl.getContext();
            context.sendBroadcast(intent);

            handled = true;
        } catch (Exception e) {
            handled = false;
        }
        return handled;
    }

}
