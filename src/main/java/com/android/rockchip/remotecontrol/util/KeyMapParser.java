/*
 * Walks the XML once with a pull parser, keeping the current row, key and toggle chain in local
 * variables. key_type elements fill a style table, and row and key elements place keys by
 * accumulated fractions. toggle_state elements turn the current key into a KeyModel, and end tags
 * add keys to rows and rows to the layout. Attribute sets pass down from keyboard to row to key,
 * and the read helpers each fetch one attribute, falling back to a default when it is absent.
 */
package com.android.rockchip.remotecontrol.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.android.rockchip.remotecontrol.model.KeyBase;
import com.android.rockchip.remotecontrol.model.KeyEntry;
import com.android.rockchip.remotecontrol.model.KeyModel;
import com.android.rockchip.remotecontrol.model.KeyRow;
import com.android.rockchip.remotecontrol.model.KeyStyle;
import com.android.rockchip.remotecontrol.model.KeyboardLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads a keyboard XML (the format described at the top of res/xml/skb_qwerty.xml) into a
 * KeyboardLayout of the given pixel size. Rows stack from the top and keys go left to right; each
 * takes its width and height as fractions of the keyboard size.
 */
public class KeyMapParser {
	private Resources resources;

	public KeyMapParser(Context context) {
		this.resources = context.getResources();
	}

	/**
	 * Returns null when the XML cannot be read or a keyboard, row or key lacks a positive size.
	 */
	public KeyboardLayout parse(int xmlId, int width, int height) {
		// getXml opens the compiled XML resource; the finally block closes it on every path,
		// including the ones that return null.
		XmlResourceParser parser = resources.getXml(xmlId);
		try {
			return parse(parser, width, height);
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			parser.close();
		}
	}

	private KeyboardLayout parse(XmlResourceParser parser, int width, int height)
			throws XmlPullParserException, IOException {
		KeyboardLayout layout = new KeyboardLayout(width, height);
		SparseArray<KeyStyle> styles = new SparseArray<KeyStyle>();
		// Built before the first event, while the parser is on no tag; at the keyboard tag it is
		// passed that tag's own set through readAttributes.
		KeyAttributes keyboardAttrs = new KeyAttributes(this, parser);
		KeyAttributes rowAttrs = null;
		KeyAttributes keyAttrs = null;
		KeyRow row = null;
		KeyBase key = null;
		KeyEntry lastEntry = null;
		// Fractions of the keyboard height and width, accumulated as rows and keys are placed.
		float y = 0;
		float x = 0;
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			// getName is null for text events; the string literal comes first in each equals call,
			// so those checks stay false instead of failing.
			String tag = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("keyboard".equals(tag)) {
					if (!keyboardAttrs.readAttributes(new KeyAttributes(this, parser))) {
						return null;
					}
					layout.background = readDrawable(parser, "bg");
					layout.popupBackground = readDrawable(parser, "popup_bg");
					// With key_xmargin 0.01 and a width of 720, marginX is 7, because the cast
					// truncates 7.2.
					layout.marginX = (int) (readFloat(parser, "key_xmargin", 0) * width);
					layout.marginY = (int) (readFloat(parser, "key_ymargin", 0) * height);
					layout.qwerty = readBoolean(parser, "qwerty", false);
				} else if ("key_type".equals(tag)) {
					KeyStyle style = new KeyStyle();
					style.kind = readInt(parser, "id", 0);
					style.background = readDrawable(parser, "bg");
					style.pressedBackground = readDrawable(parser, "hlbg");
					style.textColor = readColor(parser, "color");
					style.pressedTextColor = readColor(parser, "color_highlight");
					style.popupTextColor = readColor(parser, "color_balloon");
					// A later key_type with the same id replaces the earlier one. Only keys parsed
					// after it see it, because the lookup happens at each key's start tag.
					styles.put(style.kind, style);
				} else if ("row".equals(tag)) {
					rowAttrs = new KeyAttributes(this, parser);
					// Each level's set is passed its parent's set: rows get the keyboard's and
					// keys get the row's. A false result from readAttributes ends parsing with
					// null.
					if (!rowAttrs.readAttributes(keyboardAttrs)) {
						return null;
					}
					row = new KeyRow();
					row.rowId = readInt(parser, "row_id", 0);
					// x starts over for each row, while y carries on from the rows before it.
					x = 0;
				} else if ("key".equals(tag) && row != null) {
					keyAttrs = new KeyAttributes(this, parser);
					if (!keyAttrs.readAttributes(rowAttrs)) {
						return null;
					}
					key = new KeyBase();
					// Clearing lastEntry keeps this key's toggle chain from linking to the
					// previous key's states.
					lastEntry = null;
					key.keyCode = readInt(parser, "code", 0);
					key.label = parser.getAttributeValue(null, "label");
					key.popupLayoutId = parser.getAttributeResourceValue(null, "popup_skb", 0);
					// null when no key_type with this id has appeared earlier in the file.
					key.style = styles.get(keyAttrs.keyType);
					key.flags = (keyAttrs.repeat ? KeyBase.FLAG_REPEAT : 0)
							| (keyAttrs.balloon ? KeyBase.FLAG_BALLOON : 0)
							| (keyAttrs.longPress ? KeyBase.FLAG_LONG_PRESS : 0);
					// With a width of 800, x at 0.25 and a key width of 0.125, left is 200, x
					// becomes 0.375 and right is 300. Because right comes from the same running x
					// that the next key uses for its left, neighbours share an edge with no gap or
					// overlap from truncation.
					key.left = (int) (x * width);
					key.top = (int) (y * height);
					x += keyAttrs.width;
					key.right = (int) (x * width);
					// bottom uses the key's own height, while y advances only at the row's end
					// tag, by the row's height.
					key.bottom = (int) ((y + keyAttrs.height) * height);
				} else if ("toggle_state".equals(tag) && key != null) {
					// The first toggle_state replaces the plain key with a KeyModel copy, and
					// later ones reuse that copy.
					KeyModel toggle = key instanceof KeyModel ? (KeyModel) key : toToggleKey(key);
					KeyEntry entry = toggle.copyEntry();
					// Only the low byte is kept, so a state_id of 0x105 is stored as 0x05, in the
					// byte that KeyBase's attribute flags leave free.
					entry.flags = readInt(parser, "state_id", 0) & 0xff;
					// Attributes missing from toggle_state keep the values already in the entry
					// that copyEntry returned.
					entry.code = readInt(parser, "code", entry.code);
					String label = parser.getAttributeValue(null, "label");
					if (label != null) {
						entry.label = label;
					}
					// -1 marks the attribute as absent, because 0 is a valid key type id.
					int kind = readInt(parser, "key_type", -1);
					if (kind >= 0) {
						entry.style = styles.get(kind);
					}
					// The new entry heads the chain; state ids are distinct within a key.
					entry.next = lastEntry;
					toggle.setEntry(entry);
					lastEntry = entry;
					// key now refers to the KeyModel, so the end tag adds the toggle key rather
					// than the plain one.
					key = toggle;
				}
			} else if (event == XmlPullParser.END_TAG) {
				if ("key".equals(tag) && key != null) {
					// row is non-null here, because a key is only created inside a row.
					row.keys.add(key);
					key = null;
				} else if ("row".equals(tag) && row != null) {
					layout.rows.add(row);
					// Rows with height 0.25 on a 400-pixel keyboard get tops of 0, 100 and 200.
					y += rowAttrs.height;
					row = null;
				}
			}
		}
		// Nothing checks that a keyboard tag or any row appeared; such a layout has no rows, and
		// isEnabled returns false for it.
		return layout;
	}

	private KeyModel toToggleKey(KeyBase key) {
		// Copies every KeyBase field and adds FLAG_TOGGLE; the plain key is no longer referenced
		// after this.
		KeyModel toggle = new KeyModel();
		toggle.keyCode = key.keyCode;
		toggle.label = key.label;
		toggle.popupLayoutId = key.popupLayoutId;
		toggle.style = key.style;
		toggle.flags = key.flags | KeyBase.FLAG_TOGGLE;
		toggle.left = key.left;
		toggle.top = key.top;
		toggle.right = key.right;
		toggle.bottom = key.bottom;
		return toggle;
	}

	/**
	 * A resource reference (such as @string/toggle_en_upper) is resolved to its string first.
	 */
	int readInt(XmlResourceParser parser, String name, int defaultValue) {
		// A resource id of 0 means the attribute is not a reference, so its literal text is read
		// instead.
		int resId = parser.getAttributeResourceValue(null, name, 0);
		String value = resId != 0 ? resources.getString(resId) : parser.getAttributeValue(null, name);
		// The text is trimmed first; Integer.parseInt accepts only decimal, so text such as 0x10
		// throws.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	float readFloat(XmlResourceParser parser, String name, float defaultValue) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? defaultValue : Float.parseFloat(value.trim());
	}

	boolean readBoolean(XmlResourceParser parser, String name, boolean defaultValue) {
		String value = parser.getAttributeValue(null, name);
		// Anything other than "true", in any letter case, reads as false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	private int readColor(XmlResourceParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB, and a missing attribute
		// gives white.
		return value == null ? Color.WHITE : Color.parseColor(value.trim());
	}

	private Drawable readDrawable(XmlResourceParser parser, String name) {
		int resId = parser.getAttributeResourceValue(null, name, 0);
		// An attribute that is not a reference gives a null drawable.
		return resId == 0 ? null : resources.getDrawable(resId);
	}
}
