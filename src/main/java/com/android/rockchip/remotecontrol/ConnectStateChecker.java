package com.android.rockchip.remotecontrol;

/**
 * Reconnects while the mediaController state is not 1 and gives up after the third reconnect. When
 * the state is 1, neither branch acts.
 */
class ConnectStateChecker implements Runnable {
    final WimoTouchActivity activity;

    @Override
    public void run() {
        activity.log("connect state check:" + activity.mediaController.getState());
        // Incremented before the test: with loadingCount reset to 0, runs 1 to 3 reconnect and run
        // 4 disconnects.
        activity.loadingCount++;
        if ((activity.loadingCount > 3) &&
                (activity.mediaController.getState() != 1)) {
            activity.mediaController.disconnect(activity.hostAddress);
            // The pending loading timeout is removed so its error does not also appear.
            activity.handler.removeCallbacks(activity.loadingTimeoutTask);
            activity.runOnUiThread(new WimoTimeoutTask(this));
        } else {
            if (activity.mediaController.getState() != 1) {
                activity.log("reconnect time:" + activity.loadingCount);
                activity.mediaController.connect(activity.hostAddress);
                // Removed and re-posted so the 3000 ms window restarts from this reconnect.
                activity.handler.removeCallbacks(activity.loadingTimeoutTask);
                activity.handler.postDelayed(activity.loadingTimeoutTask, 3000L);
            }
        }
    }

    ConnectStateChecker(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
