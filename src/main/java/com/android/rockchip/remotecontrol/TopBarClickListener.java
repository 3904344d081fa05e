/*
 * Reacts to selections in the top bar. The back view sends KEYCODE_BACK through activity.sendKey.
 * The more view reveals moreLayout with a scale-out animation whose listener is given this object.
 */
package com.android.rockchip.remotecontrol;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.android.rockchip.remotecontrol.model.KeyBase;
import com.android.rockchip.remotecontrol.ui.ViewSelectListener;

class TopBarClickListener implements ViewSelectListener {
    final WimoTouchActivity activity;

    @Override
    public void onViewSelected(View v) {
        // Views with other ids are ignored.
        switch (v.getId()) {
            case R.id.backView:
                KeyBase key = new KeyBase();
                key.keyCode = KeyEvent.KEYCODE_BACK;
                activity.sendKey(key, false);
                break;
            case R.id.moreView:
                activity.log("moreview click");
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.center_scaleout);
                anim.setAnimationListener(new ScaleOutAnimationListener(this));
                // Visibility is set first so the scale-out animation plays on a shown layout.
                activity.moreLayout.setVisibility(View.VISIBLE);
                activity.moreLayout.startAnimation(anim);
                break;
        }

    }

    TopBarClickListener(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
