/*
 * When a device row is clicked, hands its FileInfo to the dialog's select callback and closes the
 * dialog. With no callback set, the click does nothing and the dialog stays open.
 */
package com.android.rockchip.remotecontrol.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.rockchip.remotecontrol.model.FileInfo;

class ItemClickListener implements AdapterView.OnItemClickListener 
{
	final DeviceSelectorDialog owner;
	
	ItemClickListener(DeviceSelectorDialog dialog) 
	{
		this.owner 			= dialog;
	}

	@Override
	public void onItemClick(AdapterView adp, View v, int position, long id) 
	{
		if(owner.selectCallback != null) 
		{
			FileInfo dmrItem 	= owner.adapter.getItem(position);
			owner.selectCallback.onFileSelected(dmrItem);
			owner.dismiss();
		}
	}
}
