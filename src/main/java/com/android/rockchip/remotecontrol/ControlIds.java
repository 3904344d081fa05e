/*
 * Holds fourteen int constants that share one upper half, with low bits 0x00 to 0x0D matching each
 * name's hex suffix; they are declared out of numeric order, but each value stands alone.
 */
package com.android.rockchip.remotecontrol;

public final class ControlIds {
	public static final int CONTROL_ID_0A = 0x7F09000A;
	public static final int CONTROL_ID_07 = 0x7F090007;
	public static final int CONTROL_ID_09 = 0x7F090009;
	public static final int CONTROL_ID_08 = 0x7F090008;
	public static final int CONTROL_ID_06 = 0x7F090006;
	public static final int CONTROL_ID_0C = 0x7F09000C;
	public static final int CONTROL_ID_0B = 0x7F09000B;
	public static final int CONTROL_ID_05 = 0x7F090005;
	public static final int CONTROL_ID_0D = 0x7F09000D;
	public static final int CONTROL_ID_02 = 0x7F090002;
	public static final int CONTROL_ID_03 = 0x7F090003;
	public static final int CONTROL_ID_04 = 0x7F090004;
	public static final int CONTROL_ID_01 = 0x7F090001;
	public static final int CONTROL_ID_00 = 0x7F090000;
}
