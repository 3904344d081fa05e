/*
 * Periodic task that sends the activity's formatted position and duration as a Seek state intent.
 * It then reposts itself on the activity's handler every second until removed.
 */
package com.dortenia.mediacenter.plugins.renderplay;

import android.content.Intent;

class PositionTicker implements Runnable {
	final MediaRenderPlayerActivity activity;

	PositionTicker(MediaRenderPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		intent.putExtra("command", "Seek");
		intent.putExtra("realtime", activity.getPositionText());
		intent.putExtra("CurrentDuration", activity.getDurationText());
		activity.commandReceiver.sendStateIntent(intent);
		// Restart runnable
		activity.handler.removeCallbacksAndMessages(null);
		activity.handler.postDelayed(this, 1000L);
	}
}
