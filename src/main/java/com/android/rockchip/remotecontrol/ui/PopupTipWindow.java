/*
 * Shows a one-line text tip in a popup below an anchor view, or above it when there is not enough
 * room below. The constructor inflates the popup layout once and adds a single text item.
 * show(text) sets that item's text and builds a new PopupWindow whenever none is showing; a popup
 * already showing only gets its text changed. showPopup measures the content, positions it
 * horizontally against the anchor, chooses above or below, and points an arrow at the anchor's
 * centre. hide dismisses the current window.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.rockchip.remotecontrol.R;

public class PopupTipWindow {
    private static final String TAG = "PopupTip";
    private View popupView;
    private LayoutInflater inflater;
    private final Context context;
    private final boolean enabled = true;
    private int selectedIndex = -1;
    private boolean visible = false;
    private View anchor;
    private LinearLayout popupLayout;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private TextView itemText;
    /**
     * Holds the last text shown; show compares against it so an unchanged text on a visible popup
     * is not set again.
     */
    private String text = null;

    private PopupWindow popupWindow;

    public PopupTipWindow(Context context, View anchor) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.anchor = anchor;
        initViews();
    }

    private void initViews() {
        popupView = (RelativeLayout) inflater.inflate(R.layout.popupmenu, null);
        popupLayout = (LinearLayout) popupView.findViewById(R.id.popup_layout);
        arrowUp = (ImageView) popupView.findViewById(R.id.arrow_up);
        arrowDown = (ImageView) popupView.findViewById(R.id.arrow_down);
        itemText = (TextView) inflater.inflate(R.layout.popupmenu_item, null);
        // text is still null at construction, so the item stays empty until show supplies text.
        itemText.setText(text);

        popupLayout.addView(itemText);
    }

    private void logDebug(String message) {
        Log.d(TAG, message);
    }

    private void showPopup() {
        if (popupView != null) {
            // The content is measured before it is shown so that its measured width and height can
            // drive placement.
            popupView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            popupView.measure(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int h = popupLayout.getMeasuredHeight();
            int w = popupLayout.getMeasuredWidth();
            boolean onBottom = false;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int left, top;
            // If the popup is wider than the room right of the anchor's left edge, its right edge
            // is aligned with the anchor's right edge. Example: screen width 1080, anchor x 950
            // and width 120, popup width 200 gives room 130, so left = 950 - 80 = 870 and the
            // popup spans 870 to 1070.
            if (screenWidth - location[0] < w)
                left = location[0] - (w - anchor.getWidth());
            else {
                // Otherwise the popup is centred on the anchor. Example: anchor x 100 and width 60
                // with popup width 100 gives left = 100 - 20 = 80.
                if (anchor.getWidth() < w)
                    left = location[0] - (w - anchor.getWidth())/2;
                else
                    left = location[0] + (anchor.getWidth() - w) / 2;
            }

            top = location[1] + anchor.getHeight();
            // Not enough room below the anchor: place the popup above it
            if (screenHeight - top < h) {
                // onBottom true means the popup sits above the anchor, so the down arrow and the
                // PopMenuUpAnimation style are used.
                onBottom = true;
                // The popup moves up by the anchor height plus its own height, so its bottom meets
                // the anchor's top. Example: anchor top 1700, height 100 and popup height 150 on a
                // 1920 screen gives 120 < 150 below, so top = 1800 - 100 - 150 = 1550.
                top = top - anchor.getHeight() - h;
            }
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            // The offset passed is the anchor's horizontal centre measured from the popup's left
            // edge.
            positionArrow(onBottom, location[0] + anchor.getWidth()/2 - left);
            popupWindow.setAnimationStyle(onBottom ? R.style.PopMenuUpAnimation : R.style.PopMenuDownAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.update();
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
        }
    }

    private void positionArrow(boolean onBottom, int locationX) {
        // The up arrow's width is halved and subtracted from locationX so the chosen arrow's
        // middle lands on locationX.
        int w1 = arrowUp.getMeasuredWidth();
        ImageView arrow = onBottom ? arrowDown : arrowUp;
        ImageView hide = onBottom ? arrowUp : arrowDown;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        param.leftMargin = locationX - w1/2;
        arrow.setVisibility(View.VISIBLE);
        hide.setVisibility(View.GONE);
    }

    private void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public void hide() {
        dismissPopup();
    }

    public void show(String text) {
        // A null text is ignored and leaves any showing popup unchanged.
        if (text == null) return;

        // Each time the tip is shown after being hidden, a new PopupWindow is built around the
        // same inflated content view.
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                itemText.setText(text);
                this.text = text;
                showPopup();
            }
            else {
                // On a popup already showing only the text changes; its position and size stay as
                // measured when it was shown.
                if (!text.equals(this.text)) {
                    itemText.setText(text);
                    this.text = text;
                }
            }
        }
        else {
            itemText.setText(text);
            this.text = text;
            showPopup();
        }
    }
}
