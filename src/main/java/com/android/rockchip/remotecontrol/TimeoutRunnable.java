/*
 * Runs on the UI thread to show the timeout reconnect dialog and hide the loading view of the
 * task's activity.
 */
package com.android.rockchip.remotecontrol;

import android.view.View;

class TimeoutRunnable implements Runnable {
    final LoadingTimeoutRunnable task;

    TimeoutRunnable(LoadingTimeoutRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showReconnectDialog(R.string.wimo_error_timeout);
        task.activity.loadingView.setVisibility(View.GONE);
    }
}
