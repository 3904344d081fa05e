/*
 * Refreshes the dialog's device rows on message code 0 when an adapter exists; other codes are
 * ignored.
 */
package com.android.rockchip.remotecontrol.ui;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler 
{
	final DeviceSelectorDialog owner;

	MessageHandler(DeviceSelectorDialog dialog) 
	{
		this.owner = dialog;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		if(msg.what == 0 && owner.adapter != null) 
            owner.adapter.notifyDataSetChanged();
	}
}
