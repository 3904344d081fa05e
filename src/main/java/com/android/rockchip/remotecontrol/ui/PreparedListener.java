/*
 * When the media player finishes preparing, marks the VideoView prepared and seekable, notifies
 * the client's listener, records the video size and applies any pending seek. Playback starts here
 * only if the client asked for playing and either the video has no size or the surface already
 * matches it. In the remaining case, SurfaceCallback.surfaceChanged starts playback once the
 * surface reaches the video size.
 */
package com.android.rockchip.remotecontrol.ui;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener 
{
	final VideoView videoView;
	
	PreparedListener(VideoView view)
	{
		this.videoView 	= view;
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		videoView.currentState 							= VideoView.STATE_PREPARED;
		// A prepared stream can be paused and sought.
		videoView.seekForwardable = videoView.seekBackwardable = videoView.pausable = true;
		if(videoView.preparedListener != null)
		    videoView.preparedListener.onPrepared(videoView.mediaPlayer);
		if(videoView.mediaController != null) 
			videoView.mediaController.setEnabled(true);

		videoView.videoWidth 				= mp.getVideoWidth();
		videoView.videoHeight 				= mp.getVideoHeight();
		int seekPosition 					= videoView.seekWhenPrepared;
		// A seek requested before preparation is applied here, before any start.
		if(0 != seekPosition) 
			videoView.seekTo(seekPosition);
		if(videoView.videoWidth != 0 && videoView.videoHeight != 0) 
		{
		    videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
		    // Starting here only when the surface already has the video's size leaves the
		    // mismatched case to surfaceChanged.
		    if(videoView.displayWidth == videoView.videoWidth && videoView.displayHeight == videoView.videoHeight) 
		    {
		    	if(videoView.targetState == VideoView.STATE_PLAYING) 
		    	{
		            videoView.start();
		    		if(videoView.mediaController != null) 
		    		{
				        videoView.mediaController.show();
		    		}
		    	} 
		    	else if(!videoView.isPlaying() && (seekPosition != 0 || videoView.getCurrentPosition() > 0) && videoView.mediaController != null) 
		    	{
				    videoView.mediaController.show(0);
		    	}
		    }
		} 
		else if(videoView.targetState == VideoView.STATE_PLAYING) 
		{
            videoView.start();
		}
	}
}
