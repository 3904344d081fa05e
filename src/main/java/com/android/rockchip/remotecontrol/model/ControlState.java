/*
 * Mutable holder of a four-slot toggle id array, two case flags, a row id and a toggle count.
 */
package com.android.rockchip.remotecontrol.model;

public class ControlState {
    public static final int STATE_SIZE = 4;
    public int[] toggleIds = new int[STATE_SIZE];
    public boolean applyCase;
    public boolean upperCase;
    public int rowId;
    public int toggleCount;
}
