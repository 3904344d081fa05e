/*
 * A plain holder for the keys in left-to-right parse order and the row id that
 * KeyboardLayout.getRow tests.
 */
package com.android.rockchip.remotecontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of keys. A row id of 0 is always shown; any other id only while the layout enables it.
 */
public class KeyRow {
    public List<KeyBase> keys = new ArrayList<KeyBase>();
    public int rowId;
}
