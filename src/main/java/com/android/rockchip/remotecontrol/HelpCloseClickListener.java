/*
 * Closes the help overlay. It hides the overlay and rewinds the flipper and its indicator to the
 * first page. On the first close it also stores show-help as false in the remotecontrol
 * preferences and calls onResume.
 */
package com.android.rockchip.remotecontrol;

import android.content.Context;
import android.view.View;

class HelpCloseClickListener implements View.OnClickListener {
	final KeyboardActivity activity;

	HelpCloseClickListener(KeyboardActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.helpContent.setVisibility(View.GONE);
		this.activity.helpNextView.setVisibility(View.VISIBLE);
		this.activity.helpFlipper.setDisplayedChild(0);
		this.activity.highlightHelpState(R.id.help_info_image1);
		if (this.activity.showHelp) {
			this.activity.showHelp = false;
			this.activity.getSharedPreferences("remotecontrol", Context.MODE_PRIVATE).edit()
			.putBoolean("show-help", this.activity.showHelp).commit();
			this.activity.onResume();
		}
	}
}
