package com.android.rockchip.remotecontrol;

import com.android.rockchip.remotecontrol.protocol.request.WimoControlRequest;

import java.util.TimerTask;

/**
 * Each tick builds a new request from postBody, so a changed body is used on the next beat. The
 * task stops itself once postBody is null.
 */
class HeartbeatSendTask extends TimerTask {
	final ConnectManager manager;

	HeartbeatSendTask(ConnectManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.postBody == null) {
			manager.stopHeartbeat();
		} else {
			manager.logDebug("heart packet post");
			WimoControlRequest sr = new WimoControlRequest();
			sr.setHost(manager.postBody);
			sr.setType(3);
			sr.setRemotePort(56456);
			sr.send();
		}
	}
}
