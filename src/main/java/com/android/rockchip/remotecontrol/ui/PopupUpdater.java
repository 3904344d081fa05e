/*
 * Defers one show, update or dismiss of a TipPopup by posting itself on a Handler. schedule()
 * stores the action together with an anchor-relative offset and a size. run() carries the action
 * out against the popup's anchor view. pending records whether a post is outstanding, so cancel()
 * can remove it.
 */
package com.android.rockchip.remotecontrol.ui;

import android.os.Handler;
import android.view.Gravity;

/**
 * Built with Handler's default constructor, so it posts to the looper of the thread that creates
 * the TipPopup.
 */
class PopupUpdater extends Handler implements Runnable {
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_DISMISS = 2;
    public static final int ACTION_UPDATE = 3;

    private int width;
    private int height;
    /**
     * Copy of the offset given to schedule(), so a later change to the caller's array does not
     * move a pending show.
     */
    private int[] anchorLocation = new int[2];
    private int action;
    private boolean pending = false;

    final TipPopup popup;

    PopupUpdater(TipPopup popup) {
        this.popup = popup;
    }

    public void schedule(long delayMillis, int action, int[] location,
            int width, int height) {
        this.action = action;
        // Dismiss needs no location, which lets TipPopup pass null for it.
        if (ACTION_DISMISS != action) {
            anchorLocation[0] = location[0];
            anchorLocation[1] = location[1];
        }
        this.width = width;
        this.height = height;
        postDelayed(this, delayMillis);
        pending = true;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Returns true only when an outstanding post was removed.
     */
    public boolean cancel() {
        if (pending) {
            pending = false;
            removeCallbacks(this);
            return true;
        }
        return false;
    }

    public int getAction() {
        return action;
    }

    @Override
    public void run() {
        switch (action) {
        case ACTION_SHOW:
            // The stored offset is relative to the anchor, so the anchor's position in its window
            // is read at run time and added to it.
            popup.anchorView.getLocationInWindow(popup.anchorLocation);
            int x = anchorLocation[0] + popup.anchorLocation[0];
            int y = anchorLocation[1] + popup.anchorLocation[1];
            popup.showAtLocation(popup.anchorView, Gravity.LEFT | Gravity.TOP, x, y);
            break;
        case ACTION_DISMISS:
            popup.dismiss();
            break;
        case ACTION_UPDATE:
            popup.anchorView.getLocationInWindow(popup.anchorLocation);
            x = anchorLocation[0] + popup.anchorLocation[0];
            y = anchorLocation[1] + popup.anchorLocation[1];
            popup.update(x, y, width, height);
            break;
        default:
            break;
        }
        // Cleared after any action, whether run() was called by the Handler or directly by
        // TipPopup.dismissAfter().
        pending = false;
    }
}
