/*
 * Animation listener that hides the activity's moreView, reached through TopBarClickListener's
 * activity field, as soon as the animation starts, and only logs at its end;
 * ScaleInAnimationListener is what shows moreView again.
 */
package com.android.rockchip.remotecontrol;

import android.view.View;
import android.view.animation.Animation;

class ScaleOutAnimationListener implements Animation.AnimationListener {
	final TopBarClickListener topBar;

	ScaleOutAnimationListener(TopBarClickListener topBarClickListener) {
		super();
		topBar = topBarClickListener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		topBar.activity.log("scale out animatonEnd");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		topBar.activity.log("scale out animatonStart");
		topBar.activity.moreView.setVisibility(View.GONE);
	}
}
