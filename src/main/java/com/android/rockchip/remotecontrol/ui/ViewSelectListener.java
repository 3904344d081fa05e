/*
 * Callback for a selected view, which receives that view.
 */
package com.android.rockchip.remotecontrol.ui;

import android.view.View;

public interface ViewSelectListener 
{
	public abstract void onViewSelected(View view);
}
