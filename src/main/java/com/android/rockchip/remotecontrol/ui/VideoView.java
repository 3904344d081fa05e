/*
 * Plays a video URI on a SurfaceView through a MediaPlayer, and exposes the player as a
 * MediaController.MediaPlayerControl. currentState records what the player is doing and
 * targetState what callers last asked for; start() or pause() before preparation only change
 * targetState. openVideo() builds a new player only when both a URI and a surface holder are
 * present, wiring its callbacks to listener objects that receive this view. The view's size comes
 * from setVideoSize(), capped to the screen. suspend() and resume() call player methods by
 * reflection, and fall back to releasing and reopening the video.
 */
package com.android.rockchip.remotecontrol.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.android.rockchip.remotecontrol.util.Logger;
import com.dortenia.mediacenter.common.util.ReflectionUtils;

import java.io.IOException;
import java.util.Map;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    String TAG = "VideoView";

    // settable by the client
    private Uri videoUri;
    /**
     * Optional request headers passed to setDataSource; null when setVideoURI(uri) is used.
     */
    private Map headers;

    // all possible internal states

    /**
     * VideoView 的状态定义。
     */

    static final int STATE_ERROR = -1; // 错误状态
    static final int STATE_IDLE = 0; // 空闲状态
    static final int STATE_PREPARING = 1; // 准备状态
    static final int STATE_PREPARED = 2; // 准备完成状态
    static final int STATE_PLAYING = 3; // 播放状态
    static final int STATE_PAUSED = 4; // 暂停状态
    static final int STATE_COMPLETED = 5; // 完成状态
    static final int STATE_SUSPENDED = 6; // 挂起状态
    /**
     * Set by resume() when it is called while suspended with no surface holder.
     */
    static final int STATE_RESUME_PENDING = 7;
    /**
     * Set when suspend() fails and the player is released; resume() then reopens the video.
     */
    static final int STATE_RELEASED = 8;

    int currentState = STATE_IDLE;
    int targetState = STATE_IDLE;

    /**
     * Set only by setVideoSize(). onMeasure passes them to getDefaultSize, so until then the
     * parent's spec decides the size.
     */
    int videoWidth; // 视频的宽度
    int videoHeight; // 视频的高度
    int displayWidth; // 屏幕的宽度
    int displayHeight; // 屏幕的高度

    // Surface的控制器
    SurfaceHolder surfaceHolder = null;

    // 视频的MediaPlayer
    MediaPlayer mediaPlayer = null;

    /**
     * Reset to 0 in openVideo(), and reported only while a player exists.
     */
    int bufferPercent; // 视频缓冲的百分比

    // 用于显示播放的界面，定义视频播放按钮， 停止按钮等。
    MediaController mediaController;

    // 播放结束的回调函数实现
    MediaPlayer.OnCompletionListener completionListener;

    // 准备绪的回调函数实现
    MediaPlayer.OnPreparedListener preparedListener;

    // 播放错误的回调函数实现
    MediaPlayer.OnErrorListener errorListener;

    // 视频查找的位置
    int seekWhenPrepared;

    // 表示视频能否暂停？能否回退？能否快进？
    boolean pausable;
    boolean seekBackwardable;
    boolean seekForwardable;

    /**
     * -1 means not yet known; getDuration() caches the first positive value.
     */
    private int duration; // 视频的持续时间

    SizeCallback playbackCallback; // 播放的尺寸变化回调

    private int savedState; // saved state supplied by suspend()

    // 屏幕的大小
    private int screenWidth = -1;
    /**
     * Filled from the display metrics in initVideoView(), and used as the cap in setVideoSize().
     */
    private int screenHeight = -1;

    // ---- 以下方法为各种状态的监听回调方法。
    // 当视频的尺寸发生变化时
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new
            VideoSizeListener(this);

    // 视频播放的内部准备完成的监听回调
    MediaPlayer.OnPreparedListener internalPreparedListener = new
            PreparedListener(this);

    // 视频播放完成的内部监听回调
    private MediaPlayer.OnCompletionListener internalCompletionListener = new
            CompletionListener(this);

    // 视频播放错误的内部回调
    private MediaPlayer.OnErrorListener internalErrorListener = new
            ErrorListener(this);

    // 视频缓冲的回调
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new
            BufferingListener(this);

    // Surface的回调
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    private Context context;

    /**
     * The context must be an Activity, because initVideoView() casts it to read the display size.
     */
    public VideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    /** 释放掉MediaPlayer */
    void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 给Surface添加回调。
        getHolder().addCallback(surfaceCallback);
        // 设置Surface的类型。
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus lets onKeyDown receive the remote and media keys.
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * Does nothing without both a URI and a surface holder. Otherwise it replaces any existing
     * player with a new one, attaches the listeners, data source and display, and starts
     * asynchronous preparation.
     */
    final void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            return;
        }

        // Notify pause to any listeners
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);

        // keep the target state
        releasePlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            // Duration is reset so getDuration() queries the new player.
            duration = -1;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            bufferPercent = 0;
            mediaPlayer.setDataSource(context, videoUri, headers);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync() returns before preparation finishes, so the view is marked PREPARING
            // rather than PREPARED.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            attachMediaController();
        } catch (IOException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer,
                    MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer,
                    MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /** 将MediaController与视频播放连接起来 */
    private void attachMediaController() {
        // Acts only when both a player and a controller exist. It is called from openVideo() and
        // setMediaController(), so either may come first. The controller is anchored to the parent
        // view when there is one, and enabled only in a playback state.
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View)this
                    .getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    /** 切换mediaController的状态 */
    private void toggleMediaController() {
        // Requires a non-null mediaController; every caller checks for it first.
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /** 判断当前的state是否是PlaybackState */
    private boolean isInPlaybackState() {
        // True for any state from PREPARED on while a player exists. A RELEASED view always has a
        // null player, so it is excluded as well.
        return (mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    /**
     * 解析调整后的大小。
     *
     * @param desiredSize
     *            The size the content wants to be.
     * @param measureSpec
     *            The size constraints imposed by the parent.
     * @return A size that fits to the desired size and the constraints.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        // Example with a desired size of 640: UNSPECIFIED gives 640; AT_MOST 480 gives 480;
        // EXACTLY 480 gives 480; AT_MOST 800 gives 640.
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                // Parent says we can be as big as we want, so just return the
                // view size.
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                // Return the smallest one.
                result = Math.min(desiredSize, specSize);
                break;

            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    /** 停止视频播放 */
    public void stopPlayback() {
        // Unlike releasePlayer(), this calls stop() and release() without reset(). It also clears
        // both states and the URI, so openVideo() returns early until a new URI is set.
        Logger.log(this, "Enter VideoView [stopPlayback] method");
        videoUri = null;
        if (mediaPlayer != null) {
            Logger.log(this, "Calling MediaPlayer [stop] method");
            mediaPlayer.stop();
            Logger.log(this, "Calling MediaPlayer [relese] method");
            this.mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    // 下面是一系列的get set方法，用于方便外面的调用

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * The start position resets to 0. openVideo() runs now, but creates no player until a surface
     * holder is present.
     */
    public void setVideoURI(Uri uri, Map headers) {
        videoUri = uri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setMediaController(MediaController controller) {
        // The previous controller is hidden before it is replaced.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    public void setPlaybackCallback(SizeCallback callback) {
        playbackCallback = callback;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void suspend() {
        // Only acts in a playback state. It calls a method named suspend on the player through
        // ReflectionUtils and casts the result to Boolean. On success the current state is saved
        // for resume(). On failure the player is released and the view is marked RELEASED, so
        // resume() will reopen it.
        if (isInPlaybackState()) {
            final boolean ret = (Boolean)ReflectionUtils.invoke(mediaPlayer, "suspend", new Object[0]);
            if (ret) {
                savedState = currentState;
                currentState = STATE_SUSPENDED;
                targetState = STATE_SUSPENDED;
            } else {
                releasePlayer(false);
                // We can't save the state. No way to recover.
                currentState = STATE_RELEASED;
                Log.w(TAG, "Unable to suspend video. Release MediaPlayer.");
            }
        }
    }

    /**
     * 设置视频尺寸，不超过屏幕大小
     *
     * @param width
     *            视频宽度
     * @param height
     *            视频高度
     */
    public void setVideoSize(int width, int height) {
        SurfaceHolder sh = this.getHolder();
        sh.setFixedSize(671492102, 671492102);
        sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Width and height are capped separately, so the aspect ratio is not kept. Example: on a
        // 1280x720 screen, 1920x600 becomes 1280x600.
        if (width > this.screenWidth) {
            width = this.screenWidth;
        }
        if (height > this.screenHeight) {
            height = this.screenHeight;
        }
        this.getHolder().setFixedSize(width, height);
        // Stored for onMeasure, which reports them as the view's default size.
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void resume() {
        // Suspended with no surface: the resume is only recorded in targetState. Suspended with a
        // player: the reflective resume restores the saved state, or leaves everything as it was
        // if it fails. Released: the video is reopened from its URI.
        if (surfaceHolder == null && currentState == STATE_SUSPENDED) {
            targetState = STATE_RESUME_PENDING;
        } else if (mediaPlayer != null && currentState == STATE_SUSPENDED) {
            final boolean ret = (Boolean)ReflectionUtils.invoke(mediaPlayer, "resume", new Object[0]);
            if (ret) {
                currentState = savedState;
                targetState = savedState;
            } else {
                Log.w(TAG, "Unable to resume video");
            }
        } else if (currentState == STATE_RELEASED) {
            openVideo();
        }
    }

    @Override
    public boolean canPause() {
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackwardable;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardable;
    }

    public int getVideoWidth() {
        // Returns -1 when no player exists.
        return mediaPlayer == null ? -1 : mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer == null ? -1 : mediaPlayer.getVideoHeight();
    }

    public int[] getVideoSize() {
        // Requires a non-null mediaPlayer; unlike getVideoWidth(), it has no -1 fallback.
        int[] size = {mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight()};
        return size;
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercent : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // In a playback state, a positive cached duration is returned without asking the player;
        // otherwise the player is asked and its answer cached. Outside playback the cache resets
        // to -1, so a reopened video is queried again.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and go straight to super.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;

        if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
            // Headset hook and play/pause toggle playback and are consumed. Media stop pauses only
            // a playing player and then still reaches super. Any other supported key toggles the
            // controller.
            if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleMediaController();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // getDefaultSize uses videoWidth and videoHeight only under UNSPECIFIED; AT_MOST and
        // EXACTLY take the spec size.
        setMeasuredDimension(getDefaultSize(videoWidth, widthSpec),
                getDefaultSize(videoHeight, heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        // Returns false so the touch is not consumed here.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    // Public Methods

    public void pause() {
        // Pauses only a playing player, but targetState becomes PAUSED in every case.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        // In a playback state, a player that is not playing is started before the seek, and any
        // stored seek is cleared. Otherwise msec is kept in seekWhenPrepared.
        if (isInPlaybackState()) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                currentState = STATE_PLAYING;
                targetState = STATE_PLAYING;
            }

            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void start() {
        // Starts the player only in a playback state; earlier calls just set targetState to
        // PLAYING.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }
}
