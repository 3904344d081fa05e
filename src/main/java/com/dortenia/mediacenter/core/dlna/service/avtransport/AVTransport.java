/*
 * The AVTransport service of a media renderer. It seeds the default transport variables and
 * accepts actions only when its device is a media renderer. A broadcast receiver, registered in
 * start and removed in stop, keeps TransportState and the position variables in step with the
 * player. Changes made through updateStateVariable are published at once as LastChange, and the
 * player commands are taken from the renderer device.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport;

import com.dortenia.mediacenter.core.dlna.service.AbstractService;
import com.dortenia.mediacenter.core.dlna.service.RenderingControlOps;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.dlna.device.MediaRendererDevice;

/**
 * AVTransport 服务端实现
 */
public class AVTransport extends AbstractService {

    /**
     * The broadcast action that AVTransportStateVarBroadCast listens for.
     */
    public static final String PLAYER_STATE_ACTION = "com.dortenia.mediacenter.player.STATE";
    public static final String TRANSPORT_STATE_VARIABLE = "TransportState";
    public static final String STATE_STOPPED = "STOPPED";
    public static final String STATE_PLAYING = "PLAYING";
    public static final String STATE_TRANSITIONING = "TRANSITIONING";
    public static final String STATE_PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
    public static final String STATE_PAUSED_RECORDING = "PAUSED_RECORDING";
    public static final String STATE_RECORDING = "RECORDING";
    public static final String STATE_NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";

    public static final String STATUS_OK = "OK";
    public static final String STATUS_ERROR_OCCURRED = "ERROR_OCCURRED";

    public static final String MODE_NORMAL = "NORMAL";
    public static final String MODE_SHUFFLE = "SHUFFLE";
    public static final String MODE_REPEAT_ONE = "REPEAT_ONE";
    public static final String MODE_REPEAT_ALL = "REPEAT_ALL";
    public static final String MODE_RANDOM = "RANDOM";
    public static final String MODE_DIRECT_1 = "DIRECT_1";
    public static final String MODE_INTRO = "INTRO";

    public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    /**
     * Integer.MAX_VALUE as text, used for both counter positions.
     */
    public static final String MAX_COUNTER_POSITION = "2147483647";

    private AVTransportStateVarBroadCast stateVarBroadcast;

    long stateSeq;

    /**
     * @see AbstractService#initStateVariables()
     */
    @Override
    public void initStateVariables() {
        // These defaults only take effect for variables present in the loaded description, and no
        // LastChange is sent for them.
        setStateVariable(TRANSPORT_STATE_VARIABLE, STATE_STOPPED);
        setStateVariable("TransportStatus", STATUS_OK);
        setStateVariable("CurrentMediaCategory", "TRACK_AWARE");
        setStateVariable("PlaybackStorageMedium", "NONE");
        setStateVariable("RecordStorageMedium", NOT_IMPLEMENTED);
        setStateVariable("PossiblePlaybackStorageMedia", "NONE");
        setStateVariable("PossibleRecordStorageMedia", NOT_IMPLEMENTED);

        setStateVariable("CurrentPlayMode", MODE_NORMAL);
        setStateVariable("TransportPlaySpeed", "1");

        setStateVariable("RecordMediumWriteStatus", NOT_IMPLEMENTED);
        setStateVariable("CurrentRecordQualityMode", NOT_IMPLEMENTED);
        setStateVariable("PossibleRecordQualityModes", NOT_IMPLEMENTED);
        setStateVariable("NumberOfTracks", "0");
        setStateVariable("CurrentTrack", "0");
        setStateVariable("CurrentTrackDuration", "00:00:00");
        setStateVariable("CurrentMediaDuration", "00:00:00");
        setStateVariable("CurrentTrackMetaData", "");
        setStateVariable("CurrentTrackURI", "");
        setStateVariable("AVTransportURI", "");
        setStateVariable("AVTransportURIMetaData", "");
        setStateVariable("NextAVTransportURI", NOT_IMPLEMENTED);
        setStateVariable("NextAVTransportURIMetaData", NOT_IMPLEMENTED);
        setStateVariable("RelativeTimePosition", "00:00:00");
        setStateVariable("AbsoluteTimePosition", NOT_IMPLEMENTED);
        setStateVariable("RelativeCounterPosition", MAX_COUNTER_POSITION);
        setStateVariable("AbsoluteCounterPosition", MAX_COUNTER_POSITION);
        setStateVariable("CurrentTransportActions", "Play,Stop,Pause,Seek,Next,Previous");
    }

    /**
     * @see AbstractService#invokeAction(com.dortenia.mediacenter.core.upnp.control.ControlSession, ActionMessage)
     */
    @Override
    public boolean invokeAction(ControlSession session, ActionMessage message) {
        // On a device that is not a media renderer, every AVTransport action is rejected before
        // any action class is looked up.
        if (!getDlnaDevice().isMediaRendererDevice()) {
            return false;
        }
        return super.invokeAction(session, message);
    }

    /**
     * Update state variables that told to remote players.
     */
    public synchronized boolean updateStateVariable(String name, String value) {
        // Synchronized on this instance, so concurrent calls here set and publish one after
        // another; direct setStateVariable calls, such as those from the receiver, are not covered
        // by this lock.
        this.setStateVariable(name, value);
        this.sendLastChange();
        return true;
    }


    /**
     * The player was launched for a new URI; it reports PLAYING once it plays.
     */
    public void notifyPlayStarted() {
        // TRANSITIONING covers the gap until the player's broadcast reports its real state.
        updateStateVariable(TRANSPORT_STATE_VARIABLE, STATE_TRANSITIONING);
    }

    /**
     * @see AbstractService#start()
     */
    @Override
    public boolean start() {
        // Needs init to have run first so context is set. Each start creates and registers a new
        // receiver.
        stateVarBroadcast = new AVTransportStateVarBroadCast(context, this);
        stateVarBroadcast.register();
        return true;
    }


    /**
     * @see AbstractService#stop()
     */
    @Override
    public boolean stop() {
        // The null check lets stop run before start, or twice, without unregistering again.
        if (stateVarBroadcast != null) {
            stateVarBroadcast.unregister();
            stateVarBroadcast = null;
        }
        return true;
    }

    /**
     * The player's commands: play, pause, stop, next, previous, exit and seek(unit, target).
     */
    public RenderingControlOps getRenderingControlHandler() {
        // The cast requires the device to be a MediaRendererDevice.
        return ((MediaRendererDevice) dlnaDevice).getRenderingControlOps();
    }
}
