/*
 * Holds two blocks of twelve fixed layout id constants and no behavior.
 */
package com.android.rockchip.remotecontrol;

/**
 * Fixed layout ids. Each of the two blocks (LAYOUT_ID_* and layoutIdN) is consecutive but not
 * declared in order, so use the names.
 */
public final class LayoutIds {
	public static final int LAYOUT_ID_E = 2130968580;

	/**
	 * LAYOUT_ID_A to LAYOUT_ID_L take the values 2130968576 to 2130968587 in letter order, A
	 * lowest and L highest. In hex that is 0x7F040000 to 0x7F04000B.
	 */
	public static final int LAYOUT_ID_A = 2130968576;

	public static final int LAYOUT_ID_I = 2130968584;

	public static final int LAYOUT_ID_K = 2130968586;

	public static final int LAYOUT_ID_F = 2130968581;

	public static final int LAYOUT_ID_L = 2130968587;

	public static final int LAYOUT_ID_J = 2130968585;

	public static final int LAYOUT_ID_D = 2130968579;

	public static final int LAYOUT_ID_C = 2130968578;

	public static final int LAYOUT_ID_G = 2130968582;

	public static final int LAYOUT_ID_H = 2130968583;

	public static final int LAYOUT_ID_B = 2130968577;

	/**
	 * Each layoutIdN equals 0x7F030000 plus N, for N from 0 to 11, so this block never shares a
	 * value with the LAYOUT_ID_* block.
	 */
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
