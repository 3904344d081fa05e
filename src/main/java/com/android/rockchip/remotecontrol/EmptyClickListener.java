/*
 * Click listener whose onClick ignores every view; it keeps a reference to the owning activity.
 */
package com.android.rockchip.remotecontrol;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final WimoTouchActivity activity;

    @Override
    public void onClick(View v) {
        // do nothing
    }

    EmptyClickListener(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
