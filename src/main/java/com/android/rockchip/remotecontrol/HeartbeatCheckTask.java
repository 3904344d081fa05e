package com.android.rockchip.remotecontrol;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that drops the connection once no heartbeat has been seen for over 30 seconds. It
 * stops itself when host is null.
 */
class HeartbeatCheckTask extends TimerTask {
	final ConnectManager manager;

	HeartbeatCheckTask(ConnectManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.host != null) {
			long currentSeconds = System.currentTimeMillis() / 1000;
			// Both times are cut to whole seconds. So now 100.9 s and last 70.1 s give 30000 ms,
			// which is not yet a timeout.
			long currents = currentSeconds * 1000, lasts = (manager.lastAliveTime / 1000) * 1000;
			manager.logDebug("heart time period:" + (currents - lasts));
			if (currents - lasts > manager.timeoutMs) {
				// State and message are set before the user is told, and the timer stops itself so
				// this runs only once.
				manager.state = ConnectManager.STATE_DISCONNECTED;
				manager.disconnect(manager.host);
				Message ms = new Message();
				ms.what = 2;
				manager.handler.sendMessage(ms);
				// tell the user that the device is gone
				manager.activity.runOnUiThread(new ConnectFailRunnable(this));
				manager.stopHeartbeat();
			}
		} else {
			manager.stopHeartbeat();
		}
	}
}
