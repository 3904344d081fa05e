/*
 * Five independent queries that share no state. The ControlState returned here is the kind that
 * KeyboardLayout.setLayoutMode applies to a layout.
 */
package com.android.rockchip.remotecontrol;

import com.android.rockchip.remotecontrol.model.ControlState;

/**
 * What the soft keyboard asks of the keyboard state: the layout to load, the toggle states to
 * show, and which function keys act on a long press.
 */
public interface InputTarget {
	boolean isCnNormal();

	int getToggleCnCand();

	ControlState getControlState();

	int getKeyboardXml();

	boolean isNavKey(int keyCode);
}
