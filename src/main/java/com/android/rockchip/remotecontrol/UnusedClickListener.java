package com.android.rockchip.remotecontrol;

import android.view.View;

/**
 * Deliberately does nothing; the held activity is never read.
 */
class UnusedClickListener implements View.OnClickListener {
    final WimoTouchActivity activity;

    @Override
    public void onClick(View v) {
        // do nothing
    }

    UnusedClickListener(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
