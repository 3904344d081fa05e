/*
 * Handles the device selector's refresh button by setting the dialog's clearCache flag and then
 * calling its startSearch.
 */
package com.android.rockchip.remotecontrol.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener 
{
	final DeviceSelectorDialog owner;

	RefreshClickListener(DeviceSelectorDialog dialog) 
	{
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		// Set before searching, so the start or reconnect callback clears the device cache.
		owner.clearCache = true;
		owner.startSearch();
	}
}
