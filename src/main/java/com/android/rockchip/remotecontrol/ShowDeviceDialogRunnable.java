/*
 * DeviceCheckTask posts this to the UI thread when the device check fails; run calls
 * showDeviceDialog(true) on the task's activity.
 */
package com.android.rockchip.remotecontrol;

/**
 * task.activity is read when run executes, not when this is built.
 */
class ShowDeviceDialogRunnable
        implements Runnable {
    public void run() {
        task.activity.showDeviceDialog(true);
    }

    ShowDeviceDialogRunnable(DeviceCheckTask checkTask) {
        task=checkTask;
    }

    final DeviceCheckTask task;
}
