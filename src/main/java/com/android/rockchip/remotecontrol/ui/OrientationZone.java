/*
 * Layout of four arrow buttons and an OK button that turns each click into the matching D-pad key
 * code and sends it through KeyboardActivity. onFinishInflate wires the children as click targets,
 * and setActivity must be called before the first click.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.rockchip.remotecontrol.KeyboardActivity;
import com.android.rockchip.remotecontrol.R;
import com.android.rockchip.remotecontrol.model.KeyBase;

/**
 * Orientation key block composed by arrow keys and OK key.
 */
public class OrientationZone extends RelativeLayout implements View.OnClickListener {
    /**
     * Receiver of the key events; null until setActivity is called.
     */
    private KeyboardActivity activity;

    public OrientationZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(KeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // -1 marks a view with no key, and the code > 0 check then skips sending.
        int code = -1;
        switch (v.getId()) {
            case R.id.ctrlTop:
                code = KeyEvent.KEYCODE_DPAD_UP;
                break;

            case R.id.ctrlBottom:
                code = KeyEvent.KEYCODE_DPAD_DOWN;
                break;

            case R.id.ctrlLeft:
                code = KeyEvent.KEYCODE_DPAD_LEFT;
                break;

            case R.id.ctrlRight:
                code = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;

            case R.id.ctrlOk:
                code = KeyEvent.KEYCODE_DPAD_CENTER;
                break;

            default:
                break;
        }

        if (code > 0) {
            // A bare KeyBase carries only the code that sendKeyEvent needs.
            KeyBase surrogate = new KeyBase();
            surrogate.keyCode = code;
            activity.sendKeyEvent(surrogate, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All five ids must exist in the inflated layout, since a missing one makes findViewById
        // return null here.
        findViewById(R.id.ctrlOk).setOnClickListener(this);
        findViewById(R.id.ctrlLeft).setOnClickListener(this);
        findViewById(R.id.ctrlRight).setOnClickListener(this);
        findViewById(R.id.ctrlTop).setOnClickListener(this);
        findViewById(R.id.ctrlBottom).setOnClickListener(this);
    }
}
