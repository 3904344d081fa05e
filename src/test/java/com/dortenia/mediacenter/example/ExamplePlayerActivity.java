/*
 * Ties a VideoView to the renderer base class: a new source arrives through onSourceChanged,
 * playback begins only once the view reports it is prepared, and completion is passed back. Each
 * command override does its VideoView step and then the matching notify or position-update call,
 * so the base class hears of every state change it asks for.
 */
package com.dortenia.mediacenter.example;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.dortenia.mediacenter.plugins.renderplay.MediaRenderPlayerActivity;

/**
 * The smallest player for what the renderer starts: it plays the intent's URI in a VideoView,
 * obeys the renderer's commands through the base class and reports its state back. Its manifest
 * entry takes the actions com.dortenia.mediacenter.player.VideoPlayer, MusicPlayer and
 * PictureViewer with category DEFAULT and the types video/*, audio/* and image/*.
 */
public class ExamplePlayerActivity extends MediaRenderPlayerActivity {

    private VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = new VideoView(this);
        setContentView(video);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Starting is left to the prepared callback, so nothing plays before the media has
                // loaded.
                startPlayback();
                startPlayer();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                onPlaybackCompleted();
            }
        });
        // the base class leaves loading the intent's media to the player
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // a new SetAVTransportURI reaches a running player here
        super.onNewIntent(intent);
        // setIntent first, so later getIntent calls return the new intent rather than the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSourceChanged(Uri uri) {
        video.setVideoURI(uri);
        // The new URL is announced only after the view holds it.
        notifyNewUrl();
    }

    @Override
    protected void onReset() {
        // the playlist moved to another item
        onSourceChanged(getMediaUri());
    }

    @Override
    protected void startPlayer() {
        video.start();
        // Position updates run only between startPlayer and stopPlayer, which ends them.
        startPositionUpdates();
    }

    @Override
    protected void pausePlayer() {
        video.pause();
        notifyPaused();
    }

    @Override
    protected void stopPlayer() {
        video.stopPlayback();
        stopPositionUpdates();
    }

    @Override
    protected void seekTo(int msec) {
        video.seekTo(msec);
        notifySeek();
    }

    @Override
    protected boolean isPlaying() {
        return video.isPlaying();
    }

    @Override
    protected int getDuration() {
        return video.getDuration();
    }

    @Override
    protected int getPosition() {
        return video.getCurrentPosition();
    }

    @Override
    protected boolean isPlayable() {
        // Every source counts as playable, and canHandleCommand below likewise accepts every
        // command.
        return true;
    }

    @Override
    protected boolean canHandleCommand(String command) {
        return true;
    }

    @Override
    protected void onNext() {
    }

    @Override
    protected void onPrevious() {
    }

    @Override
    protected void onCommandHandled(String command) {
    }
}
