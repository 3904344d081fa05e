/*
 * Receives command broadcasts aimed at the renderer player, turns each one into calls on
 * MediaRenderPlayerActivity, and sends player state back on the player STATE action. register must
 * run before unregister, and both use the context given at construction. onReceive checks the
 * action and the activity's canHandleCommand, then dispatches on the command name. For Seek by
 * track it writes straight into the activity's playlist and playback fields, and it ends every
 * accepted command with onCommandHandled. The send helpers broadcast nothing unless the activity
 * is a renderer playback (renderPlay) that is not finishing.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.core.util.TimeUtils;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.renderer.DeviceSettings;

public class RendererCommandBroadCast extends
        BroadcastReceiver {
    final MediaRenderPlayerActivity activity;
    private Context context;

    public RendererCommandBroadCast(MediaRenderPlayerActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(
                MediaRenderPlayerActivity.COMMAND_ACTION);
        context.registerReceiver(this, filter);
    }

    /**
     * Reuses the caller's intent and overwrites its action, so any action the intent carried is
     * lost.
     */
    public void sendStateIntent(Intent intent) {
        if (activity.renderPlay && !activity.isFinishing()){
            intent.setAction("com.dortenia.mediacenter.player.STATE");
            context.sendBroadcast(intent);
        }
    }

    public void sendMediaState(String mediaState) {
        if (activity.renderPlay && !activity.isFinishing()){
            Intent intent = new Intent("com.dortenia.mediacenter.player.STATE");
            intent.putExtra("mediastate", mediaState);
            context.sendBroadcast(intent);
        }
    }

    public void sendCommandState(String command, String key, String value) {
        if (activity.renderPlay && !activity.isFinishing()){
            Intent intent = new Intent("com.dortenia.mediacenter.player.STATE");
            intent.putExtra("command", command);
            intent.putExtra(key, value);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Android throws if this receiver is not registered, so each call must follow a register.
     */
    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MediaRenderPlayerActivity.COMMAND_ACTION.equals(intent.getAction())) {
            String command = intent.getStringExtra("command");
            // A command the activity refuses, or any command once the activity is finishing, is
            // dropped without a call to onCommandHandled.
            if (!activity.canHandleCommand(command) || activity.isFinishing())
                return;
            
            // Only the Next, Previous and Exit branches send this response.
            Intent responseIntent = new Intent("com.dortenia.mediacenter.player.STATE");
            responseIntent.putExtra("command", command);
            
            if ("Stop".equals(command) && !activity.isFinishing()) {
                activity.stopPlayer();
            }else if ("Play".equals(command) && !activity.isFinishing()){
            	activity.startPlayer();
            }else if ("Pause".equals(command) && !activity.isFinishing()){
            	activity.pausePlayer();
            }else if("Seek".equals(command) && !activity.isFinishing()) {
            	
             	String unit  = intent.getStringExtra("position");
                String time = intent.getStringExtra("realtime");
                // REL_TIME parses realtime into milliseconds; while the player is not prepared,
                // the target is also kept in pendingSeek.
                if("REL_TIME".equals(unit)){
                     int msec = TimeUtils.parseTime(time);
                	 activity.seekTo(msec);
                	 if(!activity.prepared){
                		 activity.pendingSeek = msec;
                	 }
                }else if("REL_COUNT".equals(unit) && time != null && time.matches("\\d*\\.?\\d+")){
                		double ratio = Double.parseDouble(time);
                		activity.seekTo((int) (ratio * activity.getDuration()));
                }
                else if("TRACK_NR".equals(unit) && StringUtils.isNumber(time)){
                		int size = activity.playlist.size();
                        // Track numbers are 1-based, so "3" selects index 2, and numbers outside
                        // the playlist are ignored. The current item and URI change and playback
                        // state is reset, but nothing here starts playback.
                        int index = Integer.parseInt(time) - 1;
                        if (index >= 0 && index < size) {
                                activity.currentIndex = index;
                                activity.currentItem = (MediaItem) activity.playlist.get(activity.currentIndex);
                                activity.mediaUri = Uri.parse(activity.currentItem.getResourceURL());
                                activity.resetPlaybackState();
                        }
            	}
            }else if ("Next".equals(command) && !activity.isFinishing()) {
                    // The state broadcast goes out only when playNext returns false and onNext
                    // handles the step; Previous below works the same way.
                    if (!activity.playNext()){
                    	activity.onNext();
                        responseIntent.putExtra("mediastate", activity.isPlaying() ? MediaRenderPlayerActivity.STATE_PLAYING
                                        : MediaRenderPlayerActivity.STATE_PAUSED);
                        responseIntent.putExtra("realtime", activity.getPositionText());
    		            this.context.sendBroadcast(responseIntent);
                
                    }
            }
            else if ("Previous".equals(command) && !activity.isFinishing()) {
                    if (!activity.playPrevious()){
                    	activity.onPrevious();
                        responseIntent.putExtra("mediastate", activity.isPlaying() ? MediaRenderPlayerActivity.STATE_PLAYING
                                        : MediaRenderPlayerActivity.STATE_PAUSED);
                        responseIntent.putExtra("realtime", activity.getPositionText());
    		            this.context.sendBroadcast(responseIntent);
                           
                    }
            }else if ("volumeajust".equals(command) && !activity.isFinishing()) {
                    // -1 marks a missing extra; the value is applied to the activity's own audio
                    // stream type.
                    int volumevalue = intent.getIntExtra("volumevalue", -1);
                    if (volumevalue != -1){
                        DeviceSettings.setVolume(context,activity.getAudioStreamType(), volumevalue);
                    }
            }else if ("Finish".equals(command)) {
                    // A Finish whose time equals this activity's startTime is ignored; a missing
                    // extra reads as -1, which differs from startTime and so closes the activity.
                    long sysTime = intent.getLongExtra(MediaRenderPlayerActivity.EXTRA_SYS_TIME, -1);
                    if (sysTime != activity.startTime){
                            activity.renderPlay = false;
                            activity.finish();
                    }
            }else if ("Exit".equals(command) && !activity.isFinishing()){
                    // renderPlay is cleared first, which would silence sendMediaState, so the
                    // stopped state at time 0 is broadcast directly.
                    activity.renderPlay = false;
                    activity.finish();
                    responseIntent.putExtra("mediastate", MediaRenderPlayerActivity.STATE_STOPPED);
                    responseIntent.putExtra("realtime", TimeUtils.formatTime(0));
                    this.context.sendBroadcast(responseIntent);
            } else if("Transform".equals(command)){
                    TransformItem item = (TransformItem)intent.getSerializableExtra("transformitem");
                    activity.onTransform(item);
            }
            // Also runs for a command name that matched no branch, once canHandleCommand has
            // accepted it.
            activity.onCommandHandled(command);
        }
    }
}
