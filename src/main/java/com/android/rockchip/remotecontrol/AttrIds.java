/*
 * Holds the int constants 0, 1 and 2, with zero under two names, plus a one-element int array and
 * a three-element int array.
 */
package com.android.rockchip.remotecontrol;

public final class AttrIds {
	public static final int ATTR_ZERO = 0;
	public static final int ATTR_TWO = 2;
	public static final int ATTR_ONE = 1;
	public static final int ATTR_NONE = 0;
	public static final int ATTRS_SINGLE[] = { 0x7F010000 };
	public static final int ATTRS_TRIPLE[] = { 0x7F010001, 0x7F010002, 0x7F010003 };
}
