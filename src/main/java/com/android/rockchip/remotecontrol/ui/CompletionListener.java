/*
 * On playback completion, marks the VideoView completed in both current and target state, hides
 * its media controller and forwards the event to any client completion listener with the view's
 * own player.
 */
package com.android.rockchip.remotecontrol.ui;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener 
{
	final VideoView videoView;

	CompletionListener(VideoView view) 
	{
		this.videoView = view;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		videoView.currentState = VideoView.STATE_COMPLETED;
		// Because targetState is no longer STATE_PLAYING, the surface and prepare callbacks will
		// not call start afterwards.
		videoView.targetState = VideoView.STATE_COMPLETED;
		if(videoView.mediaController != null) 
			videoView.mediaController.hide();

		if(videoView.completionListener != null) 
			videoView.completionListener.onCompletion(videoView.mediaPlayer);
	}
}
