package com.android.rockchip.remotecontrol;

/**
 * Layout resource IDs in the 0x7F03 range; each suffix equals the low 16 bits, e.g. layoutId11 is
 * 0x7F03000B.
 */
public final class LayoutIds2 {
    public static final int layoutId0 = 0x7F030000;
    public static final int layoutId1 = 0x7F030001;
    public static final int layoutId2 = 0x7F030002;
    public static final int layoutId3 = 0x7F030003;
    public static final int layoutId4 = 0x7F030004;
    public static final int layoutId5 = 0x7F030005;
    public static final int layoutId6 = 0x7F030006;
    public static final int layoutId7 = 0x7F030007;
    public static final int layoutId8 = 0x7F030008;
    public static final int layoutId9 = 0x7F030009;
    public static final int layoutId10 = 0x7F03000A;
    public static final int layoutId11 = 0x7F03000B;
}
