/*
 * Base screen for rendering a media playlist; subclasses supply the actual player through the
 * abstract hooks. On creation it broadcasts FINISH_ACTION so older instances close, chooses a
 * PlayMode, and creates the command and finish receivers. handleIntent then posts a
 * MediaLoadThread that fills playlist, currentIndex, currentItem and mediaUri. Playback events
 * from the subclass (startPlayback, startPositionUpdates, notifyPaused, onPlaybackCompleted) are
 * reported as state intents through commandReceiver, while PositionTicker reports the position
 * every second. playNext, playPrevious and completion handling move currentIndex and clear
 * prepared and pendingSeek through resetPlaybackState.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.ReflectionUtils;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.core.util.TimeUtils;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaRenderPlayerActivity extends Activity {
    public static final String COMMAND_ACTION = "com.android.rockchip.mediashare.player.command";
    public static final String FINISH_ACTION = "com.dortenia.mediacenter.player.FINISH";
    public static final String STATE_STOPPED = "STOPPED";
    public static final String STATE_PLAYING = "PLAYING";
    public static final String STATE_TRANSITIONING = "TRANSITIONING";
    public static final String STATE_PAUSED = "PAUSED_PLAYBACK";
    /**
     * Extra carrying the sender's startTime on FINISH broadcasts; FinishReceiver compares it to
     * tell its own broadcast from another instance's.
     */
    public static final String EXTRA_SYS_TIME= "SYS_TIME";

    /**
     * Marker for no start time and no pending seek; otherwise a seek target is a millisecond value
     * passed to seekTo.
     */
    public static final int UNSET = -1;

    protected static LoggingFacade LOG = LoggerFactory
        .getLogger(MediaRenderPlayerActivity.class);
    /**
     * Bound to the looper of the thread that constructs the activity. Playlist loading, the
     * position ticker and their removal all go through this handler.
     */
    protected Handler handler = new Handler();

    Uri mediaUri;
    MediaItem currentItem;
    int currentIndex = 0;

    /**
     * Raw list of MediaItem entries that is cast on every read; MediaLoadThread fills it and
     * currentIndex indexes into it.
     */
    List playlist = new ArrayList();
    private PlayMode playMode;

    boolean renderPlay = false;
    /**
     * Set in onCreate to the time stamped on the FINISH broadcast; stays UNSET until then.
     */
    long startTime = UNSET;

    // Whether the player is ready, so that seeks can be applied directly
    boolean prepared = false;
    // Set if there is a pending seek command
    int pendingSeek = UNSET;

    /**
     * Created in onCreate and registered only between onStart and onStop; every state report goes
     * out through it.
     */
    RendererCommandBroadCast commandReceiver;
    private FinishReceiver finishReceiver;

    /**
     * Notify media state after every interval of 1 second
     */
    private Runnable positionTicker = new PositionTicker(this);



    
    /**
     * Called whenever currentItem changes, so a seek left over from the previous item is not
     * applied to the next. onReset lets the subclass reload its player.
     */
    final void resetPlaybackState() {
        prepared = false;
        pendingSeek = UNSET;
        onReset();
    }
    
    final String getDurationText() {
        return TimeUtils.formatTime(getDuration());
    }
    
    final String getPositionText() {
        return TimeUtils.formatTime(getPosition());
    }
    /**
     * Load the playlist from intent data on the handler's thread
     */
    private void startLoading(Intent intent) {
        // Queued rather than run inline, so the load happens on the handler's thread after the
        // current callback returns.
        handler.post(new MediaLoadThread(this,intent));
    }
    
    protected abstract void onReset();
    protected abstract void stopPlayer();
    protected abstract void onCommandHandled(String command);
    protected abstract void startPlayer();
    protected abstract void pausePlayer();
    protected abstract boolean canHandleCommand(String command);
    protected abstract void onNext();
    protected abstract void onPrevious();
    protected abstract boolean isPlayable();
    protected abstract boolean isPlaying();
    protected abstract int getDuration();
    protected abstract int getPosition();
    public int getAudioStreamType(){
    		return AudioManager.STREAM_MUSIC;
    }
    protected abstract void seekTo(int msec);
    public void handleIntent(Intent intent){
    		startLoading(intent);
    }
    
    /*
     * Set full screen flag
     */
    protected void setFullScreen() {
        if (supportsImmersiveMode()){
        	// Calls setSystemUiVisibility through reflection when supportsImmersiveMode is true;
        	// otherwise the full-screen window flag is set.
        	ReflectionUtils.invoke(getWindow().getDecorView(), "setSystemUiVisibility", new Class[]{int.class}, new Object[]{0x00000006});
        }else{
                getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                        LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    /**
     * Play a new source using the uri
     * @param uri parameter of the new source
     */
    protected void onSourceChanged(Uri uri){
    		
    }

    /**
     * Transform the video or audio type
     * @param item is TransformItem type
     */
    protected void onTransform(TransformItem item){
    }
    
    /**
     * Set Play mode and save it to preferences
     * @param mode is playing mode
     */
    protected void setPlayMode(PlayMode mode) {
            // Stored as the mode id under MediaPlayMode, which loadPlayMode reads back in onCreate
            // when render play is off.
            playMode = mode;
            SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(this);
            Editor editor = pref.edit();
            editor.putInt("MediaPlayMode", mode.getId());//storage the default play mode
            editor.commit();
    }
    
    public Uri getMediaUri() {
            return mediaUri;
    }
    
    protected boolean isRenderPlay() {
        return renderPlay;
    }
   
    public MediaItem getCurrentItem() {
            return currentItem;
    }
    public MediaItem getPreviousItem() {
            MediaItem item = null;
    		int size = playlist.size();
    		// Returns null at the first item or when currentIndex is outside the list; for
    		// example, index 0 or index 5 with three items.
    		if (currentIndex > 0 && currentIndex < size) {
    		     item = (MediaItem)playlist.get(currentIndex - 1);
    		}
    		return item;
   }

    protected Handler getHandler(){
    	return handler;
    }
    
    @Override    
    public void finish() {
        // Stops the ticker and reports STOPPED before closing, so receivers of the state intents
        // see playback end.
        handler.removeCallbacks(positionTicker);
        commandReceiver.sendCommandState("Stop", "mediastate",
                        "STOPPED");
        super.finish();
    }
    
    public MediaItem getNextItem() {
    	    MediaItem item = null;
    		// size here is the last valid index, so the last item yields null, and so does an
    		// empty list, where size is -1. For example, with three items index 1 returns the item
    		// at index 2, and index 2 returns null.
    		int size = playlist.size() -1;
    		if (currentIndex >= 0 && currentIndex < size) {
    			    item = (MediaItem) playlist.get(currentIndex + 1);
    		}
    		return item;
    }
    public int getCurrentIndex() {
    		return currentIndex;
    }
    public boolean playPrevious() {
            int size = playlist.size();
            boolean ret = false;
            // Moves only when a previous item exists. It updates currentItem and mediaUri and
            // clears the seek state, but calls neither onSourceChanged nor startPlayer.
            if (currentIndex > 0 && currentIndex < size) {
                    currentIndex--;
                    currentItem = (MediaItem) playlist.get(currentIndex);
                    mediaUri = Uri.parse(currentItem.getResourceURL());
                    resetPlaybackState();
                    ret = true;
            }
            return ret;
    }
    
    public boolean playNext() {
        int size = playlist.size();
        boolean ret = false;
        // Same bounds as getNextItem: with three items only indexes 0 and 1 advance. At the end it
        // returns false without wrapping.
        if (currentIndex >= 0 && currentIndex < (size - 1)){
        		  currentIndex++;
        		  currentItem = (MediaItem) playlist.get(currentIndex);
        		  mediaUri = Uri.parse(currentItem.getResourceURL());
        		  resetPlaybackState();
                  ret = true;
        }
        
        return ret;
    }
    
    public void startPositionUpdates() {
            commandReceiver.sendCommandState("Play", "mediastate", STATE_PLAYING);
            
            // The first position report comes one second later; PositionTicker then reposts itself
            // every second.
            if(isPlayable()){
                // Start running runnable 1000ms later
                handler.postDelayed(positionTicker, 1000);
            }
    }

    public void stopPositionUpdates() {
            // Clears every callback and message on the handler, not only the ticker, so a queued
            // MediaLoadThread is dropped too.
            handler.removeCallbacksAndMessages(null);
            commandReceiver.sendCommandState("Stop", "mediastate", STATE_STOPPED);

    }

    public void notifyPaused() {
            commandReceiver.sendCommandState("Pause", "mediastate", STATE_PAUSED);
    }

    public void notifySeek() {
    		Intent intent = new Intent();
    		intent.putExtra("command", "Seek");
    		intent.putExtra("realtime", getPositionText());
    		commandReceiver.sendStateIntent(intent);
    }
    
    /**
     * Just for API >= 14
     * @return whether the system UI visibility flags are supported or not
     */
    protected boolean supportsImmersiveMode() {
            return (android.os.Build.VERSION.SDK_INT >= 14);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Obtain the intent information passed in
        Intent intent = getIntent();
        if (intent == null) {
                finish();
                return;
        }

        // Saved instance state
        if(savedInstanceState != null) {
        		// Restores the index saved by onSaveInstanceState by writing it back into the
        		// launching intent, where MediaLoadThread reads mediaSelect.
        		int selected = savedInstanceState.getInt("mediaSelect",UNSET);
        		if (selected >= 0) {
        				intent.putExtra("mediaSelect", selected);
        		}
        }

        // Tell other player instances to finish
        startTime = System.currentTimeMillis();
        // startTime is set before the broadcast is stamped, so this instance's FinishReceiver can
        // recognise the value while older instances see a different time and finish.
        Intent intentExit = new Intent(MediaRenderPlayerActivity.FINISH_ACTION);
        intentExit.putExtra("command", "Finish");
        intentExit.putExtra(EXTRA_SYS_TIME, startTime);
        sendBroadcast(intentExit);

        // Render play forces Order mode and ignores the saved preference.
        renderPlay = getIntent().getBooleanExtra("isRenderPlay", false);
        if (renderPlay) {
                playMode = PlayMode.Order;
        }
        else {
                playMode = loadPlayMode();
        }
        
        commandReceiver = new RendererCommandBroadCast(this,this);
        finishReceiver = new FinishReceiver(this,this);
        finishReceiver.register();
        prepared = false;
        pendingSeek = UNSET;
    }

    @Override
    protected void onDestroy() {
            // Unregisters the finish receiver registered in onCreate; the command receiver is
            // paired with onStart and onStop instead.
            finishReceiver.unregister();
            handler.removeCallbacks(positionTicker);
            commandReceiver.sendCommandState("Stop", "mediastate", STATE_STOPPED);
            super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
            boolean playRendering = intent.getBooleanExtra("isRenderPlay", false);
            // Switching into render play resets the mode to Order; leaving render play keeps the
            // current mode.
            if (!renderPlay && playRendering) {
                    playMode = PlayMode.Order;
            }

            this.renderPlay = playRendering;
            prepared = false;
            pendingSeek = UNSET;
            super.onNewIntent(intent);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    		// Saved so a recreated activity resumes at the same item through the mediaSelect
    		// extra.
    		outState.putInt("mediaSelect", currentIndex);
            super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
            super.onStart();
            commandReceiver.register();
    }

    @Override
    protected void onStop() {
            super.onStop();
            commandReceiver.unregister();

    }
    
    protected void onPlaylistEmpty() {
    }
    
    protected PlayMode loadPlayMode() {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            int mode = pref.getInt("MediaPlayMode", PlayMode.Order.getId());
            return PlayMode.fromId(mode);
    }

    public void notifyNewUrl() {
    		// Reports a move to a new track: the position resets to zero and CurrentTrack is
    		// one-based, so index 0 sends 1. A NEWURL broadcast also carries the new URI as its
    		// data, so mediaUri must be set before this is called.
    		Intent intent = new Intent();
    		intent.putExtra("command", "Seek");
    		intent.putExtra("position", "TRACK_NR");
    		intent.putExtra("realtime", "00:00:00");
    		intent.putExtra("CurrentDuration", getDurationText());
    		intent.putExtra("CurrentTrack", currentIndex + 1);
    		intent.putExtra("CurrentURI", mediaUri.toString());
    		intent.putExtra("mediastate", STATE_TRANSITIONING);
            commandReceiver.sendStateIntent(intent);
            sendBroadcast(new Intent("com.dortenia.mediacenter.player.NEWURL",mediaUri));
    }

    public void startPlayback() {
            // Marks the player ready and applies any seek that arrived before it was, then reports
            // the duration with the PLAYING state.
            prepared = true;
            if (prepared && pendingSeek != UNSET) {
                    seekTo(pendingSeek);
                    pendingSeek = UNSET;
            }
            Intent intent = new Intent();
    		intent.putExtra("command", "Seek");
    		intent.putExtra("CurrentDuration", getDurationText());
    		intent.putExtra("mediastate", STATE_PLAYING);
            commandReceiver.sendStateIntent(intent);
    }

    public void onPlaybackCompleted() {
            commandReceiver.sendMediaState(STATE_STOPPED);

            // Single mode finishes after one item; every other mode advances the index according
            // to its rule and then loads the item at that index.
            if (playMode == PlayMode.Single) {
                    // Single mode will stop playing upon completion
                    finish();
            }
            else {
                    int size = playlist.size();
                    if (playMode == PlayMode.Order) {
                        // Order stops after the last item; for example, with three items,
                        // completing index 2 finishes.
                        if (currentIndex < 0 || currentIndex >= (size - 1)) {
                            // Order mode will stop playing upon completion of
                            // last item
                            finish();
                            return;
                        }
                        else {
                        		currentIndex++;
                        }

                    } else if (playMode == PlayMode.RepeatOne) {
                    	// Replay the current item
                    } else if (playMode == PlayMode.RepeatAll) {
                        // RepeatAll wraps to the first item; for example, index 2 of three becomes
                        // 0.
                        if (currentIndex >= (size - 1)) {
                        		currentIndex = 0;
                        } else {
                            	currentIndex++;
                        }
                    }

                    // Guards against an index outside the list, as with an empty playlist under
                    // RepeatOne or RepeatAll.
                    if (currentIndex < 0 || currentIndex >= size) {
                        finish();
                    }
                    else {
                            currentItem = (MediaItem) playlist.get(currentIndex);
                            mediaUri = Uri.parse(currentItem.getResourceURL());
                            // RepeatOne arrives here with the same index and item. The reload
                            // itself is left to onReset through resetPlaybackState.
                            resetPlaybackState();
                    }
            }
    }
}
