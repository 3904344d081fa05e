/*
 * Drives a Wimo connection to a TV over UDP. connect, reconnect and disconnect each send a typed
 * WimoControlRequest to the host on port 56456, with up to three tries. A RequestReceiver on the
 * same port hands the TV's answers to a ConnectResponseListener built with this object, and a
 * WimoRequestListener is also built with the activity, the handler and this object as its
 * callback. startHeartbeat runs two timers, one with a HeartbeatSendTask and one with a
 * HeartbeatCheckTask, while onWimoAccepted refreshes lastAliveTime. Call init before expecting
 * answers, and close when done.
 */
package com.android.rockchip.remotecontrol;

import android.os.Handler;
import android.util.Log;

import com.android.rockchip.remotecontrol.protocol.RequestReceiver;
import com.android.rockchip.remotecontrol.protocol.request.WimoControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.WimoRequestListener;
import com.android.rockchip.remotecontrol.util.Logger;

import java.util.Timer;

public class ConnectManager {
	private final static String LOG_TAG = "ConnectManager";

	public final static String PROTOCOL_NAME = "udpwimo";

	/**
	 * Connection states
	 */
	public static final int STATE_NONE = -1;

	public static final int STATE_CONNECTING = 0;

	public static final int STATE_CONNECTED = 1;

	public static final int STATE_DISCONNECTED = 2;

	public static final int STATE_HEARTBEAT = 3;

	public static final int STATE_RECONNECTING = 4;

	private WimoControlRequest sender;

	/**
	 * Last state set by connect, disconnect or onWimoResult. reconnect and the heartbeat methods
	 * leave it unchanged.
	 */
	int state;

	private RequestReceiver stateSocket;

	private Timer sendTimer;

	private Timer checkTimer;

	Handler handler;

	WimoTouchActivity activity;

	String host;

	/**
	 * Time in ms of the heartbeat start or of the last accepted heartbeat. This class only writes
	 * it.
	 */
	long lastAliveTime;

	final int timeoutMs = 30000;

	private final int intervalMs = 3000;

	WimoRequestListener wimoListener;

	private static final boolean DEBUG = true;

	public ConnectManager(WimoTouchActivity activity, Handler handler) {
		state = STATE_NONE;
		this.activity = activity;
		this.handler = handler;
		this.wimoListener = new WimoRequestListener(this.activity);
		this.wimoListener.setHandler(this.handler);
		this.wimoListener.setCallback(this);

		stateSocket = new RequestReceiver(56456, "ConnectStateSocket");
		stateSocket.setListener(new ConnectResponseListener(this));
	}

	final void logDebug(String msg) {
		if (DEBUG)
			Log.d(LOG_TAG, msg);
	}

	/**
	 * Starts receiving the TV's answers on port 56456.
	 */
	public void init() {
		if (this.stateSocket != null)
			this.stateSocket.start();
	}

	/**
	 * A Wimo answer of the TV: its type becomes the state (1 = connected and playing, 2 =
	 * disconnected).
	 */
	public void onWimoResult(int state) {
		this.state = state;
	}

	public void connect(String host) {
		this.logDebug("connecting post:" + host);

		this.host = host;
		if (this.host != null) {
			this.sender = new WimoControlRequest();
			this.sender.setHost(this.host);
			// The request type is the state code: connect sends STATE_CONNECTING (0), reconnect
			// STATE_RECONNECTING (4), disconnect STATE_DISCONNECTED (2).
			this.state = STATE_CONNECTING;
			this.sender.setType(state);
			boolean success = false;
			// At most three tries, stopping at the first send that returns true. If all three
			// fail, nothing is reported and state stays STATE_CONNECTING.
			for (int i = 0; (!success) && (i < 3); i++)
				success = this.sender.send(56456);
		}
	}

	public void reconnect() {
		stopHeartbeat();

		// Reuses the host from the last connect. Without one nothing is sent, but the heartbeat
		// still stops.
		if (this.host != null) {
			this.sender = new WimoControlRequest();
			this.sender.setHost(this.host);
			this.sender.setType(STATE_RECONNECTING);
			boolean success = false;
			for (int i = 0; (!success) && (i < 3); i++)
				success = this.sender.send(56456);
		}
	}

	public void disconnect(String host) {
		stopHeartbeat();
		// With a null host, only the heartbeat stops and state is kept.
		if(host != null){
			this.sender = new WimoControlRequest();
			this.sender.setHost(host);
			this.state = STATE_DISCONNECTED;
			this.sender.setType(state);
			boolean send = false;
			for (int i = 0; (!send) && (i < 3); i++)
				send = this.sender.send(56456);
		}
	}

	/**
	 * Stops the heartbeat timers first, then the answer receiver, then the last sender. A manager
	 * that never sent anything has no sender to close.
	 */
	public void close() {
		stopHeartbeat();
		if (this.stateSocket != null) {
			this.stateSocket.stop();
		}
		if (this.sender != null)
			this.sender.close();
	}

	public int getState() {
		return state;
	}

	public void startHeartbeat() {
		// Cancels any running pair first, so a second call does not leave two sets of timers. A
		// cancelled java.util.Timer cannot be reused, hence the new ones.
		stopHeartbeat();

		logDebug("start heart alive");
		this.sendTimer = new Timer();
		HeartbeatSendTask sendTask = new HeartbeatSendTask(this);
		// Both tasks first run 600 ms after the start and then every 3000 ms, e.g. at 0.6 s, 3.6 s
		// and 6.6 s.
		this.sendTimer.schedule(sendTask, 600L, intervalMs);

		this.checkTimer = new Timer();
		// Reset here so that a time from an earlier session is not carried into the new heartbeat.
		this.lastAliveTime = System.currentTimeMillis();
		HeartbeatCheckTask checkTask = new HeartbeatCheckTask(this);
		this.checkTimer.schedule(checkTask, 600L, intervalMs);
	}

	public void stopHeartbeat() {
		logDebug("stop heart alive");
		if (this.sendTimer != null) {
			this.sendTimer.cancel();
			this.sendTimer = null;
		}
		if (this.checkTimer != null) {
			this.checkTimer.cancel();
			this.checkTimer = null;
		}
		Logger.log(this, "WiMoRx stop send heart packet. ");
	}

	/**
	 * The TV answered a heartbeat (Wimo type 3).
	 */
	public void onWimoAccepted() {
		lastAliveTime = System.currentTimeMillis();
	}
}
