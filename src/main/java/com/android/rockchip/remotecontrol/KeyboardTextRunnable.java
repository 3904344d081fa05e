package com.android.rockchip.remotecontrol;

/**
 * deviceName is read when run executes, so the text shows its value at that moment.
 */
class KeyboardTextRunnable
        implements Runnable {
    public void run() {
        holder.activity.deviceSpinner.setText(holder.activity.getString(R.string.control_device,
                holder.activity.deviceName));
    }

    KeyboardTextRunnable(KeyboardHolder paramKeyboardHolder) {
        holder=paramKeyboardHolder;
    }

    final KeyboardHolder holder;
}
