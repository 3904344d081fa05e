/*
 * Holds the description of one UPnP device as strings, plus a local flag, a host address and a
 * port, and can be passed between Android components as a Parcelable. DeviceEntityUtils fills it
 * through the setters. writeToParcel and CREATOR move all thirteen fields in one fixed order, so a
 * field added to one must be added at the same position in the other. The fields are
 * package-private, which lets CREATOR assign them directly.
 */
package com.dortenia.mediacenter.dlna.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备条目
 */
public class DeviceItem implements Parcelable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** device type */
    String deviceType;

    /** device name */
    String friendlyName;

    /** model name */
    String modelName;

    /** model number */
    String modelNumber;

    /** model url */
    String modelUrl;

    /** model desc */
    String modelDescription;

    /** 制造商 */
    String manufacture;

    /** device udn */
    String udn;

    /** icon */
    String iconUrl;

    /** 最大图片资源 */
    String largestIconUrl;

    /** 本地设备 */
    boolean localDevice;

    /** 主机ip地址 */
    String address;

    /** 主机端口号 */
    int port;

    /**
     * Empty
     */
    public DeviceItem()
    {
    }

    /**
     * toString
     */
    @Override
    public String toString()
    {
        // Prints only the eight descriptive fields, one per line; icon URLs, address, port and the
        // local flag are left out, and a null field prints as null.
        String string = "";
        string += "deviceType:" + this.deviceType + "\n";
        string += "friendlyName:" + this.friendlyName + "\n";
        string += "modelName:" + this.modelName + "\n";
        string += "modelNumber:" + this.modelNumber + "\n";
        string += "modelURL:" + this.modelUrl + "\n";
        string += "modelDescription:" + this.modelDescription + "\n";
        string += "manufacture:" + this.manufacture + "\n";
        string += "udn:" + this.udn + "\n";

        return string;
    }

    /**
     * 获取地址
     * 
     * @return 返回地址
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * 获取设备类型
     * 
     * @return 返回类型
     */
    public String getDeviceType()
    {
        return deviceType;
    }

    /**
     * 获取设备友类名
     * 
     * @return 返回友好名字
     */
    public String getFriendlyName()
    {
        return friendlyName;
    }

    /**
     * 获取ICON路径
     * 
     * @return 返回icon路径
     */
    public String getIconURL()
    {
        // When built by DeviceEntityUtils, this is the narrowest icon's absolute URL, or null when
        // the device listed no icons.
        return iconUrl;
    }

    /**
     * 获取最大Icon路径
     * 
     * @return 返回urls
     */
    public String getLargestIconURL()
    {
        // Equals getIconURL when the device listed only one icon, or when all its icons have the
        // same width.
        return largestIconUrl;
    }

    /**
     * 获取制造商
     * 
     * @return 返回制造商
     */
    public String getManufacture()
    {
        return manufacture;
    }

    /**
     * 获取模型描述
     * 
     * @return 返回模型描述
     */
    public String getModelDescription()
    {
        return modelDescription;
    }

    /**
     * 获取模型名字
     * 
     * @return 返回名字
     */
    public String getModelName()
    {
        return modelName;
    }

    /**
     * 获取模型编号
     * 
     * @return 返回编号
     */
    public String getModelNumber()
    {
        return modelNumber;
    }

    /**
     * 获取模型地址
     * 
     * @return 返回地址
     */
    public String getModelURL()
    {
        return modelUrl;
    }

    /**
     * 获取端口号
     * 
     * @return 返回端口号
     */
    public int getPort()
    {
        // 0 when DeviceEntityUtils found no location for the device.
        return port;
    }

    /**
     * 获取UDN
     * 
     * @return 返回UDN
     */
    public String getUdn()
    {
        return udn;
    }

    /**
     * 是否是本地设备
     * 
     * @return 返回结果
     */
    public boolean isLocalDevice()
    {
        // Only set when the device had a location; stays false otherwise.
        return localDevice;
    }

    /**
     * 设置地址
     * 
     * @param paramAddress 地址
     */
    public void setAddress(String paramAddress)
    {
        address = paramAddress;
    }

    /**
     * 设置设备类型
     * 
     * @param paramDeviceType 类型
     */
    public void setDeviceType(String paramDeviceType)
    {
        deviceType = paramDeviceType;
    }

    /**
     * 设备友好名字
     * 
     * @param paramFriendlyName 友好名字
     */
    public void setFriendlyName(String paramFriendlyName)
    {
        friendlyName = paramFriendlyName;
    }

    /**
     * 设置Icon URL
     * 
     * @param paramIconURL 输入参数
     */
    public void setIconURL(String paramIconURL)
    {
        iconUrl = paramIconURL;
    }

    /**
     * 设置最大Icon URL
     * 
     * @param paramLargestIconURL 输入参数
     */
    public void setLargestIconURL(String paramLargestIconURL)
    {
        largestIconUrl = paramLargestIconURL;
    }

    /**
     * 设置是否为本地设备
     * 
     * @param paramLocal 是否为本地
     */
    public void setLocalDevice(boolean paramLocal)
    {
        localDevice = paramLocal;
    }

    /**
     * 设置制造商
     * 
     * @param paramManufacture 制造商
     */
    public void setManufacture(String paramManufacture)
    {
        manufacture = paramManufacture;
    }

    /**
     * 设置模型描述
     * 
     * @param paramModelDescription 描述
     */
    public void setModelDescription(String paramModelDescription)
    {
        modelDescription = paramModelDescription;
    }

    /**
     * 设置模型名字
     * 
     * @param paramModelName 模型名字
     */
    public void setModelName(String paramModelName)
    {
        modelName = paramModelName;
    }

    /**
     * 设置模型编号
     * 
     * @param paramModelNumber 模型编号
     */
    public void setModelNumber(String paramModelNumber)
    {
        modelNumber = paramModelNumber;
    }

    /**
     * 设置模型地址
     * 
     * @param paramModelURL 模型地址
     */
    public void setModelURL(String paramModelURL)
    {
        modelUrl = paramModelURL;
    }

    /**
     * 设置端口号
     * 
     * @param paramPort 端口号
     */
    public void setPort(int paramPort)
    {
        port = paramPort;
    }

    /**
     * 设置UDN
     * 
     * @param paramUdn udn
     */
    public void setUdn(String paramUdn)
    {
        udn = paramUdn;
    }

    @Override
    public int describeContents()
    {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel's layout: createFromParcel reads the same thirteen values in
        // the same sequence, and any mismatch shifts every later field. flags is not used.
        dest.writeString(deviceType);
        dest.writeString(friendlyName);
        dest.writeString(modelName);
        dest.writeString(modelNumber);
        dest.writeString(modelUrl);
        dest.writeString(modelDescription);
        dest.writeString(manufacture);
        dest.writeString(udn);
        dest.writeString(iconUrl);
        dest.writeString(largestIconUrl);
        // The boolean is written as an int, 1 for true and 0 for false.
        dest.writeInt(localDevice ? 1 : 0);
        dest.writeString(address);
        dest.writeInt(port);
    }

    /**
     * Parcelable requires a static field with exactly this name to rebuild items from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Creator()
    {
        @Override
        public DeviceItem createFromParcel(Parcel source)
        {
            // Starts from the empty constructor and overwrites each field in write order.
            DeviceItem deviceItem = new DeviceItem();

            deviceItem.deviceType = source.readString();
            deviceItem.friendlyName = source.readString();
            deviceItem.modelName = source.readString();
            deviceItem.modelNumber = source.readString();
            deviceItem.modelUrl = source.readString();
            deviceItem.modelDescription = source.readString();
            deviceItem.manufacture = source.readString();
            deviceItem.udn = source.readString();
            deviceItem.iconUrl = source.readString();
            deviceItem.largestIconUrl = source.readString();
            // Only 1 reads as true; any other int gives false.
            deviceItem.localDevice = (source.readInt() == 1) ? true : false;
            deviceItem.address = source.readString();
            deviceItem.port = source.readInt();

            return deviceItem;
        }

        @Override
        public DeviceItem[] newArray(int size)
        {
            // Returns an array of the requested size filled with nulls.
            return new DeviceItem[size];
        }
    };

}
