/*
 * Closes older player screens when a newer one starts. Each activity registers this receiver for
 * FINISH_ACTION and broadcasts that action stamped with its own start time. Every other registered
 * instance whose startTime differs then clears renderPlay and finishes itself.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class FinishReceiver extends BroadcastReceiver{
	private Context context;
	final MediaRenderPlayerActivity activity;
	
	public FinishReceiver(MediaRenderPlayerActivity mediaActivity, Context context){
		this.activity = mediaActivity;
		this.context = context;
	}
	
	public void register() {
        IntentFilter filter = new IntentFilter(
                MediaRenderPlayerActivity.FINISH_ACTION);
        context.registerReceiver(this, filter);
    }
	
	public void unregister() {
        context.unregisterReceiver(this);
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		if(MediaRenderPlayerActivity.FINISH_ACTION.equals(intent.getAction())){
			String command = intent.getStringExtra("command");
			if("Finish".equals(command)){
                long sysTime = intent.getLongExtra(MediaRenderPlayerActivity.EXTRA_SYS_TIME, -1);
                // The sender's own receiver can get the broadcast too; an equal time means it came
                // from this activity, so this activity stays open.
                if (sysTime != activity.startTime){
                        activity.renderPlay = false;
                        activity.finish();
                }
			}
		}
	}
}
