package com.android.rockchip.remotecontrol;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the more button again and hides the more panel when the animation ends.
 */
class ScaleInAnimationListener implements Animation.AnimationListener {
	final MainClickListener mainClick;

	ScaleInAnimationListener(MainClickListener mainClickListener) {
		super();
		mainClick = mainClickListener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only when the animation finishes, so the panel stays visible for its whole
		// duration.
		mainClick.activity.moreView.setVisibility(View.VISIBLE);
		mainClick.activity.moreLayout
				.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
};
