/*
 * Starts playback once the media player is prepared: it marks the activity as playing, reapplies
 * the screen mode, hides the loading view, re-enables the connect button and starts the video
 * view.
 */
package com.android.rockchip.remotecontrol;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final WimoTouchActivity activity;

	VideoPreparedListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onPrepared(MediaPlayer player) {
		activity.playing = true;
		// Cancelling the pending timeout first keeps it from firing after playback has already
		// begun.
		activity.handler.removeCallbacks(activity.timeoutTask);
		activity.setScreenMode(activity.screenMode);
		activity.loadingView.setVisibility(View.GONE);
		activity.connectButton.setClickable(true);
		activity.log("videoView play start...");
		activity.videoView.start();
	}
}
