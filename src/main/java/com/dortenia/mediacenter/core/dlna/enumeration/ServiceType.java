/*
 * Identifies UPnP services by either their service type URN or their service id, each constant
 * holding both strings.
 */
package com.dortenia.mediacenter.core.dlna.enumeration;

/***
 * UPnP 服务类型
 */
public enum ServiceType {
	
	/**
	 * Types without a version suffix match any version by prefix; the AVTransport, RemoteControl
	 * and MediaReceiverRegistrar types already end in :1, so only inputs beginning with that exact
	 * version match them.
	 */
	ConnectionManager("urn:schemas-upnp-org:service:ConnectionManager", "urn:upnp-org:serviceId:ConnectionManager"), 
	ContentDirectory("urn:schemas-upnp-org:service:ContentDirectory", "urn:upnp-org:serviceId:ContentDirectory"), 
	RenderingControl("urn:schemas-upnp-org:service:RenderingControl", "urn:upnp-org:serviceId:RenderingControl"), 
	AVTransport("urn:schemas-upnp-org:service:AVTransport:1", "urn:upnp-org:serviceId:AVTransport"), 
	RemoteControl("urn:schemas-upnp-org:service:RemoteControl:1", "urn:upnp-org:serviceId:RemoteControl"),
	MediaReceiverRegistrar("urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1", "urn:microsoft.com:serviceId:X_MS_MediaReceiverRegistrar");
	
	private String id;
	private String type;
	
	ServiceType(String type, String id) {
		this.type = type;
		this.id = id;
	}
	
	/**
	 * The first constant whose type is a prefix of the input wins; null or unmatched input returns
	 * null.
	 */
	public static ServiceType fromType(String type) {
		if(type != null){
			for (ServiceType serviceType : values()) {
				if (type.startsWith(serviceType.getType())) {
					return serviceType;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same prefix rule, applied to service ids instead of types.
	 */
	public static ServiceType fromId(String id) {
		if(id != null){
			for (ServiceType serviceType : values()) {
				if (id.startsWith(serviceType.getId())) {
					return serviceType;
				}
			}
		}
		return null;
	}
	
	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

}
