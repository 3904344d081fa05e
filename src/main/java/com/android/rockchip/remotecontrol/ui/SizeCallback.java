/*
 * Callback that receives a new video width and height.
 */
package com.android.rockchip.remotecontrol.ui;

public interface SizeCallback 
{
	public void onSizeChanged(int w, int h);
}
