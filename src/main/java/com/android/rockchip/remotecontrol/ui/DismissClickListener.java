/*
 * Closes the device selector dialog when the view this listener is attached to is clicked.
 */
package com.android.rockchip.remotecontrol.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener 
{
	final DeviceSelectorDialog owner;

	DismissClickListener(DeviceSelectorDialog dialog) 
	{
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		owner.dismiss();
	}
}
