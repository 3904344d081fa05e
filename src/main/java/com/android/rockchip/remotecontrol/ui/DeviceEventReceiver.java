/*
 * Keeps the device selector dialog's list in step with device add and remove broadcasts. Each
 * broadcast first creates the list adapter if the dialog has none. An add cancels the refresh
 * timeout, applies the dialog's device filter and appends a FileInfo built by the dialog's list
 * processor, re-sorting by name. A remove takes out the matching entry. The dialog's devicesByUdn
 * map records which UDNs are listed, so a second add of one device is ignored and a remove of an
 * unknown one is skipped. After each change, the progress bar, message and list visibility are set
 * from whether the list is empty.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.rockchip.remotecontrol.R;
import com.android.rockchip.remotecontrol.model.FileInfo;
import com.android.rockchip.remotecontrol.util.FileNameComparator;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class DeviceEventReceiver extends BroadcastReceiver 
{
	final DeviceSelectorDialog owner;
	
	DeviceEventReceiver(DeviceSelectorDialog dialog) 
	{
		super();
		this.owner 		= dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// After this block, owner.adapter is non-null for the rest of the method.
		if(owner.adapter == null) 
		{
			owner.adapter = new DeviceListAdapter(owner, owner.context, new ArrayList());
			owner.deviceListView.setAdapter(owner.adapter);
		}
		String action = intent.getAction();
		owner.log((new StringBuilder("Device Add or Remove Listener:")).append(action).toString());
		if(action.equals("com.dortenia.mediacenter.action.AddRenderDevice")) 
		{
			// Any add broadcast cancels the pending refresh timeout, whether or not it carries a
			// device.
			owner.handler.removeCallbacks(owner.refreshTimeout);
			DeviceItem deviceItem = (DeviceItem) intent.getParcelableExtra("deviceItem");
			// An add with no device extra only ends the loading state. The no-device message shows
			// when nothing is listed, and the list shows otherwise.
			if(deviceItem == null) 
			{
				if(owner.adapter.getItems().size() == 0) 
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
			else 
			{
				owner.log((new StringBuilder("device Udn:")).append(deviceItem.getUdn()).toString());
				if(owner.deviceFilter != null) 
				{
					owner.log((new StringBuilder("filter device:")).append(deviceItem.getFriendlyName()).toString());
					// A rejected device leaves the list unchanged and is not recorded in
					// devicesByUdn. The progress bar is hidden, and for an empty list no message
					// is shown either.
					if(!owner.deviceFilter.accept(deviceItem)) 
					{
						if(owner.adapter.getItems().size() == 0) 
						{
							owner.progressBar.setVisibility(View.GONE);
							owner.messageView.setVisibility(View.GONE);
							owner.deviceListView.setVisibility(View.GONE);
						} 
						else 
						{
							owner.progressBar.setVisibility(View.GONE);
							owner.messageView.setVisibility(View.GONE);
							owner.deviceListView.setVisibility(View.VISIBLE);
						}
						return;
					}
				}
				// Duplicate guard: a UDN already in devicesByUdn is not added again, so repeated
				// add broadcasts for one device produce one row.
				if(!owner.devicesByUdn.containsKey(deviceItem.getUdn())) 
				{
					FileInfo fileInfo = owner.deviceListProcessor.createFileInfo(deviceItem);
					owner.log((new StringBuilder("device title:")).append(fileInfo.getTitle()).toString());
					owner.adapter.getItems().add(fileInfo);
					Comparator comparator = new FileNameComparator();
					// Sorting after every insert keeps the list in FileNameComparator order,
					// whatever order devices arrive in.
					Collections.sort(owner.adapter.getItems(), comparator);
					owner.log((new StringBuilder("device list size:")).append(owner.adapter.getItems().size()).toString());
					if(owner.adapter.getItems().size() == 0) 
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
					owner.adapter.notifyDataSetChanged();
					owner.devicesByUdn.put(deviceItem.getUdn(), deviceItem);
				}
			}
		} 
		else if(action.equals("com.dortenia.mediacenter.action.RemoveRenderDevice")) 
		{
			DeviceItem deviceItem = (DeviceItem) intent.getParcelableExtra("deviceItem");
			if(deviceItem != null) 
			{
				owner.log((new StringBuilder("device Udn:")).append(deviceItem.getUdn()).toString());
				// Only devices this receiver added earlier are removed; a remove for any other UDN
				// is ignored.
				if(owner.devicesByUdn.containsKey(deviceItem.getUdn())) 
				{
					// A fresh FileInfo is built here, so List.remove finds the listed entry only
					// through FileInfo's equals.
					FileInfo fileInfo = owner.deviceListProcessor.createFileInfo(deviceItem);
					owner.log((new StringBuilder("device title:")).append(fileInfo.getTitle()).toString());
					owner.adapter.getItems().remove(fileInfo);
					Comparator comparator = new FileNameComparator();
					Collections.sort(owner.adapter.getItems(), comparator);
					owner.log((new StringBuilder("device list size:")).append(owner.adapter.getItems().size()).toString());
					if(owner.adapter.getItems().size() == 0) 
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
		            owner.adapter.notifyDataSetChanged();
					// The UDN is dropped from the map even if the list removal matched nothing, so
					// a later add of the same device is accepted again.
					owner.devicesByUdn.remove(deviceItem.getUdn());
				}
			}
		}
	}
}
