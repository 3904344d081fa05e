/*
 * Classifies a touch drag as a right, left, down or up swipe from its average speed since the down
 * event, in px per ms. onDown resets the state. onScroll ignores drags shorter than 60 px across
 * and 40 px down, and locks out drags whose latest step turns away from the average direction or
 * that stayed slow. Otherwise it marks a swipe once a speed threshold is passed, passing key 5, 3,
 * 80 or 48 to sendKey when sendKeys is set. After a swipe, later scrolls and the fling report the
 * gesture as consumed.
 */
package com.android.rockchip.remotecontrol;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private float minAbsDy;

	private float minAbsDx;

	private long downTime;

	private long lastTime;

	private boolean sendKeys;

	private boolean scrollLocked;

	private boolean swiped;

	private static final int SCROLL_MIN_X = 60;

	private static final int SCROLL_MIN_Y = 40;

	private static final float SWIPE_MIN_RATIO = 0.3F;

	private static final float SWIPE_HORIZONTAL_RATIO = 0.7F;

	private static final float SWIPE_SLOW_RATIO = 0.2F;

	private static final float SWIPE_VERTICAL_RATIO = 0.45F;

	 final KeyboardActivity activity;

	public SwipeGestureListener(KeyboardActivity keyboardActivity, boolean sendKeys) {
		this.minAbsDx = Float.MAX_VALUE;
		this.minAbsDy = Float.MAX_VALUE;
		activity = keyboardActivity;
		this.sendKeys = sendKeys;
	}

	/**
	 * Does nothing here, so a swipe only sets the swiped flag.
	 */
	public void sendKey(int keyCode){
		
	}
	
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Large starting minima, so the first measured speeds replace them.
		this.minAbsDx = 2.1474836E+09F;
		this.minAbsDy = 2.1474836E+09F;
		this.downTime = motionEvent.getEventTime();
		this.lastTime = this.downTime;
		this.scrollLocked = false;
		this.swiped = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return this.swiped;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2,
			float distanceX, float distanceY) {
		boolean b = false;
		if (this.scrollLocked) {
			return b;
		}

		if (this.swiped) {
			b = true;
			return b;
		} 
		
		if ((Math.abs(motionEvent1.getX() - motionEvent2.getX()) < SCROLL_MIN_X)
				&& (Math.abs(motionEvent1.getY() - motionEvent2.getY()) < SCROLL_MIN_Y)) {
			return b;
		}

		long currentTime = motionEvent2.getEventTime() - this.downTime;
		// lastTime moves only at the end of a measured scroll, so after ignored short moves the
		// interval still counts from the down event.
		long interval = motionEvent2.getEventTime() - this.lastTime;
		if (0L == currentTime)
			currentTime = 1L;

		if (0L == interval) {
			interval = 1L;
		}
		// speedX and speedY are average speeds since the down event, in px per ms. agreeX and
		// agreeY are positive where the latest step moves the same way as the average.
		float speedX = (motionEvent2.getX() - motionEvent1.getX()) / currentTime;
		float speedY = (motionEvent2.getY() - motionEvent1.getY()) / currentTime;
		float agreeX = speedX * (-distanceX / interval);
		float agreeY = speedY * (-distanceY / interval);
		
		// The sum over the sum of magnitudes is 1 when both axes agree and at most 0 when neither
		// does. If both are 0, the result is NaN, the test is false and nothing locks.
		if ((agreeX + agreeY) / (Math.abs(agreeX) + Math.abs(agreeY)) < 0.8D) {
			this.scrollLocked = true;
			return b;
		}
		
		float absSpeedX = Math.abs(speedX);
		float absSpeedY = Math.abs(speedY);
		if (absSpeedX < this.minAbsDx)
			this.minAbsDx = absSpeedX;
		if (absSpeedY < this.minAbsDy)
			this.minAbsDy = absSpeedY;

		if ((this.minAbsDx < SWIPE_MIN_RATIO) && (this.minAbsDy < SWIPE_SLOW_RATIO)) {
			this.scrollLocked = true;
			return b;
		} 
		
		// E.g. down at (100,100) and now at (250,110) 150 ms later: speedX 1.0 > 0.7 and |speedY|
		// 0.067 < 0.45, so it is a right swipe.
		if ((speedX > SWIPE_HORIZONTAL_RATIO) && (absSpeedY < SWIPE_VERTICAL_RATIO)) {
			if (this.sendKeys)
				sendKey(5);
			this.swiped = true;
		} else if ((speedX < -SWIPE_HORIZONTAL_RATIO) && (absSpeedY < SWIPE_VERTICAL_RATIO)) {
			if (this.sendKeys)
				sendKey(3);
			this.swiped = true;
		} else if ((speedY > SWIPE_VERTICAL_RATIO) && (absSpeedX < SWIPE_HORIZONTAL_RATIO)) {
			if (this.sendKeys)
				sendKey(80);
			this.swiped = true;
		} else if ((speedY < -SWIPE_VERTICAL_RATIO) && (absSpeedX < SWIPE_HORIZONTAL_RATIO)) {
			if (this.sendKeys)
				sendKey(48);
			this.swiped = true;
		}

		this.lastTime = motionEvent2.getEventTime();
		return this.swiped;
	}

}
