/*
 * Handles a media player error by logging both codes, putting the VideoView into the error state
 * and hiding its controller. The client's error listener then gets the first chance to handle the
 * error.
 */
package com.android.rockchip.remotecontrol.ui;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener
{
	final VideoView videoView;
	
	ErrorListener(VideoView view)
	{
		this.videoView 			= view;
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) 
	{
		Log.d(videoView.TAG, (new StringBuilder("Error: ")).append(framework_err).append(",").append(impl_err).toString());
		videoView.currentState 									= VideoView.STATE_ERROR;
		// Setting targetState as well keeps the surface and prepare callbacks from calling start
		// afterwards.
		videoView.targetState 									= VideoView.STATE_ERROR;
		if(videoView.mediaController != null) 
			videoView.mediaController.hide();

		if(videoView.errorListener != null) 
			if(videoView.errorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) 
				return true;
		if(videoView.getWindowToken() != null) 
		{
			if(framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) 
			{
			} 
		}

		// Returning true tells MediaPlayer the error was handled, so it does not go on to call the
		// completion listener.
		return true;
	}
}
