/*
 * Passes each touch on this area to KeyboardActivity.sendTouchEvent with the coordinates and ids
 * of up to two pointers. setTouchScreenMode also switches the label between screen pad and mouse
 * pad and shows a toast. setActivity and onFinishInflate must come first, since the label and the
 * activity are used without null checks.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.rockchip.remotecontrol.KeyboardActivity;
import com.android.rockchip.remotecontrol.R;

/**
 * Forwards touches to the activity as at most two pointers, together with the current
 * touch-screen-mode flag.
 */
public class TouchZone extends RelativeLayout {
	private float startX = 0, startY = 0;
	private float lastX = -1, lastY = -1;
	private KeyboardActivity activity;
	/**
	 * Reallocated on every touch event at the capped pointer count, so each call hands the
	 * activity new arrays.
	 */
	private int pointerIds[];
	private float touchXs[];
	private float touchYs[];
	private TextView modeLabel;
	private boolean touchScreenMode=false;
	public TouchZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	private void logMessage(String msg) {
		Log.d("TouchZone", msg);
	}
	
	/**
	 * 验证函数,可以在适当的位置调用该函数，查看MotionEvent中包含的信息
	 * 
	 * @param event
	 */
	public void dumpTouchEvent(MotionEvent event) {
		// Prints to standard output. The precision, meta state, edge flags and device id are per
		// event, so they repeat for each pointer.
		System.out.println("触控动作---->"
				+ event.getAction());
		System.out.println("取触控点的数量--->" + event.getPointerCount());
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			System.out.println("索引-->" + event.getPointerId(i));
			System.out.println("source:" + event.getSize(i));
			System.out.println("第" + i + "个触控点的x位置-->" + event.getX(i));
			System.out.println("第" + i + "个触控点的y位置-->" + event.getY(i));
			System.out.println("手指压力-->" + event.getPressure(i));
			System.out.println("xy precision:" + event.getXPrecision() + ","
					+ event.getYPrecision());
			System.out.println("metastate:" + event.getMetaState());
			System.out.println("edgeFlags:" + event.getEdgeFlags());
			System.out.println("deviceId:" + event.getDeviceId());
		}
	}
	
	public void setActivity(KeyboardActivity activity) {
        this.activity = activity;
    }
	
	/**  
     * 设置是否是触屏模式  
     * @param isTouchScreenMode  
     */  
    public void setTouchScreenMode(boolean isTouchScreenMode){  
        // Requires onFinishInflate and setActivity first. setTouchScreenModeFlag changes the flag
        // without touching the label or message.
        touchScreenMode = isTouchScreenMode;  
        if(touchScreenMode){  
        	modeLabel.setText(R.string.screen_pad);
            activity.showToast(getResources().getString(R.string.touch_screen));           
        }else{  
        	modeLabel.setText(R.string.mouse_pad);
            activity.showToast(getResources().getString(R.string.mouse_screen));  
        }
    }

    /**  
     * 是否是触屏模式  
     * @return  
     */  
    public boolean isTouchScreenMode(){  
        return touchScreenMode;  
    }  

    public void setTouchScreenModeFlag(boolean modeFlag) {
		touchScreenMode = modeFlag;
	}
	
	@Override  
    protected void onFinishInflate () {  
        super.onFinishInflate();  
       
        // Looks up the mode label once the children exist; setTouchScreenMode needs it.
        modeLabel = (TextView) findViewById(R.id.rc_touchmode);
       
    }  

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//视图得到触控点数量，只处理两点触控
		int count = event.getPointerCount()<2?event.getPointerCount():2;
		touchXs = new float[count];
		touchYs = new float[count];
		pointerIds = new int[count];
		for (int i = 0; i < count; i++) {
			touchXs[i] = event.getX(i);
			touchYs[i] = event.getY(i);
			pointerIds[i] = event.getPointerId(i);
		}
		//发送触控事件
		event.setAction(event.getAction()&0x1ff);
		activity.sendTouchEvent(count, pointerIds, touchXs, touchYs, event.getAction(), touchScreenMode);

		// Always returns true, so the rest of each gesture is delivered here.
		return true;
	}
}
