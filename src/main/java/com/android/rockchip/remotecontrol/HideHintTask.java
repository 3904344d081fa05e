/*
 * A Runnable that calls hide on the activity's hintView, as that field stands when run executes,
 * on whichever thread runs it.
 */
package com.android.rockchip.remotecontrol;

/**
 * Runnable that hides the activity's hint view each time it runs.
 */
class HideHintTask implements Runnable {

    final KeyboardActivity activity;

    HideHintTask(KeyboardActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.hintView.hide();
    }

}
