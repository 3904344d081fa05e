/*
 * Maps UPnP device type URNs to two device kinds.
 */
package com.dortenia.mediacenter.core.dlna.enumeration;

/***
 * UPnP 设备类型
 */
public enum DeviceType {
	
	MediaServer("urn:schemas-upnp-org:device:MediaServer"),
	MediaRender("urn:schemas-upnp-org:device:MediaRenderer");
	
	private String type;
	
	DeviceType(String type) {
		this.type = type;
	}
	
	/**
	 * Matches by prefix in declaration order, so a versioned URN such as
	 * urn:schemas-upnp-org:device:MediaServer:1 resolves to MediaServer; null or unmatched input
	 * returns null.
	 */
	public static DeviceType fromString(String type) {
		if(type != null) {
			for (DeviceType deviceType : values()) {
				if (type.startsWith(deviceType.getType())) {
					return deviceType;
				}
			}
		}
		return null;
	}
	
	public String getType() {
		return type;
	}

}
