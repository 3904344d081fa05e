/*
 * Implements rendering-control operations on Android. Transport commands (play, pause, stop, next,
 * previous, exit, seek, transform) go out as broadcast Intents carrying a "command" extra, for
 * whatever player listens for that action. Volume, mute, brightness and loudness are read or
 * written through DeviceSettings. Broadcast commands return true once the Intent is sent, with no
 * confirmation that any player received it. The constructor takes its context from the device's
 * runtime, so that runtime must already be set.
 */
package com.dortenia.mediacenter.dlna.renderer.control;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.service.RenderingControlOps;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.dlna.renderer.DeviceSettings;

/**
 * 这里封装的都是相关的一些命令，
 * 然后通过广播机制发送到对应的播放器.
 * 
 */
public class PlayerControl implements RenderingControlOps {
    private Context context;

    public PlayerControl(DlnaDevice device) {
        // Throws NullPointerException if the device has no runtime. MediaRenderer creates this
        // object only after it has a non-null runtime.
        this.context = device.getRuntime().getContext();
    }

    /**
     * Always returns true, because sendBroadcast gives back no delivery result.
     */
    private boolean sendCommand(String command) {
        Intent intent = new Intent("com.android.rockchip.mediashare.player.command");
        intent.putExtra("command", command);
        this.context.sendBroadcast(intent);
        return true;
    }

    @Override
    public boolean previous() {
        return sendCommand("Previous");
    }

    @Override
    public boolean setVolume(int value) {
        // All volume reads and changes here act on the music stream.
        DeviceSettings.setVolume(this.context, AudioManager.STREAM_MUSIC, value);
        return true;
    }

    @Override
    public int getVolume() {
        return DeviceSettings.getVolume(this.context, AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isMute() {
        return DeviceSettings.isMute(this.context);
    }

    @Override
    public boolean applyTransform(TransformItem transformItem) {
        Intent intent = new Intent("com.android.rockchip.mediashare.player.command");
        intent.putExtra("command", "Transform");
        // The item travels as an Intent extra, so the receiving player reads it back under
        // "transformitem" alongside the "Transform" command.
        intent.putExtra("transformitem", transformItem);
        this.context.sendBroadcast(intent);
        return true;
    }

    @Override
    public int getVolumeStep() {
        // Step, minimum and maximum volume all report 0, so callers cannot derive a volume range
        // from them.
        return 0;
    }

    @Override
    public int getMinVolume() {
        return 0;
    }

    @Override
    public int getMaxVolume() {
        return 0;
    }

    @Override
    public boolean seek(String unit, String target) {
        Intent intent = new Intent("com.android.rockchip.mediashare.player.command");
        // Sends "Seek": unit travels as "position" and target as "realtime".
        intent.putExtra("command", "Seek");
        intent.putExtra("position", unit);
        intent.putExtra("realtime", target);
        this.context.sendBroadcast(intent);
        return true;
    }

    @Override
    public boolean setMute(boolean desiredMute) {
        DeviceSettings.setMute(this.context, desiredMute);
        return true;
    }

    @Override
    public boolean next() {
        return sendCommand("Next");
    }

    @Override
    public boolean isPlaying() {
        // Reports false regardless of playback, because no state comes back from the broadcast
        // player.
        return false;
    }

    @Override
    public boolean play() {
        return sendCommand("Play");
    }

    @Override
    public boolean pause() {
        return sendCommand("Pause");
    }

    @Override
    public boolean stop() {
        return sendCommand("Stop");
    }

    @Override
    public int getBrightness() {
        return DeviceSettings.getBrightness(this.context);
    }

    @Override
    public boolean isLoudnessOn() {
        return DeviceSettings.isLoudnessOn(this.context);
    }

    @Override
    public boolean volumeUp() {
        // Raises the volume by one step through DeviceSettings and always returns true;
        // volumeDown lowers it by one.
        DeviceSettings.adjustVolume(this.context, AudioManager.STREAM_MUSIC, 1);
        return true;
    }

    @Override
    public boolean volumeDown() {
        DeviceSettings.adjustVolume(this.context, AudioManager.STREAM_MUSIC, -1);
        return true;
    }

    @Override
    public boolean exit() {
        // Exit uses the same broadcast path as the other transport commands.
        return sendCommand("Exit");
    }
}
