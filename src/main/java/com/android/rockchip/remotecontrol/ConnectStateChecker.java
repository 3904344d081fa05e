package com.android.rockchip.remotecontrol;

/**
 * Reconnects while the connectManager state is not 1 and gives up after the third reconnect. When
 * the state is 1, neither branch acts.
 */
class ConnectStateChecker implements Runnable {
    final WimoTouchActivity activity;

    @Override
    public void run() {
        activity.log("connect state check:" + activity.connectManager.getState());
        // Incremented before the test: with loadingCount reset to 0, runs 1 to 3 reconnect and run
        // 4 disconnects.
        activity.loadingCount++;
        if ((activity.loadingCount > 3) &&
                (activity.connectManager.getState() != ConnectManager.STATE_CONNECTED)) {
            activity.connectManager.disconnect(activity.hostAddress);
            // The pending connect check is removed so its error does not also appear.
            activity.handler.removeCallbacks(activity.connectCheckTask);
            activity.runOnUiThread(new WimoTimeoutTask(this));
        } else {
            if (activity.connectManager.getState() != ConnectManager.STATE_CONNECTED) {
                activity.log("reconnect time:" + activity.loadingCount);
                activity.connectManager.connect(activity.hostAddress);
                // Removed and re-posted so the 3000 ms window restarts from this reconnect.
                activity.handler.removeCallbacks(activity.connectCheckTask);
                activity.handler.postDelayed(activity.connectCheckTask, 3000L);
            }
        }
    }

    ConnectStateChecker(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
