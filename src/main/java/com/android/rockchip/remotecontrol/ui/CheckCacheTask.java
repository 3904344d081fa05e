/*
 * Reports a failed device search to the dialog's select callback with a null argument, then
 * releases the dialog's DLNA manager if one exists.
 */
package com.android.rockchip.remotecontrol.ui;

class CheckCacheTask implements Runnable 
{
	final DeviceSelectorDialog owner;
	
	CheckCacheTask(DeviceSelectorDialog dialog) 
	{
		this.owner 			= dialog;
	}

	@Override
	public void run() 
	{
		owner.log("checkDeviceCache");
		if(owner.selectCallback != null) 
			owner.selectCallback.onSearchFailed(null);
		if(owner.dlnaManager != null) 
		{
			owner.dlnaManager.release();
	        // Clearing the field after release makes later null checks treat the manager as gone.
	        owner.dlnaManager = null;
		}
	}
}
