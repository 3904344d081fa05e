/*
 * Tracks network availability as one boolean and reports only changes of it to a single listener.
 * start() takes the current state as a baseline before registering for connectivity broadcasts.
 * Each broadcast then compares a fresh check against that baseline. The started flag makes start()
 * and stop() idempotent, so the receiver is never registered or unregistered twice.
 */
package com.dortenia.mediacenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network that UPnP discovery runs on and tells its listener when it comes up or goes
 * away, between start() and stop().
 */
public class UpnpWatcher extends BroadcastReceiver {

    private Context context;

    private ConnectionStateListener listener;

    private boolean started;

    private boolean available;

    public UpnpWatcher(Context context) {
        this.context = context;
    }

    public void start() {
        if (!started) {
            // The state is read before registering. If the sticky broadcast delivered on
            // registration matches it, that broadcast is not reported as a change.
            available = isNetworkAvailable();
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(this);
            started = false;
        }
    }

    public void setListener(ConnectionStateListener listener) {
        this.listener = listener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only a change of availability is reported.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isNetworkAvailable();
        if (now != available) {
            available = now;
            if (listener != null) {
                listener.onConnectionChanged(now);
            }
        }
    }
}
