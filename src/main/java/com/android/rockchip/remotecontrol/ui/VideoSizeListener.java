/*
 * When the player reports a new size, stores its current video width and height in the VideoView.
 * If both are non-zero, it notifies the playback callback and fixes the surface holder to that
 * size.
 */
package com.android.rockchip.remotecontrol.ui;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener 
{
	final VideoView videoView;
	
	VideoSizeListener(VideoView view)
	{
		this.videoView 	= view;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		videoView.videoWidth 			= mp.getVideoWidth();
		videoView.videoHeight 			= mp.getVideoHeight();
		// A zero width or height is still stored, but triggers neither the callback nor a surface
		// resize.
		if(videoView.videoWidth != 0 && videoView.videoHeight != 0) 
		{
		    if(videoView.playbackCallback != null)
			    videoView.playbackCallback.onSizeChanged(videoView.videoWidth, videoView.videoHeight);
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
		}

	}
}
