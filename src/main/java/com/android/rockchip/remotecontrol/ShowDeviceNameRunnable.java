/*
 * DeviceCheckTask posts this to the UI thread after a successful check. Run fills the
 * control_device string with the activity's deviceName and sets it as deviceSpinner's text.
 */
package com.android.rockchip.remotecontrol;

/**
 * deviceName is read when run executes, so the text shows its value at that moment.
 */
class ShowDeviceNameRunnable
        implements Runnable {
    public void run() {
        task.activity.deviceSpinner.setText(task.activity.getString(R.string.control_device,
                task.activity.deviceName));
    }

    ShowDeviceNameRunnable(DeviceCheckTask checkTask) {
        task=checkTask;
    }

    final DeviceCheckTask task;
}
