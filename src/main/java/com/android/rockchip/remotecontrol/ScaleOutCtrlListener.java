/*
 * Reacts only to the start of the animation it is attached to, hiding moreLayout through the
 * MainClickListener's activity; end and repeat events do nothing.
 */
package com.android.rockchip.remotecontrol;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the more menu as soon as the control key panel starts to scale out over it.
 */
class ScaleOutCtrlListener implements Animation.AnimationListener {
	final MainClickListener mainClick;

	ScaleOutCtrlListener(MainClickListener mainClickListener) {
		super();
		mainClick = mainClickListener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Hiding at start rather than at end means the menu is already gone for the whole run of
		// the animation.
		mainClick.activity.moreLayout.setVisibility(View.GONE);
	}
}
