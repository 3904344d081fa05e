/*
 * After the DLNA manager reconnects, clears its device cache, arms the 10-second refresh timeout
 * and starts a new search when clearCache is set. Otherwise it only refreshes the list.
 */
package com.android.rockchip.remotecontrol.ui;

import com.dortenia.mediacenter.OnCompleteCallback;

class ReconnectCallback implements OnCompleteCallback 
{
	final DeviceSelectorDialog owner;

	ReconnectCallback(DeviceSelectorDialog dialog) 
	{
		this.owner = dialog;
	}

	@Override
	public void onComplete() 
	{
		owner.log("DLNAManager reconnect Completed");
		if(owner.clearCache) 
		{
			owner.dlnaManager.getDeviceCache().clear();
			// The timeout is posted before searching, so an add broadcast arriving during the
			// search can cancel it.
			owner.handler.postDelayed(owner.refreshTimeout, 10000L);
			owner.dlnaManager.searchDevices(false);
		} 
		else 
		{
			owner.updateDeviceList();
		}
	}
}
