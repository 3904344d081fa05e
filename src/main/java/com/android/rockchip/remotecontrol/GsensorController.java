/*
 * Streams accelerometer readings to a remote host through TouchControlRequest. start sends a
 * sensor-start command and registers this object as the listener. Each onSensorChanged then packs
 * the three axis values and the accuracy into one reused request. stop sends a sensor-stop command
 * and unregisters. While host is null every send is skipped, and setHost also drops the cached
 * request so the next reading targets the new host.
 */
package com.android.rockchip.remotecontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.protocol.request.TouchControlRequest;

public class GsensorController implements SensorEventListener {

    private String host;
    private SensorManager sensorManager;
    private boolean enabled = false;
    private TouchControlRequest sender;
    private KeyboardActivity activity;

    private static final String TAG = "GsensorManager";
    private static final boolean DEBUG = true;

    public static final int MAX_ATTEMPTS = 3;

    public GsensorController(KeyboardActivity activity) {
        this.activity = activity;
        enabled = false;
        this.sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
    }

    private void log(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    /**
     * Retries until send returns true or MAX_ATTEMPTS sends are made, so there are at most three
     * tries. A local sender is used, so the cached field is left untouched.
     */
    private void sendStartCommand() {
        if (host != null) {
            TouchControlRequest sender = new TouchControlRequest();
            sender.setHost(host);
            sender.setCommand(RequestCodes.TYPE_SENSOR_START);
            int attempts = 0;
            boolean result = false;
            while (!result && attempts < MAX_ATTEMPTS) {
                result = sender.send(56456);
                attempts += 1;
            }
        }
    }

    /**
     * Same retry loop as sendStartCommand, with TYPE_SENSOR_STOP.
     */
    private void sendStopCommand() {
        if (host != null) {
            TouchControlRequest sender = new TouchControlRequest();
            sender.setHost(host);
            sender.setCommand(RequestCodes.TYPE_SENSOR_STOP);
            int attempts = 0;
            boolean result = false;
            while (!result && attempts < MAX_ATTEMPTS) {
                result = sender.send(56456);
                attempts += 1;
            }
        }
    }

    public void setHost(String host) {
        this.host = host;
        // the next reading builds a sender for this host
        sender = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sends the start command and registers the accelerometer listener.
     */
    public void start() {
        sendStartCommand();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The new Handler binds to the calling thread's Looper, so readings arrive on that thread,
        // and start must be called from a thread that has one.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME,
                new Handler());
        enabled = true;
    }

    /**
     * Sends the stop command and unregisters the listener.
     */
    public void stop() {
        sendStopCommand();
        try {
            // enabled is cleared only when unregistering does not throw; the stop command has
            // already been sent either way.
            sensorManager.unregisterListener(this);
            enabled = false;
        } catch (Exception e) {
            log("unRegisterListener error:" + e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (host != null) {
            // Built at the first reading after each setHost, with the host known then.
            if (sender == null) {
                sender = new TouchControlRequest();
                sender.setHost(host);
            }
            // Axes 0, 1 and 2 go in the touch X, touch Y and pressure fields and the accuracy goes
            // in the action field, sent with the same value 56456 as the commands.
            float[] values = event.values;
            sender.setTouchX(values[0]);
            sender.setTouchY(values[1]);
            sender.setPressure(values[2]);
            sender.setAction(event.accuracy);
            sender.send(56456);
        }
    }
}
