/*
 * Holds the parsed keyboard and three pieces of view state: an origin offset for hit testing, the
 * enabled row id, and the toggle selections and letter case written into its keys. setLayoutMode
 * applies a whole ControlState, while setMode and clearMode change a single toggle id. findKey and
 * getRow reflect whatever was applied last. Because LayoutLoader caches instances, this state
 * stays with the object from one use to the next.
 */
package com.android.rockchip.remotecontrol.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard loaded from res/xml: its rows of keys in pixels, the key margins and the backgrounds.
 * Toggle keys (KeyModel) show the entry of the selected toggle state; rows with a row id show only
 * while that id is enabled.
 */
public class KeyboardLayout {
    /**
     * Rows in parse order, top to bottom, including rows that are hidden at the moment.
     */
    public List<KeyRow> rows = new ArrayList<KeyRow>();
    public Drawable background;
    public Drawable popupBackground;
    /** Whether single-letter labels follow the upper-case state. */
    public boolean qwerty;
    /**
     * Gaps between keys in pixels, already scaled from the XML fractions by KeyMapParser.
     */
    public int marginX;
    public int marginY;
    /**
     * The size requested at load time, not one measured from the keys; LayoutLoader compares it to
     * decide whether to parse again.
     */
    public int width;
    public int height;
    /**
     * Stays 0 until setOffset is called, so by default hit testing is relative to the keyboard's
     * own top-left corner.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Stays 0 until setLayoutMode runs, so at first only rows with row id 0 are shown.
     */
    private int enabledRowId;

    public KeyboardLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The key at x, y (relative to the keyboard origin set by setOffset), in the rows shown now, or
     * null.
     */
    public KeyBase findKey(int x, int y) {
        // Rows are scanned top to bottom and keys left to right, and the first key containing the
        // point wins; hidden rows are skipped through getRow.
        for (int i = 0; i < rows.size(); i++) {
            KeyRow row = getRow(i);
            if (row == null) {
                continue;
            }
            for (KeyBase key : row.keys) {
                // With the offset set to (0, 400), a touch at (50, 430) is tested as (50, 30) in
                // keyboard pixels.
                if (key.containsPoint(x - offsetX, y - offsetY)) {
                    return key;
                }
            }
        }
        return null;
    }

    public int getMarginX() {
        return marginX;
    }

    public int getMarginY() {
        return marginY;
    }

    public Drawable getPopupBackground() {
        return popupBackground;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * The right edge of the widest row.
     */
    public int getKeyboardWidth() {
        // Walks rows directly rather than through getRow, so hidden rows count as well; a layout
        // without keys gives 0.
        int w = 0;
        for (KeyRow row : rows) {
            for (KeyBase key : row.keys) {
                w = Math.max(w, key.right);
            }
        }
        return w;
    }

    /**
     * The bottom edge of the lowest row.
     */
    public int getKeyboardHeight() {
        int h = 0;
        for (KeyRow row : rows) {
            for (KeyBase key : row.keys) {
                h = Math.max(h, key.bottom);
            }
        }
        return h;
    }

    /**
     * The size the layout was loaded for.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Null for a row that is not shown now.
     */
    public KeyRow getRow(int index) {
        // index must be in 0..getRowCount()-1. With enabledRowId 1, a row with row id 2 gives null
        // while row id 0 or 1 gives the row.
        KeyRow row = rows.get(index);
        if (row.rowId != 0 && row.rowId != enabledRowId) {
            return null;
        }
        return row;
    }

    /**
     * Applies the keyboard state: rowId is the row id to enable, toggleIds[0..toggleCount) the
     * toggle state ids to select on the toggle keys, and, on a qwerty layout while applyCase is
     * set, the letter labels become upper case when upperCase is set and lower case otherwise.
     */
    public void setLayoutMode(ControlState state) {
        // The state is reapplied from scratch. Each toggle key first loses every selection, so ids
        // missing from toggleIds end up unselected.
        enabledRowId = state.rowId;
        for (KeyRow row : rows) {
            for (KeyBase key : row.keys) {
                if (key instanceof KeyModel) {
                    KeyModel toggle = (KeyModel) key;
                    toggle.clearSelection();
                    for (int i = 0; i < state.toggleCount; i++) {
                        // reset is false so that selecting one id does not clear what earlier ids
                        // in the same state selected.
                        toggle.selectKey(state.toggleIds[i], false);
                    }
                }
                // The label is read after the toggle selection, so for a toggle key it is the
                // label getLabel returns once the new selection is in place.
                String label = key.getLabel();
                // Only labels of one letter change case, so "q" can become "Q" while labels such
                // as "12" or longer words are left as they are.
                if (qwerty && state.applyCase && label != null && label.length() == 1
                        && Character.isLetter(label.charAt(0))) {
                    // The new case is written into the key, so it persists until another
                    // setLayoutMode with applyCase set.
                    key.setLowerCase(!state.upperCase);
                }
            }
        }
    }

    /**
     * Selects the toggle state id on every toggle key that has it. With reset set, keys without it
     * lose their selection.
     */
    public void setMode(int stateId, boolean reset) {
        for (KeyRow row : rows) {
            for (KeyBase key : row.keys) {
                if (key instanceof KeyModel) {
                    ((KeyModel) key).selectKey(stateId, reset);
                }
            }
        }
    }

    /**
     * Clears the toggle state id wherever it is selected; with force set, every selection.
     */
    public void clearMode(int stateId, boolean force) {
        for (KeyRow row : rows) {
            for (KeyBase key : row.keys) {
                if (key instanceof KeyModel) {
                    ((KeyModel) key).deselectKey(stateId, force);
                }
            }
        }
    }

    /**
     * A layout without rows has nothing to type on.
     */
    public boolean isEnabled() {
        return !rows.isEmpty();
    }
}
