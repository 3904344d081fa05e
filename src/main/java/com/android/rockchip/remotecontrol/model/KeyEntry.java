/*
 * A node in a singly linked chain of toggle states for one key. KeyMapParser builds one entry per
 * toggle_state element and links it ahead of that key's earlier entries.
 */
package com.android.rockchip.remotecontrol.model;

import android.graphics.drawable.Drawable;

/**
 * One toggle state of a KeyModel. The low byte of flags is the state id; the other fields replace
 * the key's own values while that state is selected.
 */
public class KeyEntry {
    /**
     * The previously parsed state of the same key, or null at the end of the chain.
     */
    public KeyEntry next;
    public int flags;
    /**
     * The constructor never sets the icon fields, so they stay null unless they are assigned.
     */
    public Drawable icon;
    public Drawable pressedIcon;
    public Drawable focusIcon;
    public int code;
    public String label;
    public KeyStyle style;

    /**
     * Starts from the key's own code, label and style, with no state id.
     */
    public KeyEntry(KeyModel key) {
        code = key.keyCode;
        label = key.label;
        style = key.style;
    }
}
