/*
 * Keeps a protocolInfo string and takes its third colon-separated field as the MIME type.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

/**
 * Splits a res protocolInfo "protocol:network:contentFormat:additionalInfo", for example
 * "http-get:*:audio/mpeg:*".
 */
public class ResourceParser {

	private String protocolInfo;

	private String mimeType;

	/**
	 * An empty protocolInfo: every field is null.
	 */
	public ResourceParser() {
	}

	public ResourceParser(String protocolInfo) {
		this.protocolInfo = protocolInfo;
		if (protocolInfo != null) {
			// The limit of 4 keeps colons inside the last field together;
			// "http-get:*:audio/mpeg:*" gives the fields "http-get", "*", "audio/mpeg" and "*".
			String[] fields = protocolInfo.split(":", 4);
			if (fields.length > 2) {
				mimeType = fields[2];
			}
		}
	}

	public String getProtocolInfo() {
		return protocolInfo;
	}

	/**
	 * The contentFormat field, null when the protocolInfo has fewer than three fields.
	 */
	public String getMimeType() {
		return mimeType;
	}
}
