/*
 * Ties the VideoView's playback to its drawing surface. On creation it stores the holder and
 * either reattaches and resumes a suspended player or opens the video. On a change it records the
 * display size and starts playback once that size equals the video size. On destruction it drops
 * the holder, hides the controller and releases the player unless the view is suspended.
 */
package com.android.rockchip.remotecontrol.ui;

import android.view.SurfaceHolder;

import com.android.rockchip.remotecontrol.util.Logger;

class SurfaceCallback implements SurfaceHolder.Callback 
{
	final VideoView videoView;

	SurfaceCallback(VideoView view) 
	{
		this.videoView = view;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		Logger.log(this, "surfaceChanged@@@width: " + width + ", height: " + height);
		videoView.displayWidth = width;
		videoView.displayHeight = height;
		// Playback starts here only when the client wants playing and the surface already has the
		// video's size, which completes the start that PreparedListener leaves for a mismatched
		// surface.
		boolean isValidState = videoView.targetState == VideoView.STATE_PLAYING;
		boolean hasValidSize = videoView.videoWidth == width && videoView.videoHeight == height;
		if (videoView.mediaPlayer != null && isValidState && hasValidSize) 
		{
			// A pending seek is applied before start, so playback begins at the requested
			// position.
			if (0 != videoView.seekWhenPrepared) 
				videoView.seekTo(videoView.seekWhenPrepared);
			videoView.start();
			if (videoView.mediaController != null) 
			{
				if (videoView.mediaController.isShowing())
					videoView.mediaController.hide();
				videoView.mediaController.show();
			}
		}

		int videoWidth = videoView.getVideoWidth();
		int videoHeight = videoView.getVideoHeight();
		// Non-positive sizes from the view's getters skip the size callback; otherwise it fires
		// only when they differ from the stored videoWidth and videoHeight.
		if (videoWidth <= 0 || videoHeight <= 0) return;

		if (videoView.playbackCallback != null && (videoWidth != videoView.videoWidth || videoHeight != videoView.videoHeight)) 
			videoView.playbackCallback.onSizeChanged(videoWidth, videoHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) 
	{
	    Logger.log(this, "surfaceCreated(SurfaceHolder holder)");
	    videoView.surfaceHolder = h;
	    // Resume is taken only for a player suspended with a resume pending; every other case
	    // calls openVideo with the new surface.
	    if(videoView.mediaPlayer != null && videoView.currentState == VideoView.STATE_SUSPENDED && videoView.targetState == VideoView.STATE_RESUME_PENDING) 
	    {
	    	videoView.mediaPlayer.setDisplay(videoView.surfaceHolder);
	    	videoView.resume();
	    } 
	    else 
	    {
	    	videoView.openVideo();
	    }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) 
	{
		Logger.log(this, "surfaceDestroyed(SurfaceHolder holder)");
		videoView.surfaceHolder = null;
		if(videoView.mediaController != null) 
			videoView.mediaController.hide();
		// A suspended player is kept without its surface, so a later surfaceCreated can reattach
		// it with setDisplay.
		if(videoView.currentState != VideoView.STATE_SUSPENDED)
			videoView.releasePlayer(true);
	}
}
