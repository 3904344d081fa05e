/*
 * Image view the user can drag inside a rectangle set by setBounds, or tap to notify a
 * ViewSelectListener. A press records the start position; moves past a density-scaled threshold
 * relayout the view under the finger, clamped to the bounds; release either reports a tap or
 * writes the final position into the FrameLayout margins so later layout passes keep it.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatView extends ImageView {
    /**
     * Running left/top of the view during a drag; -1 until the first ACTION_DOWN, which lets
     * ACTION_UP skip writing margins.
     */
    private int startLeft = -1;
    private int startTop = -1;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private boolean dragging = false;
    private int boundWidth = 0;
    private int boundHeight = 0;
    private int density = 0;
    /**
     * Movement in pixels on either axis that turns a press into a drag, 10 at the 160 baseline
     * density.
     */
    private int dragThreshold = 10;

    private ViewSelectListener listener;

    public FloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void log(String msg) {
        Log.d("FloatView", msg);
    }

    /**
     * Integer math rescales the current threshold: a density of 240 turns 10 into 15.
     */
    public void setDensity(int density) {
        this.density = density;
        // 160 is default density
        dragThreshold = dragThreshold * this.density / 160;

        log("dragScale:" + dragThreshold);
    }

    /**
     * Set where can FloatView move in.
     */
    public void setBounds(int width, int height) {
        boundWidth = width;
        boundHeight = height;
    }

    public void setListener(ViewSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                startLeft = getLeft();
                startTop = getTop();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The view follows the finger through layout, so the local touch point returns
                // near the down point and each offset is the movement since the last relayout;
                // below the threshold nothing moves and the offset keeps growing.
                float offsetX = event.getX() - touchDownX;
                float offsetY = event.getY() - touchDownY;
                log("offset:" + offsetX + "," + offsetY);
                if (Math.abs(offsetX) > dragThreshold
                        || Math.abs(offsetY) > dragThreshold) {
                    dragging = true;

                    startLeft += (int) offsetX;
                    startTop += (int) offsetY;

                    // The clamps keep the whole view inside the bounds, e.g. bounds 480 wide and a
                    // view 80 wide limit left to 0..400; setBounds must run before dragging.
                    if (startLeft < 0) {
                        startLeft = 0;
                    }

                    if (startLeft > boundWidth - getWidth()) {
                        startLeft = boundWidth - getWidth();
                    }

                    if (startTop < 0) {
                        startTop = 0;
                    }

                    if (startTop > boundHeight - getHeight()) {
                        startTop = boundHeight - getHeight();
                    }

                    layout(startLeft, startTop,
                            startLeft + getWidth(), startTop + getHeight());
                    postInvalidate();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A release without a drag counts as a tap, so a listener must be set before the
                // first tap.
                if (!dragging) {
                    listener.onViewSelected(this);
                }

                // Writing the margins makes the dragged position survive the parent's next layout
                // pass; the cast requires a FrameLayout parent.
                if (startLeft != -1 && startTop != -1) {
                    log("relayout:" + startLeft + "," + startTop);
                    FrameLayout.LayoutParams rlp =
                            (FrameLayout.LayoutParams) getLayoutParams();
                    // -1: unspecified gravity, so the margins place the view
                    rlp.gravity = -1;
                    rlp.leftMargin = startLeft;
                    rlp.topMargin = startTop;
                }
                dragging = false;
                break;
            }

            default:
                break;
        }

        log("position:" + startLeft + "," + startTop);
        // Passing the event on keeps ImageView's own press and click handling.
        return super.onTouchEvent(event);
    }
}
