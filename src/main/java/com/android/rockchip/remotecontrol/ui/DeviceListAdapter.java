/*
 * An ArrayAdapter that shows the device selector's FileInfo entries as rows with an icon, title
 * and description. The dialog's receiver edits the list through getItems and then calls
 * notifyDataSetChanged itself. getView reuses recycled row views through an ItemHolder stored in
 * each view's tag.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rockchip.remotecontrol.R;
import com.android.rockchip.remotecontrol.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends ArrayAdapter 
{
	final DeviceSelectorDialog owner;
	private LayoutInflater inflater;
	private List items;

	public DeviceListAdapter(DeviceSelectorDialog owner, Context context, List items) 
	{
		// Resource id 0 is passed because getView inflates its own row layout instead of relying
		// on the base adapter.
		super(context, 0, items);
		this.owner = owner;
		inflater = LayoutInflater.from(context);

		// Replacing a null list with an empty one means getItems never returns null.
		if (items == null) 
		{
			items = new ArrayList();
		}

		this.items = items;
	}

	@Override
	public FileInfo getItem(int position) 
	{
		// A position at or past the end yields null instead of an index exception.
		return position < items.size() ? (FileInfo) items.get(position) : null;
	}
	
	public List getItems() 
	{
		return items;
	}

	/**
	 * The contents are replaced in place, so a list reference obtained earlier from getItems keeps
	 * seeing the current items.
	 */
	public void setItems(List contList) 
	{
		items.clear();
		items.addAll(contList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		owner.log("deviceAdapter getView:" + position);
		ItemHolder itemHolder;
		// With no recycled row, a new one is inflated and its child views are cached in a holder
		// tag. Otherwise the cached holder is reused, which avoids repeated findViewById calls.
		if (convertView == null) 
		{
			itemHolder = new ItemHolder(this);
			convertView = inflater.inflate(R.layout.mediaplay_deviceselector_listitem, null);
			itemHolder.icon = (ImageView) convertView.findViewById(R.id.listitem_icon);
			itemHolder.nameView = (TextView) convertView.findViewById(R.id.listitem_title);
			itemHolder.detailView = (TextView) convertView.findViewById(R.id.listitem_content);
			convertView.setTag(itemHolder);
		} 
		else 
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}

		FileInfo fileInfo = getItem(position);
		owner.log("file info:" + fileInfo.getTitle());
		// A null icon leaves whatever image the reused row already shows.
		if (fileInfo.getIcon() != null) 
		{
			itemHolder.icon.setImageDrawable(fileInfo.getIcon());
		}
		itemHolder.nameView.setText(fileInfo.getTitle());
		itemHolder.detailView.setText(fileInfo.getDescription());
		return convertView;
	}
}
