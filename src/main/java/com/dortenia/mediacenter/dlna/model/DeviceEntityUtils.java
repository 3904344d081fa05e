/*
 * Turns a discovered UPnP Device into a DeviceItem in one static method. It copies the descriptive
 * fields, picks the narrowest and widest icons and stores their absolute URLs, and, when the
 * device has a location, sets the host, the port and whether NetworkUtils.hasAddress accepts that
 * host.
 */
package com.dortenia.mediacenter.dlna.model;

import com.dortenia.mediacenter.core.http.HttpUtils;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.DeviceIcon;
import com.dortenia.mediacenter.core.upnp.IconList;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 设备实体类帮助类
 */
public class DeviceEntityUtils
{
    /**
     * 获取设备
     * 
     * @param upnpDevice UPnP设备
     * @return 返回设备
     */
    public static DeviceItem getDeviceItem(Device upnpDevice)
    {
        DeviceItem deviceItem = new DeviceItem();

        deviceItem.setDeviceType(upnpDevice.getDeviceType());
        deviceItem.setFriendlyName(upnpDevice.getFriendlyName());

        // Model
        deviceItem.setModelName(upnpDevice.getModelName());
        deviceItem.setModelNumber(upnpDevice.getModelNumber());
        deviceItem.setModelURL(upnpDevice.getModelURL());
        deviceItem.setModelDescription(upnpDevice.getModelDescription());

        // Manufacture
        deviceItem.setManufacture(upnpDevice.getManufacture());

        // UDN
        deviceItem.setUdn(upnpDevice.getUDN());

        // Icon: pick the smallest and the largest one
        IconList iconList = upnpDevice.getIconList();
        // Icons are compared by width only. The comparisons are strict, so on a tie the earlier
        // icon is kept, and a single icon serves as both. Example: widths 48, 120 and 32 give 32
        // as the small icon and 120 as the largest.
        if (iconList != null && iconList.size() > 0)
        {
            DeviceIcon largestIcon = iconList.getIcon(0);
            DeviceIcon smallIcon = largestIcon;

            for (int i = 1; i < iconList.size(); i++)
            {
                DeviceIcon icon = iconList.getIcon(i);
                if (icon.getWidth() < smallIcon.getWidth())
                {
                    smallIcon = icon;
                }
                if (icon.getWidth() > largestIcon.getWidth())
                {
                    largestIcon = icon;
                }
            }

            // Each chosen icon URL goes through getAbsoluteURL, so the item stores it as resolved
            // against the device rather than as listed.
            deviceItem.setIconURL(upnpDevice.getAbsoluteURL(smallIcon.getURL()));
            deviceItem.setLargestIconURL(upnpDevice.getAbsoluteURL(largestIcon.getURL()));
        }

        // local device or not
        String location = upnpDevice.getLocation();
        // Without a location, address stays null, port 0 and localDevice false.
        if (location != null)
        {
            deviceItem.setAddress(HttpUtils.extractHost(location));
            deviceItem.setPort(HttpUtils.getPort(location));
            deviceItem.setLocalDevice(NetworkUtils.hasAddress(deviceItem.getAddress()));
        }

        return deviceItem;
    }
}
