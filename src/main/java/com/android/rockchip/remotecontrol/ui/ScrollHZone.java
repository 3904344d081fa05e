/*
 * Horizontal strip whose bar follows the finger and whose drags are sent to KeyboardActivity as
 * scroll events with axis 1 and the strip's width. The bar is centred on press and release, and
 * between them moves by the x offset since the previous event.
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

public class ScrollHZone extends LinearLayout {
    private float lastX;
    private int barTop;
    private int barLeft;
    private ImageView scrollBar;

    private KeyboardActivity activity;

    public ScrollHZone(Context context) {
        super(context);
    }

    public ScrollHZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void log(String msg) {
        Log.d("ScrollHZone", msg);
    }

    public void setActivity(KeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollBar = (ImageView) findViewById(R.id.scrollHbar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchAction = event.getAction();
        float offsetX = 0;
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Centre position, e.g. a 300 px strip and a 60 px bar give left 120.
                barLeft = (getWidth() - scrollBar.getWidth()) / 2;
                barTop = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the previous event, not from the press.
                offsetX = event.getX() - lastX;
                lastX = event.getX();
                barLeft += (int) offsetX;
                barTop = 0;
                scrollBar.layout(barLeft, barTop, barLeft + scrollBar.getWidth(),
                        barTop + scrollBar.getHeight());
                // Moves under 3 px shift the bar but send nothing; lastX has already advanced, so
                // such small steps are dropped rather than added to the next event.
                if (Math.abs(offsetX) < 3) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                barLeft = (getWidth() - scrollBar.getWidth()) / 2;
                barTop = 0;
                scrollBar.layout(barLeft, barTop, barLeft + scrollBar.getWidth(),
                        barTop + scrollBar.getHeight());
                break;
            default:
                break;
        }

        // Press and release also reach here with an offset of 0, so the receiver sees the whole
        // gesture; setActivity must have been called first.
        activity.sendScrollEvent(1, getWidth(), offsetX, touchAction);
        return true;
    }
}
