/*
 * A plain record that every key of the same type shares by reference. KeyMapParser stores it under
 * its kind and fills any missing colour with white.
 */
package com.android.rockchip.remotecontrol.model;

import android.graphics.drawable.Drawable;

/**
 * The look of one key type (the key_type element of a keyboard XML): its id, the normal and
 * pressed backgrounds, and the label colours when normal, pressed and in the popup preview.
 */
public class KeyStyle {
    public int kind;
    public Drawable background;
    public Drawable pressedBackground;
    public int textColor;
    public int pressedTextColor;
    public int popupTextColor;
}
