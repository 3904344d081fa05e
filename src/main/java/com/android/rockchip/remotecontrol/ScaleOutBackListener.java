/*
 * Reacts only to the start of the animation it is attached to, hiding controlKeyLayout through the
 * ControlClickListener's activity; end and repeat events do nothing.
 */
package com.android.rockchip.remotecontrol;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the control key panel as soon as the more menu starts to scale out over it again.
 */
class ScaleOutBackListener implements Animation.AnimationListener {
	final ControlClickListener controlClick;

	ScaleOutBackListener(ControlClickListener controlClickListener) {
		super();
		controlClick = controlClickListener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Hiding at start rather than at end means the panel is already gone for the whole run of
		// the animation.
		controlClick.activity.controlKeyLayout.setVisibility(View.GONE);
	}
}
