/*
 * Stand-in for the client of the phone's screen-sharing (Wimo) app, an outside app that cannot be
 * had; both screens of the remote control use it. It binds the Wimo service by the intent
 * ACTION_BIND and fails to bind where no app offers that service, as on a phone without
 * the Wimo app. Once bound it asks the service through IBinder.transact: each call carries the
 * calling screen's component name (or the app's package name) and one int, and the reply is one
 * int (the TRANSACTION_* codes below).
 */
package com.dortenia.wimo.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class WimoManager {

    public static final String ACTION_BIND = "com.dortenia.wimo.action.BIND_WIMO_SERVICE";

    /** Registers the calling screen; int 1 = paused. */
    public static final int TRANSACTION_ATTACH = IBinder.FIRST_CALL_TRANSACTION;

    /** int 1 = the calling screen is paused, 0 = it is in front. */
    public static final int TRANSACTION_PAUSE = IBinder.FIRST_CALL_TRANSACTION + 1;

    /** Stops screen sharing. */
    public static final int TRANSACTION_STOP = IBinder.FIRST_CALL_TRANSACTION + 2;

    /** Replies with the state bits STATE_ACTIVE and STATE_SETTINGS. */
    public static final int TRANSACTION_STATE = IBinder.FIRST_CALL_TRANSACTION + 3;

    /** Screen sharing is running. */
    public static final int STATE_ACTIVE = 1;

    /** The service asks the remote to show its settings dialog. */
    public static final int STATE_SETTINGS = 2;

    private Context context;

    private BindCallback callback;

    private IBinder service;

    private boolean bound;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
            if (callback != null) {
                callback.onBindComplete();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public WimoManager(Context context) {
        this.context = context;
    }

    public void setConnectedCallback(BindCallback callback) {
        this.callback = callback;
    }

    /**
     * False when no installed app offers the Wimo service, or the bind is refused.
     */
    public boolean bindService() {
        Intent intent = new Intent(ACTION_BIND);
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return false;
        }
        // A service is bound by an explicit intent.
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public boolean isConnected() {
        return service != null && service.isBinderAlive();
    }

    public void attach(Activity activity, boolean paused) {
        call(TRANSACTION_ATTACH, activity.getComponentName().flattenToString(), paused ? 1 : 0);
    }

    public void setPaused(Activity activity, boolean paused) {
        call(TRANSACTION_PAUSE, activity.getComponentName().flattenToString(), paused ? 1 : 0);
    }

    public boolean isActive() {
        return (call(TRANSACTION_STATE, context.getPackageName(), 0) & STATE_ACTIVE) != 0;
    }

    public boolean shouldShowSettings() {
        return (call(TRANSACTION_STATE, context.getPackageName(), 0) & STATE_SETTINGS) != 0;
    }

    public void stop() {
        call(TRANSACTION_STOP, context.getPackageName(), 0);
    }

    public void release() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
    }

    /**
     * The reply int, or 0 when not connected or the call fails.
     */
    private int call(int code, String caller, int arg) {
        IBinder binder = service;
        if (binder == null) {
            return 0;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(caller);
            data.writeInt(arg);
            binder.transact(code, data, reply, 0);
            return reply.dataAvail() >= 4 ? reply.readInt() : 0;
        } catch (RemoteException e) {
            return 0;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
