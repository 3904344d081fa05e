/*
 * Holds a detection method, either UPnP search or HTTP headers, plus an attribute map that starts
 * empty and is filled through the returned map itself, since it has no setter.
 */
package com.dortenia.mediacenter.core.dlna.profile;

import java.util.HashMap;
import java.util.Map;

/***
 * 文件格式检测定义
 */
public class DetectionDefinition {

	public enum DetectionType {
		UPNP_SEARCH, 
		HTTP_HEADERS;
	}

	private Map attributes = new HashMap();
	private DetectionType type;

	public DetectionDefinition(DetectionType type) {
		this.type = type;
	}

	public Map getAttributes() {
		return attributes;
	}

	public void setType(DetectionType type) {
		this.type = type;
	}

	public DetectionType getType() {
		return type;
	}
}
