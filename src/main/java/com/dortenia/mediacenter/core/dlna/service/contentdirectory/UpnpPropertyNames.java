/*
 * String constants for UPnP metadata property names, plus one upnp:class value.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

/**
 * UPnP相关属性名类
 */
public class UpnpPropertyNames {
	/**
	 * media的type
	 */
	public static final String	UPNP_CLASS = "upnp:class";
	/**
	 * 记录状态
	 */
	public static final String	WRITE_STATUS = "upnp:writeStatus";
	/**
	 * 存储介质类型
	 */
	public static final String	STORAGE_MEDIUM = "upnp:storageMedium";
	/**
	 * 已使用存储空间
	 */
	public static final String	STORAGE_USED = "upnp:storageUsed";
	/**
	 * A class value to compare with upnp:class, not a property name.
	 */
	public static final String	MOVIE_CLASS	= "object.item.videoItem.movie";
}
