/*
 * Maps taps on the remote-control buttons to Android key codes and forwards them through
 * activity.sendKey with false as the second argument. Each key case builds a new KeyBase holding
 * one key code. The shutdown button sends KEYCODE_POWER only when activity.paused is false and
 * otherwise just clears that flag. The back button instead reveals moreLayout with a scale-out
 * animation.
 */
package com.android.rockchip.remotecontrol;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.android.rockchip.remotecontrol.model.KeyBase;

class ControlClickListener implements View.OnClickListener {
    final WimoTouchActivity activity;

    @Override
    public void onClick(View v) {
        KeyBase key = null;
        switch (v.getId()) {
            case R.id.controlShutdown:
                activity.log("shutdown click");
                // When paused, the tap only resets the flag and no power key is built, so key
                // stays null.
                if (activity.paused) {
                    activity.paused = false;
                } else {
                    key = new KeyBase();
                    key.keyCode = KeyEvent.KEYCODE_POWER;
                }
                break;
            case R.id.controlSearch:
                key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_SEARCH;
                break;
            case R.id.controlSlience:
                key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_MUTE;
                break;
            case R.id.controlMenu:
                key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_MENU;
                break;
            case R.id.controlBack:
                // moreLayout is made visible before the animation starts, and no key is built in
                // this case.
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.center_scaleout);
                anim.setAnimationListener(new ScaleOutBackListener(this));
                activity.moreLayout.setVisibility(View.VISIBLE);
                activity.moreLayout.startAnimation(anim);
                break;
            case R.id.controlVolumeplus:
                key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_VOLUME_UP;
                break;
            case R.id.controlZoomout:
                key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_ZOOM_OUT;
                break;
            case R.id.controlZoomin:
                key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_ZOOM_IN;
                break;
            case R.id.controlVolumeminus:
                key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
        }

        // Runs for every id, including the paths above that leave key null.
        activity.sendKey(key, false);
    }

    ControlClickListener(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
