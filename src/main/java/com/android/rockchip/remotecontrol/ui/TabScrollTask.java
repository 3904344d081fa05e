/*
 * One step of a tab selector animation; each call to tick advances it once.
 */
package com.android.rockchip.remotecontrol.ui;

public interface TabScrollTask 
{
	public abstract void tick();
}
