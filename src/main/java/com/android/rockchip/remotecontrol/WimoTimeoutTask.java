/*
 * On a connection timeout, hides the loading view, makes the connect button clickable again and
 * shows the reconnect dialog with the timeout text. It touches views, so it must run on the UI
 * thread.
 */
package com.android.rockchip.remotecontrol;

import android.view.View;

class WimoTimeoutTask implements Runnable {
    final ConnectStateChecker checker;

    WimoTimeoutTask(ConnectStateChecker connectStateChecker) {
        checker = connectStateChecker;
    }

    public void run() {
        checker.activity.loadingView.setVisibility(View.GONE);
        checker.activity.connectButton.setClickable(true);
        checker.activity.showReconnectDialog(R.string.wimo_error_timeout);
    }
}
