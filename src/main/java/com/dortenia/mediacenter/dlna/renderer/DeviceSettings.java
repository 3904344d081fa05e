/*
 * Static helpers that look up the AudioManager or the system settings from the given Context on
 * every call. They read or change a stream's volume, the music stream's mute state, the screen
 * brightness and the speakerphone state. No state is kept between calls.
 */
package com.dortenia.mediacenter.dlna.renderer;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * Volume, mute and brightness of this device, through AudioManager and the system settings.
 */
public class DeviceSettings {

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void setVolume(Context context, int streamType, int value) {
        // Flags 0 change the volume without showing the system volume UI or playing a sound.
        getAudioManager(context).setStreamVolume(streamType, value, 0);
    }

    public static int getVolume(Context context, int streamType) {
        return getAudioManager(context).getStreamVolume(streamType);
    }

    /**
     * Raises (1) or lowers (-1) the stream volume by one step.
     */
    public static void adjustVolume(Context context, int streamType, int direction) {
        // Any positive direction raises the volume, and zero or any negative value lowers it, so a
        // direction of 0 still lowers it by one step.
        getAudioManager(context).adjustStreamVolume(streamType,
                direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
    }

    /**
     * Mutes or unmutes the music stream, the one the renderer's volume (PlayerControl) and its
     * player (MediaRenderPlayerActivity.getAudioStreamType) use.
     */
    public static void setMute(Context context, boolean mute) {
        getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    public static boolean isMute(Context context) {
        // Reads the music stream only, the same stream that setMute changes.
        return getAudioManager(context).isStreamMute(AudioManager.STREAM_MUSIC);
    }

    /**
     * The screen brightness (0-255), 0 when the setting cannot be read.
     */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Whether sound goes out through the loudspeaker.
     */
    public static boolean isLoudnessOn(Context context) {
        return getAudioManager(context).isSpeakerphoneOn();
    }
}
