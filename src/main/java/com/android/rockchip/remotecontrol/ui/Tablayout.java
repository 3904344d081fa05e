/*
 * A tab bar that draws a rounded selector image behind the selected child. On first layout, the
 * selector takes the hit rectangle of the child at activeIndex. moveSelectorTo records the target
 * tab's rectangle and runs a scroller task that steps once after each completed draw, until
 * animating becomes true. onTabClicked snaps the selector to the target, sets animating, and sends
 * Message codes 1, 2 or 4 to the handler for the three tab ids.
 */
package com.android.rockchip.remotecontrol.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.rockchip.remotecontrol.R;

public class Tablayout extends LinearLayout {

	private static final short SELECTOR_MARGIN = 15;
	private Context context;
	/**
	 * Set by each onDraw and cleared by runAnimation, so each animation step waits for a finished
	 * draw.
	 */
	private volatile boolean redrawPending = false;
	/**
	 * Ends runAnimation's loop when true. It is public and volatile, so code outside this class
	 * may set it.
	 */
	public volatile boolean animating = false;
	private BitmapDrawable selectorDrawable;
	View selectedTab;
	/**
	 * selectorRect is where the selector is drawn; targetRect is the hit rectangle of the tab it
	 * is heading to.
	 */
	Rect selectorRect;
	Rect targetRect;

	private int activeIndex;
	/* event handler to notify about new active tab */
	private Handler eventHandler;


	public Tablayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public Tablayout(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context ct) {
		activeIndex = 0;
		context = ct;
		selectorDrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tab_selected_rounded));

		selectorRect = new Rect();
		targetRect = new Rect();
	}

	/**
	 * Clears animating, then loops on the calling thread. Each time a draw has finished, it
	 * advances the task one tick and requests a redraw with postInvalidate, which may be called
	 * off the UI thread.
	 */
	private void runAnimation(TabScrollTask animatedTask) {
		animating = false;
		while (!animating) {
			if (redrawPending) {
				animatedTask.tick();
				redrawPending = false;
				postInvalidate();
			}
		}
	}


	final void onTabClicked(View v) {
		// Snap selector to the target tab
		selectorRect.left = targetRect.left;
		selectorRect.right = targetRect.right;
		animating = true;
		// eventHandler must be set before these three tabs are clicked. Other ids only snap the
		// selector.
		switch (v.getId()){
        case R.id.tab_rc_input:{
        	Message message = new Message();
		message.what = 1;
		eventHandler.sendMessage(message);
        	break;
        }
        case R.id.tab_rc_ctrl:{
        		Message message = new Message();
			message.what = 2;
			eventHandler.sendMessage(message);
        	
        	break;
        }
        case R.id.tab_rc_exit:{
		Message message = new Message();
		message.what = 4;
		eventHandler.sendMessage(message);
		break;
	}
		}
	}
	

	/**
	 * Set a new active tab.
	 * 
	 * @param idx the index of the new active tab
	 */
	public void setActiveIndex(int idx) {
		// Read only by onLayout, and only until moveSelectorTo has chosen a tab.
		activeIndex = idx;
	}

	/**
	 * Set the event receiver to send selection events to.
	 * 
	 * @param handler the event receiver
	 */
	public void setEventHandler(Handler handler) {
		eventHandler = handler;
	}

	/**
	 * Check and start the selector animation.
	 * 
	 * @param v the new active view
	 */
	public void moveSelectorTo(View v) {
		v.getHitRect(targetRect);
		selectedTab = v;

		// The direction comes from comparing right edges; equal right edges start no animation.
		if (selectorRect.right < targetRect.right)

			runAnimation(new TabRightScroller(this));

		else if (selectorRect.right > targetRect.right)
			runAnimation(new TabLeftScroller(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// onDraw runs before the children are drawn, so the selector appears behind the tabs.
		super.onDraw(canvas);
		selectorDrawable.setBounds(selectorRect);

		selectorDrawable.draw(canvas);
		redrawPending = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Requires a child at activeIndex when layout first runs.
		if (selectedTab == null) {
			View v = getChildAt(activeIndex);
			v.getHitRect(selectorRect);
		}
	}
}
