/*
 * Reads and writes the child elements of one icon element in place, so a change shows up whenever
 * the description holding that element is serialized.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * An icon element of a device description, with the image bytes a local device serves for it.
 * The bytes are not part of the XML.
 */
public class DeviceIcon {

	private final XmlElement node;

	private byte[] data;

	public DeviceIcon(XmlElement node) {
		this.node = node;
	}

	public XmlElement getNode() {
		return node;
	}

	public String getMimeType() {
		return node.getChildValue("mimetype");
	}

	public void setMimeType(String value) {
		node.setChildValue("mimetype", value);
	}

	/**
	 * 0 when the width is missing or not a number.
	 */
	public int getWidth() {
		try {
			// parseInt also throws NumberFormatException for null, so a missing width needs no
			// separate check. A value with surrounding spaces also gives 0.
			return Integer.parseInt(node.getChildValue("width"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setWidth(int value) {
		node.setChildValue("width", Integer.toString(value));
	}

	public void setHeight(int value) {
		node.setChildValue("height", Integer.toString(value));
	}

	public void setDepth(String value) {
		node.setChildValue("depth", value);
	}

	/**
	 * The url as written, often relative to the device; see Device.getAbsoluteURL.
	 */
	public String getURL() {
		return node.getChildValue("url");
	}

	public void setUrl(String value) {
		node.setChildValue("url", value);
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The array is stored as given, so later changes to it by the caller show through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
}
