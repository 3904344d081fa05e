/*
 * Handles the buttons of the main control panel: opening the key panel, going to the home screen,
 * toggling the connection, cycling screen modes, exiting, toggling the sensor and closing the more
 * panel. Connection changes go through connectManager, and sensor changes go through startSensor
 * and stopSensor on the activity. Panel changes run through scale animations whose listeners
 * receive this object.
 */
package com.android.rockchip.remotecontrol;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class MainClickListener implements View.OnClickListener {
    final WimoTouchActivity activity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rcctrl:
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.center_scaleout);
                anim.setAnimationListener(new ScaleOutCtrlListener(this));
                activity.controlKeyLayout.setVisibility(View.VISIBLE);
                activity.controlKeyLayout.startAnimation(anim);
                break;
            case R.id.rchome:
                // Starts the home activity; FLAG_ACTIVITY_NEW_TASK lets it start from outside a
                // task of its own.
                Intent it = new Intent(Intent.ACTION_MAIN);
                it.addCategory(Intent.CATEGORY_HOME);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(it);
                break;
            case R.id.rcwimoconnect:
                // The button stays disabled while the toggle is handled. The connected branch
                // re-enables it at once. The connecting branch leaves it off, and
                // LoadingTimeoutRunnable is one place that turns it back on.
                activity.connectButton.setClickable(false);
                if (activity.connectManager.getState() == ConnectManager.STATE_CONNECTED) {
                    // Hides the loading view, disconnects, refreshes the button from the new state
                    // and stops playback, in that order.
                    activity.loadingView.setVisibility(View.GONE);
                    activity.connectManager.disconnect(activity.hostAddress);
                    activity.updateConnectAction(activity.connectManager.getState());
                    activity.stopPlayback();

                    activity.connectButton.setClickable(true);
                } else {
                    // show loading
                    activity.loadingText.setText(R.string.video_loading);
                    activity.loadingView.setVisibility(View.VISIBLE);
                    // The 3000 ms connect check is posted before connect is called, and
                    // loadingCount restarts at 0 for the retry count.
                    activity.handler.postDelayed(activity.connectCheckTask, 3000L);
                    activity.loadingCount = 0;
                    activity.connectManager.connect(activity.hostAddress);
                    activity.updateConnectAction(activity.connectManager.getState());
                }
                break;
            case R.id.rcscreenmode:
                // Cycles FULL, SN, FT, ORIGINAL and back to FULL; any other value is left as is,
                // though the view is still refreshed.
                if (activity.screenMode == WimoTouchActivity.SCREEN_MODE_FULL) {
                    activity.setScreenMode(WimoTouchActivity.SCREEN_MODE_SN);
                } else if (activity.screenMode == WimoTouchActivity.SCREEN_MODE_SN) {
                    activity.setScreenMode(WimoTouchActivity.SCREEN_MODE_FT);
                } else if (activity.screenMode == WimoTouchActivity.SCREEN_MODE_FT) {
                    activity.setScreenMode(WimoTouchActivity.SCREEN_MODE_ORIGINAL);
                } else if (activity.screenMode == WimoTouchActivity.SCREEN_MODE_ORIGINAL) {
                    activity.setScreenMode(WimoTouchActivity.SCREEN_MODE_FULL);
                }
                activity.updateScreenModeView();
                break;
            case R.id.rcexit:
                activity.showExitDialog();
                break;
            case R.id.rcgsensor:
                // Blocked while the sensor starts or stops and released afterwards; the branch
                // follows activity.gsensorEnabled.
                activity.gsensorButton.setClickable(false);
                if (activity.gsensorEnabled) {
                    activity.stopSensor();
                } else {
                    activity.startSensor();
                }
                activity.gsensorButton.setClickable(true);
                break;
            case R.id.rcback:
                // Unlike the other panel cases, this one sets no visibility and only starts the
                // scale-in on moreLayout.
                Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.center_scalein);
                anim2.setAnimationListener(new ScaleInAnimationListener(this));
                activity.moreLayout.startAnimation(anim2);
                break;
        }
    }

    MainClickListener(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
