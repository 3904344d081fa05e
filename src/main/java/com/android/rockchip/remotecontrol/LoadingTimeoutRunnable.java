/*
 * Re-enables the connect button when the loading wait ends and, if playback has not begun, shows
 * the timeout dialog on the UI thread.
 */
package com.android.rockchip.remotecontrol;

import com.android.rockchip.remotecontrol.util.Logger;

class LoadingTimeoutRunnable implements Runnable {
    final WimoTouchActivity activity;

    public void run() {
        activity.connectButton.setClickable(true);
        if (!activity.playing) {
            activity.runOnUiThread(new TimeoutRunnable(this));
            Logger.log(this, "loading ** max wait time");
        }

    }

    LoadingTimeoutRunnable(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
