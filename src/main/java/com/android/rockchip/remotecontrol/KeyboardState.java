/*
 * Tracks the soft keyboard's mode and, after each change, rebuilds the toggle list in the
 * ControlState returned by getControlState. Special keys reach handleKey, which picks the next
 * mode from the current one; setMode records the previous mode and updateKeys refreshes
 * controlState. getKeyboardXml maps the layout digit to a keyboard XML, and the is-methods test
 * bit fields of the mode.
 */
package com.android.rockchip.remotecontrol;

import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;

public class KeyboardState implements InputTarget {

	/**
	 * Each mode packs three fields: the top hex digit is the layout, the next is the language and
	 * the third is the case. For example, MODE_EN_UPPER 0x12200000 is QWERTY layout 1, English 2
	 * and upper case 2.
	 */
	private static final int LAYOUT_SYM1 = 0x20000000;
	private static final int LAYOUT_SYM2 = 0x30000000;
	private static final int LAYOUT_EXTRA = 0x40000000;
	public static final int KEY_SWITCH = -4;
	public static final int MODE_NONE = 0;
	private static final int LAYOUT_SPECIAL = 0x50000000;
	public static final int KEY_BACK = -10;

	/**
	 * This value and MASK_LAYOUT are negative as Java ints, but the bitwise AND still yields
	 * exactly this value, so the equality and switch checks match.
	 */
	private static final int LAYOUT_REMOTE = 0x90000000;
	public static final int KEY_HIDE = -11;
	public static final int MODE_QWERTY_CN = 0x11000000;
	public static final int KEY_TOGGLE_CONTROL = -88;
	public static final int KEY_REMOTE_CONTROL = -99;
	public static final int MODE_SYM1_CN = 0x21000000;
	public static final int MODE_SYM2_CN = 0x31000000;
	public static final int MODE_EN_LOWER = 0x12100000;
	public static final int MODE_EN_UPPER = 0x12200000;
	public static final int MODE_SYM1_EN = 0x22000000;
	public static final int MODE_SYM2_EN = 0x32000000;
	public static final int MODE_EXTRA_CN = 0x41000000;
	public static final int MODE_SPECIAL = 0x50000000;
	public static final int MODE_SPECIAL_UPPER = 0x50200000;
	public static final int FLAG_CN = 0x01000000;
	public static final int FLAG_EN = 0x02000000;
	private static final int MASK_LANGUAGE = 0x0F000000;

	private static final int LANGUAGE_CN = 0x01000000;
	private static final int LANGUAGE_EN = 0x02000000;
	private static final int MASK_CASE = 0x00f00000;
	private static final int CASE_LOWER = 0x00100000;
	private static final int CASE_UPPER = 0x00200000;
	public static final int MODE_CONTROL = 0x91000000;
	private static final int KEY_SYMBOL = -3;
	private static final int KEY_MORE_SYMBOL = -5;
	private static final int MASK_LAYOUT = 0xf0000000;
	private static final int KEY_SHIFT = -1;
	private static final int KEY_LANGUAGE = -2;
	private static final int LAYOUT_QWERTY = 0x10000000;
	public static final int MODE_FOUR = 4;
	private EditorInfo editorInfo;
	private int currentMode = 0;
	private int previousMode = MODE_QWERTY_CN;
	private int lastTextMode = MODE_QWERTY_CN;
	private int firstKeyCode;
	private boolean useFirstKey;
	private int pendingKey;
	private int toggleCn;
	private int toggleCnCand;
	private int toggleEnLower;
	private int toggleEnUpper;
	private int toggleEnSym1;
	private int toggleEnSym2;
	private int reservedToggle;
	private int reservedToggleCand;
	private int toggleEnterSend;
	private int toggleRowCn;
	private int toggleRowEn;
	private int toggleCtrlSwitch;
	private int reservedRow;
	private int reservedRowAlt;
	private KeyboardActivity activity;
	private com.android.rockchip.remotecontrol.model.ControlState controlState;
	private boolean layoutPending;
	private boolean toggleEnabled;

	public KeyboardState(KeyboardActivity activity) {
		controlState = new com.android.rockchip.remotecontrol.model.ControlState();
		layoutPending = true;
		toggleEnabled = true;
		this.activity = activity;
		Resources res = activity.getResources();
		// Each toggle id is parsed from a string resource; if a resource is not a plain decimal
		// integer, Integer.parseInt throws NumberFormatException and construction fails.
		toggleCn = Integer.parseInt(res.getString(R.string.toggle_cn));
		toggleCnCand = Integer.parseInt(res.getString(R.string.toggle_cn_cand));
		toggleEnLower = Integer.parseInt(res.getString(R.string.toggle_en_lower));
		toggleEnUpper = Integer.parseInt(res.getString(R.string.toggle_en_upper));
		toggleEnSym1 = Integer.parseInt(res.getString(R.string.toggle_en_sym1));
		toggleEnSym2 = Integer.parseInt(res.getString(R.string.toggle_en_sym2));
		toggleEnterSend = Integer.parseInt(res.getString(R.string.toggle_enter_send));
		toggleRowCn = Integer.parseInt(res.getString(R.string.toggle_row_cn));
		toggleRowEn = Integer.parseInt(res.getString(R.string.toggle_row_en));
		toggleCtrlSwitch = Integer.parseInt(res.getString(R.string.toggle_ctrl_switch));
		// Because setMode then runs with the same value, previousMode also becomes lower-case
		// English, so restoreMode has no different mode to return to yet.
		currentMode = MODE_EN_LOWER;
		setMode(currentMode);
		updateKeys(true);
	}

	/**
	 * Rebuilds the toggle list in controlState.toggleIds, and toggleCount becomes the entry count.
	 * At most three entries are written, with enter-send always last. With active false,
	 * layoutPending stays true.
	 */
	private void updateKeys(boolean active) {
		int[] buffer;
		layoutPending = true;
		if (active) {
			controlState.applyCase = false;
			controlState.toggleCount = 0;
			// Writes straight into the shared array that getControlState callers see; QWERTY
			// English with the switch toggle needs three slots.
			buffer = controlState.toggleIds;
			int currLanguage = (currentMode & MASK_LANGUAGE);
			int currLayout = (currentMode & MASK_LAYOUT);
			int currCase = (currentMode & MASK_CASE);
			int index = 0;
			// The special layout writes only pendingKey, and only in upper case. It leaves rowId
			// as it was.
			if (LAYOUT_SPECIAL == currLayout) {
				if (CASE_UPPER == currCase) {
					buffer[index] = pendingKey;
					index++;
				}
			} else {
				// Chinese QWERTY shows upper-case keys and adds firstKeyCode only when useFirstKey
				// is set, so its list can hold just the enter-send toggle.
				if (LANGUAGE_CN == currLanguage) {
					if (LAYOUT_QWERTY == currLayout) {
						controlState.applyCase = true;
						controlState.upperCase = true;
						if (useFirstKey) {
							buffer[index] = firstKeyCode;
							index++;
						}
						if (!toggleEnabled) {
							buffer[index] = toggleCtrlSwitch;
							index++;
						}
					}
				} else if (LANGUAGE_EN == currLanguage) {
					// Example: MODE_EN_UPPER with toggleEnabled false gives toggleEnUpper,
					// toggleCtrlSwitch and toggleEnterSend, with a count of 3. The lower-case id
					// is written first and then overwritten for upper case.
					if (LAYOUT_QWERTY == currLayout) {
						controlState.applyCase = true;
						controlState.upperCase = false;
						buffer[index] = toggleEnLower;
						if (CASE_UPPER == currCase) {
							controlState.upperCase = true;
							buffer[index] = toggleEnUpper;
						}
						index++;
						if (!toggleEnabled) {
							buffer[index] = toggleCtrlSwitch;
							index++;
						}
					} else if (LAYOUT_SYM1 == currLayout) {
						buffer[index] = toggleEnSym1;
						index++;
					} else if (LAYOUT_SYM2 == currLayout) {
						buffer[index] = toggleEnSym2;
						index++;
					}
				}
				// Reset first so a language other than Chinese or English gets row 0. MODE_CONTROL
				// 0x91000000 has the Chinese language digit with the remote layout, so it adds no
				// toggle above but still takes toggleRowCn, leaving only enter-send and a count of
				// 1.
				controlState.rowId = 0;
				if (LANGUAGE_CN == currLanguage) {
					controlState.rowId = toggleRowCn;
				} else if (LANGUAGE_EN == currLanguage) {
					controlState.rowId = toggleRowEn;
				}
			}
			buffer[index] = toggleEnterSend;
			index++;
			layoutPending = false;
			controlState.toggleCount = index;
		}
	}

	private void setMode(int aMode) {
		previousMode = currentMode;
		currentMode = aMode;
		int layoutPart = (currentMode & MASK_LAYOUT);
		if (LAYOUT_QWERTY == layoutPart || 0 == layoutPart) {
			lastTextMode = currentMode;
		}
	}

	public void toggleControlMode() {
		if (currentMode == MODE_CONTROL) {
			setMode(MODE_EN_LOWER);
		} else {

			setMode(MODE_CONTROL);
		}
		updateKeys(true);
	}

	/**
	 * Maps a special key to a new mode; a result of 0, or a mode equal to the current one, means
	 * no change.
	 */
	public void handleKey(int keyCode) {
		// modes not listed below fall back to lower-case English
		int mode = MODE_EN_LOWER;
		// From MODE_QWERTY_CN no inner branch runs and mode keeps its default, so this key
		// switches Chinese QWERTY to lower-case English and back.
		if (KEY_LANGUAGE == keyCode) {
			if (MODE_QWERTY_CN != currentMode) {
				if (MODE_EN_LOWER == currentMode || MODE_EN_UPPER == currentMode) {
					mode = MODE_QWERTY_CN;
				} else if (MODE_SYM1_CN == currentMode) {
					mode = MODE_SYM1_EN;
				} else if (MODE_SYM1_EN == currentMode) {
					mode = MODE_SYM1_CN;
				} else if (MODE_SYM2_CN == currentMode) {
					mode = MODE_SYM2_EN;
				} else if (MODE_SYM2_EN == currentMode) {
					mode = MODE_SYM2_CN;
				} else if (MODE_EXTRA_CN == currentMode) {
					mode = MODE_QWERTY_CN;
				} else {
					mode = 0;
				}
			}
		} else if (KEY_SYMBOL == keyCode) {
			// Moves a QWERTY mode to symbol page 1 of the same language, and either symbol page
			// back to that language's QWERTY; upper case is not kept.
			if (MODE_QWERTY_CN == currentMode) {
				mode = MODE_SYM1_CN;
			} else if (MODE_EN_UPPER == currentMode || MODE_EN_LOWER == currentMode) {
				mode = MODE_SYM1_EN;
			} else if (MODE_SYM1_EN == currentMode || MODE_SYM2_EN == currentMode) {
				mode = MODE_EN_LOWER;
			} else if (MODE_SYM1_CN == currentMode || MODE_SYM2_CN == currentMode) {
				mode = MODE_QWERTY_CN;
			} else if (MODE_EXTRA_CN == currentMode) {
				mode = MODE_SYM1_CN;
			} else {
				mode = 0;
			}
		} else if (KEY_SHIFT == keyCode) {
			if (MODE_EN_LOWER == currentMode) {
				mode = MODE_EN_UPPER;
			} else if (MODE_EN_UPPER == currentMode) {
				mode = MODE_EN_LOWER;
			} else {
				mode = 0;
			}
		} else if (KEY_MORE_SYMBOL == keyCode) {
			// Keeps the language and case digits and swaps between the symbol pages, or enters
			// page 1 from any other layout. For example, 0x22000000 becomes 0x32000000
			// (MODE_SYM2_EN), and MODE_EN_LOWER 0x12100000 becomes 0x22100000, which keeps its
			// case digit and matches no named mode.
			int next = (LAYOUT_SYM1 == (currentMode & MASK_LAYOUT)) ? LAYOUT_SYM2 : LAYOUT_SYM1;
			mode = (currentMode & 0x0FFFFFFF) | next;
		} else if (KEY_REMOTE_CONTROL == keyCode) {
			mode = MODE_CONTROL;
		} else if (KEY_TOGGLE_CONTROL == keyCode) {
			// Changes no mode: it flips toggleEnabled, rebuilds the toggle list and tells the
			// activity whether to show the touch pad, then returns before the mode check.
			toggleEnabled = !toggleEnabled;
			updateKeys(true);
			activity.showTouchPad(toggleEnabled);
			return;
		} else {
			mode = 0;
		}
		// Skipping an unchanged mode keeps previousMode from being overwritten with the current
		// one, which restoreMode relies on.
		if (mode != currentMode && mode != 0) {
			setMode(mode);
			updateKeys(true);
		}
	}

	public void enterControlMode() {
		setMode(MODE_CONTROL);
		updateKeys(true);
	}

	public boolean isNavKey(int keyCode) {
		return KEY_LANGUAGE == keyCode || KEY_BACK == keyCode || KEY_SWITCH == keyCode;
	}

	public void enterTextMode() {
		setMode(MODE_EN_LOWER);
		updateKeys(true);
	}

	public boolean isControlMode() {
		return currentMode == MODE_CONTROL;
	}

	public int getMode() {
		return currentMode;
	}

	public com.android.rockchip.remotecontrol.model.ControlState getControlState() {
		return controlState;
	}

	/**
	 * Returns 0 when the layout digit has no keyboard XML here, as for the extra layout 4 and the
	 * special layout 5.
	 */
	public int getKeyboardXml() {
		int layout = 0;

		switch (currentMode & MASK_LAYOUT) {
		case LAYOUT_QWERTY:
			layout = R.xml.skb_qwerty;
			break;
		case LAYOUT_SYM1:
			layout = R.xml.skb_sym1;
			break;
		case LAYOUT_SYM2:
			layout = R.xml.skb_sym2;
			break;
		case LAYOUT_REMOTE:
			layout = R.xml.skb_remotectrl;
			break;
		}
		return layout;
	}

	/**
	 * Acts only when both modes have a layout digit. Because setMode saves the current mode as
	 * previous, two calls in a row swap back and forth between the same pair.
	 */
	public void restoreMode() {
		int currentPart = (currentMode & MASK_LAYOUT);
		int previousPart = (previousMode & MASK_LAYOUT);
		if (0 != currentPart && 0 != previousPart) {
			setMode(previousMode);
			updateKeys(true);
		}
	}

	public int getToggleCnCand() {
		return toggleCnCand;
	}

	/**
	 * True only when the whole mode equals FLAG_EN, with both the layout digit and the case digit
	 * 0.
	 */
	public boolean isAltMode() {
		return FLAG_EN == currentMode;
	}

	public boolean isTextMode() {
		return MODE_EN_LOWER == currentMode || MODE_EN_UPPER == currentMode;
	}

	public boolean isUpperMode() {
		return MODE_EN_UPPER == currentMode;
	}

	public boolean isCnNormal() {
		int layoutPart = currentMode & MASK_LAYOUT;
		return (LAYOUT_QWERTY == layoutPart || 0 == layoutPart)
				&& LANGUAGE_CN == (currentMode & MASK_LANGUAGE);
	}

	public boolean isChineseMode() {
		return 0 == (currentMode & MASK_LAYOUT)
				&& LANGUAGE_CN == (currentMode & MASK_LANGUAGE);
	}

	public boolean isQwertyChinese() {
		return LAYOUT_QWERTY == (currentMode & MASK_LAYOUT)
				&& LANGUAGE_CN == (currentMode & MASK_LANGUAGE);
	}

	public boolean isSymMode() {
		int layoutPart = (currentMode & MASK_LAYOUT);
		return LAYOUT_SYM1 == layoutPart || LAYOUT_SYM2 == layoutPart;
	}

	public boolean isLayoutPending() {
		return layoutPending;
	}

}
