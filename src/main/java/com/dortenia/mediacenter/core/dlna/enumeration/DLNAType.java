/*
 * Enumerates DLNA device classes, each carrying a string identical to its constant name; getType
 * returns that string, and nothing here turns a string back into a constant.
 */
package com.dortenia.mediacenter.core.dlna.enumeration;

/***
 * DLNA 设备类型
 */
public enum DLNAType {
	
	DigitalMediaPlayer("DigitalMediaPlayer"),
	DigitalMediaController("DigitalMediaController"),
	DigitalMediaDownloader("DigitalMediaDownloader"),
	DigitalMediaUploader("DigitalMediaUploader"),
	DigitalMediaServer("DigitalMediaServer"),
	DigitalMediaRenderer("DigitalMediaRenderer"),
	DigitalMediaTransfer("DigitalMediaTransfer");
	
	private String type;
	
	DLNAType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
}
