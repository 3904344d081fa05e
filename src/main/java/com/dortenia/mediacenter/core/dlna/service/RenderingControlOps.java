/*
 * The player commands a media renderer offers to the DLNA services: transport control (play,
 * pause, stop, next, previous, seek, exit), volume and mute, brightness and loudness queries, and
 * output transforms. AVTransport gets an implementation from its MediaRendererDevice. Most
 * commands return a boolean result.
 */
package com.dortenia.mediacenter.core.dlna.service;

import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;

public interface RenderingControlOps {

    /**
     * 上一首
     */
    public boolean previous();

    /**
     * 设置音量
     */
    public boolean setVolume(int val);

    /**
     * 获得音量
     */
    public int getVolume();

    /**
     * 检查是否静音
     */
    public boolean isMute();

    /**
     * 下一首
     */
    public boolean next();

    /**
     * 检查是否处于播放状态
     */
    public boolean isPlaying();

    /**
     * 播放
     */
    public boolean play();

    /**
     * 暂停
     */
    boolean pause();

    /**
     * 停止
     */
    boolean stop();

    /**
     * 获得当前播放器的亮度
     */
    int getBrightness();

    /**
     * 检查当前播放器的响度是否开启
     */
    boolean isLoudnessOn();

    /**
     * 音量加一级
     */
    boolean volumeUp();

    /**
     * The step counterpart of volumeUp.
     */
    boolean volumeDown();

    boolean exit();

    /**
     * The bounds and step size of the volume scale, as reported by the implementation.
     */
    int getMaxVolume();

    int getMinVolume();

    int getVolumeStep();

    /**
     * Control method for SetMute requests.
     */
    public boolean setMute(boolean value);

    /**
     * Seek to target, given in the seek mode unit.
     */
    public boolean seek(String unit, String target);

    /**
     * Apply generic transform to render output.
     */
    public boolean applyTransform(TransformItem transform);
}
