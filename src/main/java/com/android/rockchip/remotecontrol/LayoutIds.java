package com.android.rockchip.remotecontrol;

/**
 * Fixed layout ids. The values are consecutive but not declared in order, so use the names.
 */
public final class LayoutIds {
	public static final int LAYOUT_ID_E = 2130968580;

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

}
