/*
 * Holds one key's layout attributes read from an XML parser. Each read passes the parent's value
 * as the default, so unspecified attributes are inherited down the hierarchy.
 */
package com.android.rockchip.remotecontrol.util;

import android.content.res.XmlResourceParser;

class KeyAttributes {

	int keyType;
	float width;
	float height;
	boolean repeat;
	boolean longPress;
	boolean balloon;
	XmlResourceParser parser;

	final KeyMapParser owner;

	KeyAttributes(KeyMapParser owner, XmlResourceParser parser) {
		this.owner = owner;
		this.parser = parser;
		// These are the defaults used when this object acts as the root parent.
		balloon = true;
		longPress = false;
	}

	boolean readAttributes(KeyAttributes parent) {
		keyType = owner.readInt(parser, "key_type", parent.keyType);
		width = owner.readFloat(parser, "width", parent.width);
		height = owner.readFloat(parser, "height", parent.height);
		repeat = owner.readBoolean(parser, "repeat", parent.repeat);
		balloon = owner.readBoolean(parser, "balloon", parent.balloon);
		longPress = owner.readBoolean(parser, "longpress", parent.longPress);
		// For example, a keyType of -1 or a width of 0 makes this return false.
		if (keyType < 0 || width <= 0 || height <= 0) {
			return false;
		}
		return true;
	}
}
