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
     * @param upnpService 服务条目
     * @return 返回设备
     */
    public static DeviceItem getDeviceItem(Device upnpService)
    {
        DeviceItem deviceItem = new DeviceItem();

        deviceItem.setDeviceType(upnpService.getDeviceType());
        deviceItem.setFriendlyName(upnpService.getFriendlyName());

        // Model
        deviceItem.setModelName(upnpService.getModelName());
        deviceItem.setModelNumber(upnpService.getModelNumber());
        deviceItem.setModelURL(upnpService.getModelURL());
        deviceItem.setModelDescription(upnpService.getModelDescription());

        // Manufacture
        deviceItem.setManufacture(upnpService.getManufacture());

        // UDN
        deviceItem.setUdn(upnpService.getUDN());

        // Icon: pick the smallest and the largest one
        IconList iconList = upnpService.getIconList();
        // An absent or empty icon list leaves both icon URLs null.
        if (iconList != null && iconList.size() > 0)
        {
            DeviceIcon largestIcon = iconList.getIcon(0);
            DeviceIcon smallIcon = largestIcon;

            // Icons are compared by width only. On equal widths the earlier icon wins, and with a
            // single icon both URLs point to it.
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

            // Both icon URLs are resolved to absolute form through the service.
            deviceItem.setIconURL(upnpService.getAbsoluteURL(smallIcon.getURL()));
            deviceItem.setLargestIconURL(upnpService.getAbsoluteURL(largestIcon.getURL()));
        }

        // local device or not
        String location = upnpService.getLocation();
        // Without a location, address stays null, port stays 0 and localDevice stays false.
        if (location != null)
        {
            // The location string is split into host and port here.
            deviceItem.setAddress(HttpUtils.extractHost(location));
            deviceItem.setPort(HttpUtils.getPort(location));
            // Uses the address set just above, so it must stay after setAddress.
            deviceItem.setLocalDevice(NetworkUtils.hasAddress(deviceItem.getAddress()));
        }

        return deviceItem;
    }
}
