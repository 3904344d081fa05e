package com.android.rockchip.remotecontrol;

/**
 * holder.activity is read when run executes, not when this is built.
 */
class KeyboardEnableRunnable
        implements Runnable {
    public void run() {
        holder.activity.showDeviceDialog(true);
    }

    KeyboardEnableRunnable(KeyboardHolder paramKeyboardHolder) {
        holder=paramKeyboardHolder;
    }

    final KeyboardHolder holder;
}
