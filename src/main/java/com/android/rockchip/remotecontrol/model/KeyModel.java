/*
 * Key whose label, code, icons, style and flags come from the selected entry of a linked KeyEntry
 * chain, with KeyBase values used when no entry is selected or matches. The selected id sits in
 * the low byte of flags, and every getter walks the chain again through findEntryByCode, so a
 * selection change shows on the next read. setEntry has to install the chain head before any
 * selection can resolve to an entry.
 */
package com.android.rockchip.remotecontrol.model;

import android.graphics.drawable.Drawable;

/**
 * Key with a chain of entries; the low byte of the flags holds
 * the id of the entry that is currently active.
 */
public class KeyModel extends KeyBase {
    private static final int LOW_BYTE_MASK = 0xff;
    /**
     * Head of the entry chain, linked through each entry's next field; null until setEntry
     * succeeds.
     */
    private KeyEntry firstEntry;

    /**
     * Walks from the head and returns the first entry whose low flag byte equals the key's, or
     * null when the key's low byte is 0 or nothing matches; key flags 0x0103 pick the first entry
     * whose flags end in 0x03.
     */
    private KeyEntry findEntryByCode() {
        KeyEntry current;
        int low = (flags & LOW_BYTE_MASK);
        if (low == 0) {
            current = null;
        } else {
            for (current = firstEntry; current != null; current = current.next) {
                if ((current.flags & LOW_BYTE_MASK) == low) {
                    break;
                }
            }
        }
        return current;
    }

    @Override
    public Drawable getIcon() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.icon : super.getIcon();
    }

    /**
     * Rewrites the active entry's label in place, so the new case persists for later reads; with
     * no active entry or a null label nothing changes, and the key's own label is never touched.
     */
    @Override
    public void setLowerCase(boolean lowerCase) {
        KeyEntry current = findEntryByCode();
        if (current != null && current.label != null) {
            if (lowerCase) {
                current.label = current.label.toLowerCase();
            } else {
                current.label = current.label.toUpperCase();
            }
        }
    }

    /**
     * Keeps only the low 8 bits of code and returns whether the selection moved; a code at or
     * below 0 just clears it. If no entry carries the new id, deselectOther decides: true leaves
     * nothing selected and reports a change, false restores the old id and reports none, so old 2,
     * code 5 with no entry 5 and deselectOther false ends with 2 selected and returns false.
     */
    public boolean selectKey(int code, boolean deselectOther) {
        boolean changed = true;
        int old = (flags & LOW_BYTE_MASK);
        if (old == code) {
            changed = false;
        } else {
            flags &= ~LOW_BYTE_MASK;
            if (code > 0) {
                flags |= code & LOW_BYTE_MASK;
                if (findEntryByCode() == null) {
                    // No entry for this code: fall back to the previous selection
                    changed = deselectOther;
                    flags &= ~LOW_BYTE_MASK;
                    if (!deselectOther && old > 0) {
                        flags |= old & LOW_BYTE_MASK;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Replaces the chain head; a null entry is refused with false and the current chain is kept.
     */
    public boolean setEntry(KeyEntry entry) {
        boolean ok;
        if (entry == null) {
            ok = false;
        } else {
            firstEntry = entry;
            ok = true;
        }
        return ok;
    }

    /**
     * Prefers the active entry's pressed icon, then that entry's plain icon, and falls back to
     * KeyBase only when no entry is active.
     */
    @Override
    public Drawable getPressedIcon() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.pressedIcon != null ? current.pressedIcon : current.icon : super.getPressedIcon();
    }

    /**
     * Clears the selection when code equals it, or whatever it is when force is set; returns true
     * only if an id was selected before, so clearing an empty selection reports false and leaves
     * flags as they were.
     */
    public boolean deselectKey(int code, boolean force) {
        boolean changed;
        int old = (flags & LOW_BYTE_MASK);
        if (old == code) {
            changed = true;
            flags &= ~LOW_BYTE_MASK;
            if (code == 0) {
                changed = false;
            }
        } else {
            if (force) {
                changed = true;
                flags &= ~LOW_BYTE_MASK;
                if (old == 0) {
                    changed = false;
                }
            } else {
                changed = false;
            }
        }
        return changed;
    }

    @Override
    public Drawable getFocusIcon() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.focusIcon != null ? current.focusIcon : current.icon : super.getFocusIcon();
    }

    @Override
    public int getCode() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.code : keyCode;
    }

    @Override
    public String getLabel() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.label : label;
    }

    @Override
    public Drawable getStyleBackground() {
        KeyEntry current = findEntryByCode();
        // Style values come from the entry's style when it has one, and otherwise from the key's
        // own style.
        return current != null && current.style != null ? current.style.background : style.background;
    }

    @Override
    public Drawable getStylePressedBackground() {
        KeyEntry current = findEntryByCode();
        return current != null && current.style != null ? current.style.pressedBackground : style.pressedBackground;
    }

    @Override
    public int getStyleTextColor() {
        KeyEntry current = findEntryByCode();
        return current != null && current.style != null ? current.style.textColor : style.textColor;
    }

    @Override
    public int getStylePressedTextColor() {
        KeyEntry current = findEntryByCode();
        return current != null && current.style != null ? current.style.pressedTextColor : style.pressedTextColor;
    }

    @Override
    public int getStylePopupTextColor() {
        KeyEntry current = findEntryByCode();
        return current != null && current.style != null ? current.style.popupTextColor : style.popupTextColor;
    }

    @Override
    public boolean isPositiveCode() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.code > 0 : super.isPositiveCode();
    }

    @Override
    public boolean isNegativeCode() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.code < 0 : super.isNegativeCode();
    }

    /**
     * Text-only means the active entry has a label and a code of exactly 0.
     */
    @Override
    public boolean isTextOnly() {
        KeyEntry current = findEntryByCode();
        return current != null ? current.label != null && current.code == 0 : super.isTextOnly();
    }

    /**
     * Locked and hidden each test one high bit of the active entry's flags, well clear of the low
     * selection byte.
     */
    @Override
    public boolean isLocked() {
        KeyEntry current = findEntryByCode();
        return current != null ? (current.flags & 0x20000000) != 0 : super.isLocked();
    }

    @Override
    public boolean isHidden() {
        KeyEntry current = findEntryByCode();
        return current != null ? (current.flags & 0x10000000) != 0 : super.isHidden();
    }

    public int getSelectedCode() {
        return flags & LOW_BYTE_MASK;
    }

    /**
     * Returns true only if some id was selected before the clear.
     */
    public boolean clearSelection() {
        int oldCode = flags & LOW_BYTE_MASK;
        flags &= ~LOW_BYTE_MASK;
        return oldCode != 0;
    }

    public KeyEntry copyEntry() {
        return new KeyEntry(this);
    }
}
