/*
 * Stores each buffering percentage the media player reports in the owning VideoView's
 * bufferPercent field, where later reads pick it up.
 */
package com.android.rockchip.remotecontrol.ui;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener 
{
	final VideoView videoView;
	
	BufferingListener(VideoView view)
	{
		this.videoView 	= view;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) 
	{
		videoView.bufferPercent 	= percent;
	}
}
