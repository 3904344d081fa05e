package com.android.rockchip.remotecontrol;

/** Attribute resource ids, named by their entry in the 0x7f01xxxx range. */
public final class ResourceIds {
	/**
	 * The suffix of each name matches the low offset of its value.
	 */
	public static final int ATTR_0 = 2130771968;
	public static final int ATTR_3 = 2130771971;
	public static final int ATTR_2 = 2130771970;
	public static final int ATTR_1 = 2130771969;
}
