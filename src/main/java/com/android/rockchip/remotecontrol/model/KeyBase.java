/*
 * A mutable key record that KeyMapParser fills field by field and callers read through getters.
 * Bit tests on flags answer the attribute queries. The normal, pressed and popup getters forward
 * to the style and icon getters, so a subclass that overrides getIcon, getFocusIcon or getCode
 * changes every getter built on them.
 */
package com.android.rockchip.remotecontrol.model;

import android.graphics.drawable.Drawable;

/**
 * One key of a soft keyboard, placed at left..right, top..bottom in pixels of its keyboard. A
 * negative code is a function key handled on the phone; any other code is an Android key code for
 * the TV. The high bits of flags hold the key's attributes; KeyModel keeps the selected toggle
 * state id in the low byte.
 */
public class KeyBase {
    /**
     * The attribute bits sit at bits 24 to 29, clear of the low byte, so they combine with a state
     * id without clashing; for example, FLAG_REPEAT | FLAG_LONG_PRESS is 0x05000000.
     */
    public static final int FLAG_REPEAT = 0x01000000;
    public static final int FLAG_BALLOON = 0x02000000;
    public static final int FLAG_LONG_PRESS = 0x04000000;
    public static final int FLAG_TOGGLE = 0x08000000;
    public static final int FLAG_HIDDEN = 0x10000000;
    public static final int FLAG_LOCKED = 0x20000000;

    public int keyCode;
    public int flags;
    public String label;
    public KeyStyle style;
    /**
     * 0 means the key opens no popup keyboard.
     */
    public int popupLayoutId;
    /**
     * Pixel edges within the keyboard; right and bottom are exclusive, as containsPoint shows.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int getCode() {
        return keyCode;
    }

    /**
     * The code to send, which for a KeyModel is the one of its selected toggle state.
     */
    public int getKeyCode() {
        // Goes through getCode rather than reading keyCode, so an override of getCode also changes
        // what is sent.
        return getCode();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Rewrites the stored label itself, so the new case stays until the next call; a null label is
     * left alone.
     */
    public void setLowerCase(boolean lowerCase) {
        if (label != null) {
            label = lowerCase ? label.toLowerCase() : label.toUpperCase();
        }
    }

    /**
     * Keys of the keyboard XMLs carry labels and no icons; only the key type's backgrounds are
     * drawables.
     */
    public Drawable getIcon() {
        // Every icon getter below ends here through getPressedIcon, getFocusIcon, getNormalIcon
        // and getPopupIcon, so a plain KeyBase has no icons at all.
        return null;
    }

    public Drawable getPressedIcon() {
        return getIcon();
    }

    public Drawable getFocusIcon() {
        return getIcon();
    }

    /**
     * These five style getters need style to be non-null, because they dereference it directly.
     */
    public Drawable getStyleBackground() {
        return style.background;
    }

    public Drawable getStylePressedBackground() {
        return style.pressedBackground;
    }

    public int getStyleTextColor() {
        return style.textColor;
    }

    public int getStylePressedTextColor() {
        return style.pressedTextColor;
    }

    public int getStylePopupTextColor() {
        return style.popupTextColor;
    }

    /**
     * A code of 0 is neither positive nor negative; with a label, such a key counts as text only.
     */
    public boolean isPositiveCode() {
        return keyCode > 0;
    }

    public boolean isNegativeCode() {
        return keyCode < 0;
    }

    public boolean isTextOnly() {
        // Both conditions are needed: a key with code 0 and no label is not text only.
        return label != null && keyCode == 0;
    }

    public boolean isLocked() {
        return (flags & FLAG_LOCKED) != 0;
    }

    public boolean isHidden() {
        return (flags & FLAG_HIDDEN) != 0;
    }

    public boolean isFunctionKey() {
        return isNegativeCode();
    }

    /**
     * A held long-press key is sent once with down=true.
     */
    public boolean isLongPressKey() {
        return (flags & FLAG_LONG_PRESS) != 0;
    }

    public boolean isRepeatable() {
        return (flags & FLAG_REPEAT) != 0;
    }

    public boolean isToggle() {
        return (flags & FLAG_TOGGLE) != 0;
    }

    /**
     * Whether the pressed key shows its popup preview (the balloon).
     */
    public boolean hasPopup() {
        return (flags & FLAG_BALLOON) != 0;
    }

    /**
     * The xml id of the second-level popup keyboard, 0 for none.
     */
    public int getPopupLayoutId() {
        return popupLayoutId;
    }

    public int getWidth() {
        // A key from left 144 to right 216 is 72 pixels wide.
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    /**
     * Left and top edges are inside, right and bottom edges are not.
     */
    public boolean containsPoint(int x, int y) {
        // Neighbours that share an edge never both match: with keys spanning 0..72 and 72..144, x
        // = 72 hits only the second key.
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * The getNormal, getPressed and getPopup methods are the ones callers read, and each forwards
     * to a style or icon getter.
     */
    public Drawable getNormalBackground() {
        return getStyleBackground();
    }

    public Drawable getPressedBackground() {
        return getStylePressedBackground();
    }

    public Drawable getNormalIcon() {
        return getIcon();
    }

    public Drawable getPopupIcon() {
        return getFocusIcon();
    }

    public int getNormalTextColor() {
        return getStyleTextColor();
    }

    public int getPressedTextColor() {
        return getStylePressedTextColor();
    }

    public int getPopupTextColor() {
        return getStylePopupTextColor();
    }
}
