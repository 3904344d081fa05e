package com.android.rockchip.remotecontrol;

/**
 * Fixed values numbered by the low word, not in declaration order.
 */
public final class DrawableIds {
	public static final int DRAWABLE_ID_01 = 0x7F060001;
	public static final int DRAWABLE_ID_00 = 0x7F060000;
	public static final int DRAWABLE_ID_02 = 0x7F060002;
	public static final int DRAWABLE_ID_03 = 0x7F060003;
}
