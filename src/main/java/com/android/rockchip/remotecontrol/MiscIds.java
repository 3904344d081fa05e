/*
 * Holds a single public int constant and has no other members or behavior.
 */
package com.android.rockchip.remotecontrol;

public final class MiscIds {
	public static final int MISC_ID_00 = 0x7F0A0000;
}
