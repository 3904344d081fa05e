package com.android.rockchip.remotecontrol.model;

public class ControlState {
    public static final int STATE_SIZE = 4;
    /**
     * Holds STATE_SIZE (4) ints, allocated for each instance.
     */
    public int[] payload = new int[STATE_SIZE];
    public boolean mActive;
    public boolean mLocked;
    public int mCount;
    public int mLevel;
}
