/*
 * Runs once the DLNA manager has started. It either clears the device cache, arms the 10-second
 * refresh timeout and searches anew, or refreshes the list from the existing cache. Either way, it
 * then hands the started manager to the dialog's select callback.
 */
package com.android.rockchip.remotecontrol.ui;

import com.dortenia.mediacenter.OnCompleteCallback;

class StartCallback implements OnCompleteCallback 
{
	final DeviceSelectorDialog owner;

	StartCallback(DeviceSelectorDialog dialog) 
	{
		this.owner = dialog;
	}

	@Override
	public void onComplete() 
	{
		owner.log("Start DLNAManager completed");
		if (owner.clearCache) 
		{
			owner.dlnaManager.getDeviceCache().clear();
			// Posting the timeout before the search lets an incoming add broadcast cancel it.
			owner.handler.postDelayed(owner.refreshTimeout, 10000L);
			owner.dlnaManager.searchDevices(false);
		} 
		else 
		{
			owner.updateDeviceList();
		}
		if(owner.selectCallback != null)
		{
			owner.selectCallback.onManagerStarted(owner.dlnaManager);
		}
	}
}
