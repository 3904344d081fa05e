/*
 * Six fixed button id constants with no behavior, forming one consecutive run from 2131165184 to
 * 2131165189.
 */
package com.android.rockchip.remotecontrol;

public final class ButtonIds {
	public static final int BUTTON_ID_B = 2131165184;

	public static final int BUTTON_ID_C = 2131165185;

	public static final int BUTTON_ID_D = 2131165186;

	/**
	 * A is the fourth value in the run, after D.
	 */
	public static final int BUTTON_ID_A = 2131165187;

	public static final int BUTTON_ID_E = 2131165188;

	public static final int BUTTON_ID_F = 2131165189;

}
