package com.android.rockchip.remotecontrol;

import android.os.Handler;
import android.util.Log;

import com.android.rockchip.remotecontrol.protocol.RequestReceiver;
import com.android.rockchip.remotecontrol.protocol.request.WimoControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.WimoRequestListener;
import com.android.rockchip.remotecontrol.util.Logger;

import java.util.Timer;

/**
 * Sends control requests on port 56456 and keeps the link alive with heartbeat timers. state holds
 * one of the STATE_ values.
 */
public class ConnectManager {
	private final static String LOG_TAG = "ConnectManager";

	public final static String PROTOCOL_NAME = "udpwimo";

	/**
	 * Connection states
	 */
	public static final int STATE_NONE = -1;

	public static final int STATE_IDLE = 0;

	public static final int STATE_CONNECTING = 1;

	public static final int STATE_CONNECTED = 2;

	public static final int STATE_LOST = 3;

	public static final int STATE_CLOSED = 4;

	private WimoControlRequest sender;

	int state;

	private RequestReceiver stateSocket;

	private Timer sendTimer;

	private Timer heartTimer;

	Handler handler;

	WimoTouchActivity activity;

	String postBody;

	long lastAliveTime;

	private final int timeoutMs = 30000;

	private final int intervalMs = 3000;

	WimoRequestListener packetSender;

	private static final boolean DEBUG = true;

	public ConnectManager(WimoTouchActivity activity, Handler handler) {
		state = STATE_NONE;
		this.activity = activity;
		this.handler = handler;
		this.packetSender = new WimoRequestListener(this.activity);
		this.packetSender.setHandler(this.handler);
		this.packetSender.setCallback(this);

		// Listens on the same port that requests are sent to.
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

	public void connect(String postBody) {
		this.logDebug("connecting post:" + postBody);

		this.postBody = postBody;
		if (this.postBody != null) {
			this.sender = new WimoControlRequest();
			// postBody is used as the destination host.
			this.sender.setHost(this.postBody);
			// The request type is the state code: connect sends STATE_IDLE (0), reconnect
			// STATE_CLOSED (4), disconnect STATE_CONNECTED (2).
			this.state = STATE_IDLE;
			this.sender.setType(state);
			boolean success = false;
			// Up to three attempts, stopping at the first success. If all three fail, the caller
			// is not told.
			for (int i = 0; (!success) && (i < 3); i++)
				success = this.sender.send(56456);
		}
	}

	public void reconnect() {
		stopHeartbeat();

		// Reuses the body from the last connect. Without one nothing is sent, but the heartbeat
		// still stops.
		if (this.postBody != null) {
			this.sender = new WimoControlRequest();
			this.sender.setHost(this.postBody);
			this.sender.setType(STATE_CLOSED);
			boolean success = false;
			for (int i = 0; (!success) && (i < 3); i++)
				success = this.sender.send(56456);
		}
	}

	public void disconnect(String postBody) {
		stopHeartbeat();
		if(postBody != null){
			this.sender = new WimoControlRequest();
			this.sender.setHost(postBody);
			this.state = STATE_CONNECTED;
			this.sender.setType(state);
			boolean send = false;
			for (int i = 0; (!send) && (i < 3); i++)
				send = this.sender.send(56456);
		}
	}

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
		// Cancels any running timers first, so repeated calls never leave two heartbeats running.
		stopHeartbeat();

		logDebug("start heart alive");
		this.sendTimer = new Timer();
		HeartbeatSendTask task = new HeartbeatSendTask(this);
		// Both tasks first run after 600 ms and then every 3000 ms, each on its own timer thread.
		this.sendTimer.schedule(task, 600L, intervalMs);

		this.heartTimer = new Timer();
		// Reset before the check is scheduled, so the first check never sees a stale time.
		this.lastAliveTime = System.currentTimeMillis();
		HeartbeatCheckTask task2 = new HeartbeatCheckTask(this);
		this.heartTimer.schedule(task2, 600L, intervalMs);
	}

	public void stopHeartbeat() {
		logDebug("stop heart alive");
		if (this.sendTimer != null) {
			// A cancelled Timer cannot be rescheduled, so it is dropped and startHeartbeat creates
			// a new one.
			this.sendTimer.cancel();
			this.sendTimer = null;
		}
		if (this.heartTimer != null) {
			this.heartTimer.cancel();
			this.heartTimer = null;
		}
		Logger.log(this, "WiMoRx stop send heart packet. ");
	}

	/**
	 * The TV answered a heartbeat (Wimo type 3).
	 */
	public void onWimoAccepted() {
		// Marks now as the last sign of life for the alive check.
		lastAliveTime = System.currentTimeMillis();
	}
}
