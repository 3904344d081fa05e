package com.android.rockchip.remotecontrol;

import com.android.rockchip.remotecontrol.protocol.Request;
import com.android.rockchip.remotecontrol.protocol.RequestListener;
import com.dortenia.mediacenter.core.udp.UdpPacket;

/**
 * Hands the TV's Wimo packets (command 1280, not replies) on to the Wimo request listener. Null
 * packets are ignored.
 */
class ConnectResponseListener implements RequestListener {
	final ConnectManager manager;

	ConnectResponseListener(ConnectManager manager) {
		this.manager = manager;
	}

	@Override
	public void onRequest(UdpPacket packet) {
		if (packet != null) {
			Request request = new Request(packet);
			// hand on connect responses that are not replies themselves
			if (!request.isReply() && 1280 == request.getCommand()) {
				manager.wimoListener.onRequest(packet);
			}
		}
	}
}
