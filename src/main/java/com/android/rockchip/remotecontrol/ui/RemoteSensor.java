/*
 * Layout hosting a GsensorBallView and a touch area: sensor events are forwarded to the ball view,
 * and touches on the touch area are consumed with no further action.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.hardware.SensorEvent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.rockchip.remotecontrol.KeyboardActivity;
import com.android.rockchip.remotecontrol.R;

public class RemoteSensor extends LinearLayout implements View.OnTouchListener {
    private GsensorBallView ballView;
    private View touchView;
    private Context context = null;

    private KeyboardActivity activity;

    public RemoteSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Needs the ball view found in onFinishInflate; unlike the touch area it is not null-checked.
     */
    public void dispatchSensorEvent(SensorEvent event) {
        ballView.updateFromSensor(event);
    }

    public void setActivity(KeyboardActivity activity) {
        this.activity = activity;
    }

    public void setBallVisible(boolean visible) {
        // GONE also removes the ball view from layout, not just from sight.
        ballView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ballView = (GsensorBallView) findViewById(R.id.gsensorBallView);
        touchView = findViewById(R.id.touchScreen);
        if (touchView != null) {
            touchView.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
