/*
 * Forwards touches on a view to activity.sendTouch with at most the first two pointers. Each
 * event's coordinates and pointer ids are stored in the activity's arrays.
 */
package com.android.rockchip.remotecontrol;

import android.view.MotionEvent;
import android.view.View;

class MultiTouchListener implements View.OnTouchListener {
    final WimoTouchActivity activity;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pointerNum = 2;
        int activeCount = event.getPointerCount();
        if (activeCount < pointerNum) {
            pointerNum = activeCount;
        }

        // Fresh arrays on every event, sized to pointerNum.
        activity.touchX = new float[pointerNum];
        activity.touchY = new float[pointerNum];
        activity.touchIds = new int[pointerNum];
        for (int i = 0; i < pointerNum; i++) {
            activity.touchX[i] = event.getX(i);
            activity.touchY[i] = event.getY(i);
            activity.touchIds[i] = event.getPointerId(i);
        }
        // Masking with 0x1ff keeps the action code and the lowest pointer-index bit. For example,
        // ACTION_POINTER_DOWN for pointer 1 is 0x105 and stays 0x105, but for pointer 2 it is
        // 0x205 and becomes 0x005.
        event.setAction(event.getAction() & 0x1ff);
        activity.sendTouch(view, pointerNum, activity.touchIds, activity.touchX, activity.touchY,
                event.getAction(), true);
        return true;
    }

    MultiTouchListener(WimoTouchActivity activity) {
        this.activity = activity;
    }
}
