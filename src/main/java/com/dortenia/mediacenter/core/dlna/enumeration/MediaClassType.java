/*
 * Classifies media items as image, audio or video from either a MIME type or a UPnP object class
 * string, and translates between the two vocabularies. Each lookup walks the constants in
 * declaration order and returns the first whose prefix the input starts with, so null or unmatched
 * input yields null, or false for the boolean check.
 */
package com.dortenia.mediacenter.core.dlna.enumeration;

/***
 * 多媒体资源类型
 */
public enum MediaClassType {
	
	IMAGE("image/", "object.item.imageItem", "image/*", "object.item.imageItem.photo"),
	AUDIO("audio/", "object.item.audioItem", "audio/*", "object.item.audioItem.musicTrack"),
	VIDEO("video/", "object.item.videoItem", "video/*", "object.item.videoItem.movie");
	
	private String defaultMime;
	private String defaultObjectClass;
	/**
	 * These prefixes are what the lookups match against; the two default fields are what a match
	 * returns for the other vocabulary.
	 */
	private String mimeTypePrefix;
	private String objectClassPrefix;
	
	MediaClassType(String mimeTypePrefix, String objectClassPrefix, String defaultMime, String defaultObjectClass) {
		this.mimeTypePrefix = mimeTypePrefix;
		this.objectClassPrefix = objectClassPrefix;
		this.defaultMime = defaultMime;
		this.defaultObjectClass = defaultObjectClass;
	}
	
	/*** 
	 * 根据对象类型获取默认 MIME
	 * @param objectClass
	 * @return String 默认的 MIME 类型
	 */
	public static String getDefaultMimeFor(String objectClass) {
		for (MediaClassType upnpClass : values()) {
			if(objectClass != null && objectClass.startsWith(upnpClass.objectClassPrefix)){
				return upnpClass.defaultMime;
			}
		}
		return null;
	}
	
	/*** 
	 * 根据对象类型获取资源类型
	 * @param objectClass
	 * @return MediaClassType 资源类型
	 */
	public static MediaClassType fromObjectClass(String objectClass) {
		// Same prefix rule as getDefaultMimeFor, but returns the constant itself.
		for (MediaClassType upnpClass : values()) {
			if(objectClass != null && objectClass.startsWith(upnpClass.objectClassPrefix)){
				return upnpClass;
			}
		}
		return null;
	}
	
	/*** 
	 * 根据 MIME 类型获取默认对象类型
	 * @param mime
	 * @return String 默认对象类型
	 */
	public static String getDefaultObjectClassFor(String mime) {
		// Example: video/mp4 starts with video/, giving object.item.videoItem.movie; text/plain
		// matches no prefix and returns null.
		for (MediaClassType upnpClass : values()) {
			if(mime != null && mime.startsWith(upnpClass.mimeTypePrefix)){
				return upnpClass.defaultObjectClass;
			}
		}
		return null;
	}
	
	/*** 
	 * 根据 MIME 类型获取资源类型
	 * @param mime
	 * @return MediaClassType 资源类型
	 */
	public static MediaClassType fromMimeType(String mime) {
		for (MediaClassType upnpClass : values()) {
			if(mime != null && mime.startsWith(upnpClass.mimeTypePrefix)){
				return upnpClass;
			}
		}
		return null;
	}
	
	/*** 
	 * 根据对象类型判断媒体类型是否支持
	 * @param objectClass
	 * @return boolean 是否支持
	 */
	public static boolean isKnownObjectClass(String objectClass) {
		// True exactly when fromObjectClass would return a non-null constant.
		for (MediaClassType upnpClass : values()) {
			if(objectClass != null && objectClass.startsWith(upnpClass.objectClassPrefix)){
				return true;
			}
		}
		return false;
	}
	
	public String getDefaultMime() {
		return defaultMime;
	}

	public String getDefaultObjectClass() {
		return defaultObjectClass;
	}

}
