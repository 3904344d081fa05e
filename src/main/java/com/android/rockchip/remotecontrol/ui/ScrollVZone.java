/*
 * Vertical strip whose bar follows the finger and whose drags are sent to KeyboardActivity as
 * scroll events with axis 0 and the strip's height. The bar is centred on press and release, and
 * between them moves by the y offset since the previous event.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.rockchip.remotecontrol.KeyboardActivity;
import com.android.rockchip.remotecontrol.R;

public class ScrollVZone extends LinearLayout {
    private float lastY;
    private int barTop;
    private int barLeft;
    private ImageView scrollBar;

    private KeyboardActivity activity;

    public ScrollVZone(Context context) {
        super(context);
    }

    public ScrollVZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void log(String msg) {
        Log.d("ScrollVZone", msg);
    }

    public void setActivity(KeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollBar = (ImageView) findViewById(R.id.scrollVbar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchAction = event.getAction();
        float offsetY = 0;
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                barLeft = 0;
                // Centre position, e.g. a 400 px strip and an 80 px bar give top 160.
                barTop = (getHeight() - scrollBar.getHeight()) / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the previous event, not from the press.
                offsetY = event.getY() - lastY;
                lastY = event.getY();
                barLeft = 0;
                barTop += (int) offsetY;
                scrollBar.layout(barLeft, barTop, barLeft + scrollBar.getWidth(),
                        barTop + scrollBar.getHeight());
                // Moves under 3 px shift the bar but send nothing; lastY has already advanced, so
                // such small steps are lost rather than carried into the next event.
                if (Math.abs(offsetY) < 3) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                barLeft = 0;
                barTop = (getHeight() - scrollBar.getHeight()) / 2;
                scrollBar.layout(barLeft, barTop, barLeft + scrollBar.getWidth(),
                        barTop + scrollBar.getHeight());
                break;
            default:
                break;
        }

        // Press and release also reach here with an offset of 0, so the receiver sees the whole
        // gesture; setActivity must have been called first.
        activity.sendScrollEvent(0, getHeight(), offsetY, touchAction);
        return true;
    }
}
