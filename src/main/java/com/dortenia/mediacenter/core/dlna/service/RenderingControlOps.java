package com.dortenia.mediacenter.core.dlna.service;

import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;

public interface RenderingControlOps {

    /**
     * 检查是否可用
     */
    public boolean isAvailable();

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
     * 检查是否处于运行状态
     */
    public boolean isRunning();

    /**
     * 检查是否处于播放状态
     */
    public boolean isPlaying();

    /**
     * 检查是否处于暂停状态
     */
    public boolean isPaused();

    /**
     * 检查是否处于停止状态
     */
    boolean isStopped();

    /**
     * 检查是否处于录音状态
     */
    boolean isRecording();

    /**
     * 获得当前播放器的亮度
     */
    int getBrightness();

    /**
     * 检查当前播放器的响度是否开启
     */
    boolean isLoudnessOn();

    /**
     * 检查当前播放器的均衡是否开启
     */
    boolean isEqualizerOn();

    boolean isTrackAware();

    boolean isSeekable();

    int getMaxVolume();

    int getMinVolume();

    int getVolumeStep();

    /**
     * Control method for SetMute requests.
     */
    public boolean setMute(boolean value);

    /**
     * Select a render preset.
     */
    public boolean selectPreset(String preset, String pi);

    /**
     * Apply generic transform to render output.
     */
    public boolean applyTransform(TransformItem transform);
}
