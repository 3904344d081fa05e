/*
 * Holds six int constants that share one upper half, with low bits counting 0 to 5 to match each
 * name suffix.
 */
package com.android.rockchip.remotecontrol;

public final class AnimationIds {
	public static final int ANIM_ID_00 = 0x7F050000;
	public static final int ANIM_ID_01 = 0x7F050001;
	public static final int ANIM_ID_02 = 0x7F050002;
	public static final int ANIM_ID_03 = 0x7F050003;
	public static final int ANIM_ID_04 = 0x7F050004;
	public static final int ANIM_ID_05 = 0x7F050005;
}
