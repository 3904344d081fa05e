/*
 * Handles playback messages for the activity. Message what 1 starts playing the URL carried in
 * msg.obj at the video size from its data bundle. Message what 2 stops playback.
 */
package com.android.rockchip.remotecontrol;

import android.os.Handler;
import android.os.Message;

class PlaybackMessageHandler extends Handler{
    final WimoTouchActivity activity;

    @Override
    public void dispatchMessage(Message msg) {
        // Other what values are ignored.
        switch (msg.what) {
            case 1:
                // msg.obj must be a String, or the cast throws ClassCastException.
                String playUrl = (String) (msg.obj);
                // Missing videoWidth or videoHeight entries give 0.
                activity.customWidth = msg.getData().getInt("videoWidth", 0);
                activity.customHeight = msg.getData().getInt("videoHeight", 0);
                activity.log("Start play:" + playUrl + "videoSize:" + activity.customWidth
                        + "," + activity.customHeight);
                // Swaps the connect check for the 15000 ms timeoutTask and starts the heartbeat
                // before playback begins.
                activity.handler.removeCallbacks(activity.connectCheckTask);
                activity.handler.postDelayed(activity.timeoutTask, 15000L);
                activity.connectManager.startHeartbeat();
                activity.playVideo(playUrl);
                break;
            case 2:
                activity.log("Stop play");
                // The connect button is updated before the heartbeat and playback stop.
                activity.updateConnectAction(activity.connectManager.getState());
                activity.connectManager.stopHeartbeat();
                activity.stopPlayback();
                break;
        }
    }

    PlaybackMessageHandler(WimoTouchActivity activity){
        this.activity=activity;
    }
}
