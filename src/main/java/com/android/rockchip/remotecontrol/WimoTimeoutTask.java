package com.android.rockchip.remotecontrol;

import android.view.View;

class WimoTimeoutTask implements Runnable {
    final ConnectStateChecker outer;

    WimoTimeoutTask(ConnectStateChecker paramConnectStateChecker) {
        outer = paramConnectStateChecker;
    }

    /**
     * Restores the connect screen after a timeout: hides the loading view, re-enables the button,
     * then shows the timeout error.
     */
    public void run() {
        outer.activity.loadingView.setVisibility(View.GONE);
        outer.activity.connectButton.setClickable(true);
        outer.activity.showReconnectDialog(R.string.wimo_error_timeout);
    }
}
