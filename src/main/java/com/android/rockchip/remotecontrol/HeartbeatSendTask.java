package com.android.rockchip.remotecontrol;

import com.android.rockchip.remotecontrol.protocol.request.WimoControlRequest;

import java.util.TimerTask;

/**
 * Each tick builds a new request from host, so a changed host is used on the next beat. The
 * task stops itself once host is null.
 */
class HeartbeatSendTask extends TimerTask {
	final ConnectManager manager;

	HeartbeatSendTask(ConnectManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.host == null) {
			manager.stopHeartbeat();
		} else {
			manager.logDebug("heart packet post");
			WimoControlRequest request = new WimoControlRequest();
			request.setHost(manager.host);
			request.setType(ConnectManager.STATE_HEARTBEAT);
			request.setRemotePort(56456);
			request.send();
		}
	}
}
