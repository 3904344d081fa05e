/*
 * Shows a non-touchable popup on a transparent background, whose content is a LabelView holding
 * text or a drawable, placed at an offset from an anchor view. Callers first set content with
 * showText() or showDrawable(), which also size the popup. They then call showAtLocation(),
 * updateAtLocation() or dismissAfter(), each of which acts at once or hands the work to one shared
 * PopupUpdater with a delay. Every path cancels a pending delayed action before scheduling
 * another, so at most one is outstanding.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class TipPopup extends PopupWindow {

    public static final int DEFAULT_DELAY = 200;
    /**
     * Equals MeasureSpec.UNSPECIFIED, whose value is 0.
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * mode: measure mode for view
     */
    private int measureMode = MODE_DEFAULT;

    /**
     * True only when the popup was showing and the latest measure changed its width by more than 1
     * px.
     */
    private boolean sizeChanged;
    /**
     * Background padding, added around the measured content by measureContent().
     */
    private Rect padding = new Rect();
    private Context context;
    private PopupUpdater updater;
    LabelView contentView;
    View anchorView;
    /**
     * Scratch array filled with the anchor's window position; PopupUpdater also writes into it.
     */
    int[] anchorLocation = new int[2];

    public TipPopup(Context context, View anchor, int mode) {
        super(context);
        this.context = context;
        this.anchorView = anchor;
        measureMode = mode;

        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView = new LabelView(this, context);
        contentView.setClickable(false);
        setContentView(contentView);

        updater = new PopupUpdater(this);
    }

    /**
     * Measures the content with measureMode for both dimensions, then sizes the popup to the
     * content plus background padding. Example: content measured at 120x30 with padding 8 on every
     * side gives a 136x46 popup.
     */
    private void measureContent(int maxWidth, int maxHeight) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, measureMode);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, measureMode);
        contentView.measure(widthSpec, heightSpec);
        int oldWidth = getWidth();
        int width = contentView.getMeasuredWidth() + getPaddingLeft()
                + getPaddingRight();
        int height = contentView.getMeasuredHeight() + getPaddingTop()
                + getPaddingBottom();
        setWidth(width);
        setHeight(height);
        sizeChanged = false;
        if (isShowing()) {
            // Example: a width change from 100 to 101 does not count; 100 to 102 does.
            sizeChanged = oldWidth - width > 1 || width - oldWidth > 1;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Padding is refreshed only when the background object changes. Set the background before
     * showText() or showDrawable(), so the size includes the padding.
     */
    public void setContentBackground(Drawable bg) {
        if (contentView.getBackground() != bg) {
            contentView.setBackgroundDrawable(bg);
            if (bg != null) {
                bg.getPadding(padding);
            } else {
                padding.set(0, 0, 0, 0);
            }
        }
    }

    public void showDrawable(Drawable drawable, int maxWidth, int maxHeight) {
        contentView.setDrawable(drawable);
        measureContent(maxWidth, maxHeight);
    }

    public void showText(String text, float textSize, boolean fakeBold,
            int textColor, int maxWidth, int maxHeight) {
        contentView.setText(text, textSize, fakeBold, textColor);
        measureContent(maxWidth, maxHeight);
    }

    /**
     * A pending show or update runs immediately instead of being lost, unless millis is 0, in
     * which case it is dropped. Then millis <= 0 dismisses at once and a positive value schedules
     * the dismiss. Example: with a show pending, dismissAfter(500) shows now and hides 500 ms
     * later.
     */
    public void dismissAfter(long millis) {
        if (updater.isPending()) {
            updater.cancel();
            int action = updater.getAction();
            if (0 != millis && PopupUpdater.ACTION_DISMISS != action) {
                updater.run();
            }
        }
        if (millis <= 0) {
            dismiss();
        } else {
            updater.schedule(millis, PopupUpdater.ACTION_DISMISS, null, -1, -1);
        }
    }

    /**
     * location is an offset from the anchor's top-left in its window. A delay <= 0 shows at once;
     * otherwise PopupUpdater shows later and reads the anchor position at that time.
     */
    public void showAtLocation(long delayMillis, final int[] location) {
        if (updater.isPending()) {
            updater.cancel();
        }

        if (delayMillis <= 0) {
            anchorView.getLocationInWindow(anchorLocation);
            int x = location[0] + anchorLocation[0];
            int y = location[1] + anchorLocation[1];
            showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y);
        } else {
            updater.schedule(delayMillis, PopupUpdater.ACTION_SHOW, location,
                    -1, -1);
        }
    }

    public void updateAtLocation(long delayMillis, final int[] location, int w, int h) {
        // Redraws the content first, so new text or a new drawable appears even when the position
        // stays the same.
        contentView.invalidate();
        if (updater.isPending()) {
            updater.cancel();
        }

        if (delayMillis <= 0) {
            anchorView.getLocationInWindow(anchorLocation);
            update(location[0] + anchorLocation[0],
                    location[1] + anchorLocation[1], w, h);
        } else {
            updater.schedule(delayMillis, PopupUpdater.ACTION_UPDATE,
                    location, w, h);
        }
    }

    /**
     * Returns the live Rect rather than a copy, so changing it alters later measurements.
     */
    public Rect getPaddingRect() {
        return padding;
    }

    public boolean isSizeChanged() {
        return sizeChanged;
    }

    public int getPaddingLeft() {
        return padding.left;
    }

    public int getPaddingTop() {
        return padding.top;
    }

    public int getPaddingRight() {
        return padding.right;
    }

    public int getPaddingBottom() {
        return padding.bottom;
    }

    public void cancelUpdate() {
        if (updater.isPending()) {
            updater.cancel();
        }
    }
}
