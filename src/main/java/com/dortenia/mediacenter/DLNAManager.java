/*
 * Wraps the DLNA library's media player role for the app. start() builds the facade and begins a
 * search on a worker thread. The library then calls deviceAdded and deviceRemoved, which keep the
 * devices list and broadcast each change. The list is guarded by its own monitor because these
 * callbacks and getDevices run on different threads. Each method reads the volatile player field
 * once into a local, so it works on one consistent reference even if release() clears the field
 * meanwhile.
 */
package com.dortenia.mediacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.model.DeviceEntityUtils;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's DLNA client: finds devices with the library's player role, keeps the found devices,
 * and announces each one as it comes and goes with the broadcasts ACTION_ADD_DEVICE and
 * ACTION_REMOVE_DEVICE (Parcelable extra EXTRA_DEVICE, a DeviceItem).
 */
public class DLNAManager implements DeviceListener {

    public static final String ACTION_ADD_DEVICE = "com.dortenia.mediacenter.action.AddRenderDevice";

    public static final String ACTION_REMOVE_DEVICE = "com.dortenia.mediacenter.action.RemoveRenderDevice";

    public static final String EXTRA_DEVICE = "deviceItem";

    /** Seconds the devices may take to answer a search. */
    private static final int SEARCH_MX = 3;

    private Context context;

    /**
     * Bound to the main looper, so the connect listener runs on the UI thread whichever thread
     * start() was called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DlnaFacade facade;

    private volatile DigitalMediaPlayer player;

    private OnCompleteCallback connectListener;

    private final List<DeviceItem> devices = new ArrayList<DeviceItem>();

    public DLNAManager(Context context) {
        // Holding the application context keeps broadcasts working after the calling activity is
        // gone, and the manager does not retain that activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the player role and a first search on a new thread, then tells the connect listener
     * on the main thread, so the listener may be set just after this call.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The facade is made once and reused by later start() calls, including calls after
                // release().
                if (facade == null) {
                    facade = new DlnaFacade();
                    facade.initialize(context, new MediaTypes());
                }
                DigitalMediaPlayer started = facade.getMediaPlayer();
                // Removing first means a repeated start() leaves this manager registered at most
                // once, even if the library's list would accept duplicates.
                started.removeDeviceListener(DLNAManager.this);
                started.addDeviceListener(DLNAManager.this);
                // The player is published only after the listener is attached, so isConnected and
                // searchDevices only ever see a player that already reports to this manager.
                player = started;
                started.searchRootDevices(SEARCH_MX);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListener != null) {
                            connectListener.onComplete();
                        }
                    }
                });
            }
        }, "DLNAManager").start();
    }

    public void setConnectListener(OnCompleteCallback listener) {
        connectListener = listener;
    }

    public boolean isConnected() {
        DigitalMediaPlayer p = player;
        return p != null && p.isRunning();
    }

    /**
     * The devices found and still known, as a new list the caller may change. The phone's own
     * devices are left out unless includeLocal is set.
     */
    public List<DeviceItem> getDevices(boolean includeLocal) {
        List<DeviceItem> result = new ArrayList<DeviceItem>();
        synchronized (devices) {
            for (DeviceItem item : devices) {
                // Entries whose UDN the library's repository no longer holds are skipped. Clearing
                // that store therefore hides every device until it is found again.
                if (DeviceRepository.getInstance().getDevice(item.getUdn()) != null
                        && (includeLocal || !item.isLocalDevice())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The library's store of found devices. Clearing it makes the next search report every
     * device anew.
     */
    public DeviceRepository getDeviceCache() {
        return DeviceRepository.getInstance();
    }

    /**
     * Searches for root devices, or with all set for every device and service.
     */
    public void searchDevices(final boolean all) {
        final DigitalMediaPlayer p = player;
        // Before start() has finished, or after release(), the search request is silently dropped.
        if (p == null) {
            return;
        }
        // The M-SEARCH is a network send, kept off the calling (UI) thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (all) {
                    p.searchDevices("ssdp:all", SEARCH_MX);
                } else {
                    p.searchRootDevices(SEARCH_MX);
                }
            }
        }, "DLNAManager-search").start();
    }

    /**
     * Stops listening and shuts the DLNA runtime down.
     */
    public void release() {
        DigitalMediaPlayer p = player;
        // The field is cleared first, so isConnected reports false and new searches are dropped
        // before the runtime is shut down.
        player = null;
        if (p != null) {
            p.removeDeviceListener(this);
        }
        if (facade != null) {
            facade.stop();
        }
        synchronized (devices) {
            devices.clear();
        }
    }

    @Override
    public void deviceAdded(Device device) {
        DeviceItem item = DeviceEntityUtils.getDeviceItem(device);
        synchronized (devices) {
            // A device that is announced again replaces its old entry, which keeps one item per
            // UDN, and it still triggers a new add broadcast.
            remove(item.getUdn());
            devices.add(item);
        }
        // The broadcast is sent after leaving the lock, so the list is not held during the send.
        send(ACTION_ADD_DEVICE, item);
    }

    @Override
    public void deviceRemoved(Device device) {
        DeviceItem item;
        synchronized (devices) {
            item = remove(device.getUDN());
        }
        // A device that is unknown or already removed produces no broadcast.
        if (item != null) {
            send(ACTION_REMOVE_DEVICE, item);
        }
    }

    /**
     * Linear scan by UDN that returns the removed item or null. The caller must hold the devices
     * lock.
     */
    private DeviceItem remove(String udn) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getUdn().equals(udn)) {
                return devices.remove(i);
            }
        }
        return null;
    }

    private void send(String action, DeviceItem item) {
        Intent intent = new Intent(action);
        // The item is put as a Parcelable, so receivers read it back with getParcelableExtra under
        // EXTRA_DEVICE.
        intent.putExtra(EXTRA_DEVICE, item);
        context.sendBroadcast(intent);
    }
}
