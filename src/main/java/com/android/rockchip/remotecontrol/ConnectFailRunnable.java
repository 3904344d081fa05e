/*
 * Shows the connect-failure error dialog on the activity reached through the task's manager; the
 * heartbeat check task posts it via runOnUiThread.
 */
package com.android.rockchip.remotecontrol;

class ConnectFailRunnable implements Runnable {
	final HeartbeatCheckTask task;

	ConnectFailRunnable(HeartbeatCheckTask task) {
		this.task = task;
	}

	public void run() {
		task.manager.activity.showErrorDialog(R.string.wimorc_connect_fail_title,
				R.string.wimo_device_gone);
	}
}
