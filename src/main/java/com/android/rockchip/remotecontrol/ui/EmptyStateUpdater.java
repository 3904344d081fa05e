/*
 * While the dialog is refreshing, asks it to update its device list. Otherwise it ends the loading
 * state by hiding the progress bar and showing either the no-device message or the list.
 */
package com.android.rockchip.remotecontrol.ui;

import android.view.View;

import com.android.rockchip.remotecontrol.R;

class EmptyStateUpdater implements Runnable 
{
	final DeviceSelectorDialog owner;
	
	EmptyStateUpdater(DeviceSelectorDialog dialog)
	{
		this.owner 		= dialog;
	}

	@Override
	public void run() 
	{
		if(owner.refreshing) 
		{
			owner.updateDeviceList();
		} 
		else if(owner.adapter == null || owner.adapter.getItems().size() == 0) 
		{
			owner.progressBar.setVisibility(View.GONE);
			owner.messageView.setText(R.string.no_device_msg);
			owner.messageView.setVisibility(View.VISIBLE);
			owner.deviceListView.setVisibility(View.GONE);
		} 
		else 
		{
			owner.progressBar.setVisibility(View.GONE);
			owner.messageView.setVisibility(View.GONE);
			owner.deviceListView.setVisibility(View.VISIBLE);
		}
	}
}
