/*
 * Receives the player's state broadcasts and copies them into AVTransport's state variables. It
 * publishes LastChange only when TransportState ended up different. register and unregister work
 * on the context given at construction, and AVTransport calls them from start and stop.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * AVTransport 状态变化广播接收类
 */
public class AVTransportStateVarBroadCast extends BroadcastReceiver {

    private Context context;
    private AVTransport avTransport;

    public AVTransportStateVarBroadCast(Context context, AVTransport avTransport) {
        this.context = context;
        this.avTransport = avTransport;
    }

    /**
     * 注册AVTransport状态改变广播
     */
    public void register() {
        IntentFilter intent = new IntentFilter(AVTransport.PLAYER_STATE_ACTION);
        // Registers on the stored construction context, not on the context passed to onReceive.
        this.context.registerReceiver(this, intent);
    }

    /**
     * 注销AVTransport状态改变广播
     */
    public void unregister() {
        this.context.unregisterReceiver(this);
    }

    /**
     * 接收AVTransport状态改变广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AVTransport.PLAYER_STATE_ACTION.equals(intent.getAction())) {
            // Read before any change, for the comparison at the end.
            String oldTransportState = avTransport.getStateValue(AVTransport.TRANSPORT_STATE_VARIABLE);
            String cmd = intent.getStringExtra("command");

            // The command extra picks the transport state: Stop gives STOPPED, Play gives PLAYING,
            // Pause gives PAUSED_PLAYBACK. Seek instead copies the track, duration and URI extras.
            if ("Stop".equals(cmd)) {
                avTransport.setStateVariable(AVTransport.TRANSPORT_STATE_VARIABLE, AVTransport.STATE_STOPPED);
            } else if ("Play".equals(cmd)) {
                avTransport.setStateVariable(AVTransport.TRANSPORT_STATE_VARIABLE, AVTransport.STATE_PLAYING);
            } else if ("Pause".equals(cmd)) {
                avTransport.setStateVariable(AVTransport.TRANSPORT_STATE_VARIABLE, AVTransport.STATE_PAUSED_PLAYBACK);
            } else if ("Seek".equals(cmd)) {
                if (intent.hasExtra("CurrentTrack")) {
                    // hasExtra is checked first, so the default 1 only applies when the extra is
                    // present but not an int.
                    avTransport.setIntVariable("CurrentTrack", intent.getIntExtra("CurrentTrack", 1));
                }
                if (intent.hasExtra("CurrentDuration")) {
                    // The same duration goes into both the track and the media duration.
                    avTransport.setStateVariable("CurrentTrackDuration", intent.getStringExtra("CurrentDuration"));
                    avTransport.setStateVariable("CurrentMediaDuration", intent.getStringExtra("CurrentDuration"));
                }
                if (intent.hasExtra("CurrentURI")) {
                    avTransport.setStateVariable("CurrentTrackURI", intent.getStringExtra("CurrentURI"));
                }
            }

            // Applied for any command, including none.
            if (intent.hasExtra("realtime")) {
                avTransport.setStateVariable("RelativeTimePosition", intent.getStringExtra("realtime"));
            }
            if (intent.hasExtra("mediastate")) {
                // Applied after the command, so mediastate wins. For example, command "Play" with
                // mediastate "PAUSED_PLAYBACK" ends as PAUSED_PLAYBACK.
                avTransport.setStateVariable(AVTransport.TRANSPORT_STATE_VARIABLE, intent.getStringExtra("mediastate"));
            }

            String newTransportState = avTransport.getStateValue(AVTransport.TRANSPORT_STATE_VARIABLE);
            // Only a TransportState change triggers LastChange. For example, a broadcast carrying
            // only "realtime" while PLAYING updates the position but sends nothing.
            if (oldTransportState == null || !oldTransportState.equals(newTransportState)) {
                avTransport.sendLastChange();
                AVTransport.LOG.debug("AVTransport state changed. old state: " + oldTransportState
                        + ", new state: " + newTransportState);
            }
        }
    }
}
