/*
 * Shows a dialog that searches for DLNA devices, filters and sorts them, and lets the user pick
 * one. show() builds an IconLoader and a DeviceListProcessor, calls startSearch() and registers a
 * receiver for render-device add and remove broadcasts; dismiss() undoes each of these.
 * startSearch() creates, reconnects or reuses the DLNAManager, then either starts a fresh search
 * or lists the cached devices at once. updateDeviceList() turns the manager's device list into
 * adapter rows. The click listeners, handler, receiver and timeout runnables are each built with
 * this dialog as their owner.
 */
package com.android.rockchip.remotecontrol.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.rockchip.remotecontrol.R;
import com.android.rockchip.remotecontrol.util.DeviceListProcessor;
import com.android.rockchip.remotecontrol.util.FileNameComparator;
import com.android.rockchip.remotecontrol.util.IconLoader;
import com.android.rockchip.remotecontrol.util.WindowUtils;
import com.dortenia.mediacenter.DLNAManager;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceSelectorDialog extends Dialog {
    
    private static final String TAG = "DeviceSelector";
    /**
     * Because DEBUG is true, log() always writes to Log.d under TAG.
     */
    private static final boolean DEBUG = true;
    
    /**
     * Null until the first startSearch() creates it, then kept for every later search.
     */
    DLNAManager dlnaManager;
    /**
     * Rebuilt on each show() with that show's IconLoader, and used to turn the filtered devices
     * into list rows.
     */
    DeviceListProcessor deviceListProcessor;
    
    DeviceSelectorCallback selectCallback;
    
    private IconLoader iconLoader;
    
    Handler handler;
    
    Context context;
    
    private TextView titleView;
    private Button refreshButton;
    private Button cancelButton;
    TextView messageView;
    ProgressBar progressBar;
    ListView deviceListView;
    DeviceListAdapter adapter;
    /**
     * Raw map from UDN to device. updateDeviceList() rebuilds it and startSearch() empties it; it
     * holds only the first device seen for each UDN.
     */
    HashMap devicesByUdn = new HashMap();
    /**
     * Reset to false at the start of every search. Set true only when a connected manager's cache
     * is cleared and a fresh search starts with the timeout armed.
     */
    boolean refreshing = false;
    
    /**
     * When true (the default), a search on a connected manager empties its device cache and
     * searches again. When false, the cached devices are listed immediately.
     */
    boolean clearCache = true;
    
    /**
     * Optional; when null, every device is kept.
     */
    DeviceFilter deviceFilter;
    
    /**
     * Registered in show() and unregistered in dismiss().
     */
    private BroadcastReceiver deviceReceiver = new DeviceEventReceiver(this);
    
    public DeviceSelectorDialog(Context context) {
        super(context, R.style.DeviceSelectorDialog);
        // Window features must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.context = context;
        
        ViewGroup.LayoutParams lp =WindowUtils.createDialogParams(getWindow(), 0.7, 0.7);
        View contentView = getLayoutInflater().inflate(R.layout.mediaplay_deviceselector_dialog,
                null);
        setContentView(contentView,lp);
        
        // Built before show() runs, since show() hands it to IconLoader and startSearch() posts
        // the refresh timeout on it.
        handler = new MessageHandler(this);
        bindViews();
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.result_msg);
        progressBar = (ProgressBar) findViewById(R.id.refresh_progress);
        deviceListView = (ListView) findViewById(R.id.device_selector_listview);
        
        refreshButton = (Button) findViewById(R.id.refreshSelectBtn);
        cancelButton = (Button) findViewById(R.id.cancelSelectBtn);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        cancelButton.setOnClickListener(new DismissClickListener(this));
        
        titleView = (TextView)findViewById(R.id.device_selector_title);
        deviceListView.setOnItemClickListener(new ItemClickListener(this));
    }
    
    void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Posted 10000 ms after a cache-clearing search starts; dismiss() removes it if it is still
     * pending.
     */
    Runnable refreshTimeout = new EmptyStateUpdater(this);
    
    /**
     * Reads the manager's devices, drops those the filter rejects, records the rest by UDN,
     * converts them with deviceListProcessor, and sorts the rows with FileNameComparator before
     * display. Example: three devices, one rejected and two sharing a UDN, leave one map entry,
     * but two items still go to the processor.
     */
    final void updateDeviceList() {
        // Requires dlnaManager to be non-null. The filter removes entries from this list in place,
        // so the list must support Iterator.remove.
        List items = dlnaManager.getDevices(false);
       
        if (deviceFilter != null) {
            Iterator iterator = items.iterator();
            DeviceItem item;
            while (iterator.hasNext()) {
                item = (DeviceItem) iterator.next();
                log("filter device:" + item.getFriendlyName());
                if (!deviceFilter.accept(item)) {
                    iterator.remove();
                }
                
            }
            
        }
        
        devicesByUdn.clear();
        log("item list size:"+items.size());
        DeviceItem item;
        for(Iterator iter = items.iterator(); iter.hasNext();) {
            item = (DeviceItem)iter.next();
            // For duplicates the first item wins; later ones with the same UDN are skipped here
            // but stay in items.
            if (!devicesByUdn.containsKey(item.getUdn())) {
                devicesByUdn.put(item.getUdn(), item);
            }
        }
        
        List result = deviceListProcessor.process(items);
        
        Collections.sort(result, new FileNameComparator());
        
        // The adapter is created on the first call and afterwards only given new items, so the
        // ListView keeps a single adapter.
        if (adapter == null) {
            adapter = new DeviceListAdapter(this, context, result);
            deviceListView.setAdapter(adapter);
        } else {
            adapter.setItems(result);
            adapter.notifyDataSetChanged();
        }
       
       log("after filter item list size:"+result.size());
        
        // The progress bar is hidden in both cases; an empty result swaps the list for the
        // no-device message.
        if (result.size() == 0) {
            progressBar.setVisibility(View.GONE);
            messageView.setText(R.string.no_device_msg);
            messageView.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Resets the view to the searching state, then acts on the manager's state: create and start
     * it, start it again if disconnected, or, if connected, either search anew or show the cache.
     */
    final void startSearch() {
        log("refresh Device clear devicecache:"+clearCache);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.dlna_device_searching);
        progressBar.setVisibility(View.VISIBLE);
        deviceListView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.clear();
            adapter.setItems(new ArrayList());
        }
        devicesByUdn.clear();
        
        refreshing = false;
        
     // Prepare to get the manager if the manager has not been got.
        if (dlnaManager == null) {
            log("Create DLNAManager and Start it");
            // First search: the manager is created and started, with a StartCallback holding this
            // dialog set as its connect listener.
            dlnaManager = new DLNAManager(context);
            dlnaManager.start();
            dlnaManager.setConnectListener(new StartCallback(this));
        } else if (dlnaManager.isConnected()) {
            log("DLNAManager has connected");
            if (clearCache) {
                dlnaManager.getDeviceCache().clear();
                refreshing = true;
                handler.postDelayed(refreshTimeout,10000);
                dlnaManager.searchDevices(false);
            } else {
                updateDeviceList();
            }
        } else if (!dlnaManager.isConnected()) {
            // The manager exists but is disconnected, so it is started again, this time with a
            // ReconnectCallback as connect listener.
            log("DLNAManager reconnect");
            dlnaManager.start();
            dlnaManager.setConnectListener(new ReconnectCallback(this));
        }
    }
    
    /**
     * Stored only; nothing in this class calls it.
     */
    public void setSelectCallback(DeviceSelectorCallback callback) {
        this.selectCallback = callback;
    }
    
    /**
     * Takes effect on the next updateDeviceList().
     */
    public void setDeviceFilter(DeviceFilter filter) {
        this.deviceFilter = filter;
    }
    
    /**
     * Read by the next startSearch().
     */
    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    /**
     * Undoes what show() set up: stops that show's IconLoader, removes the refresh timeout and any
     * pending messages with what 0, and unregisters the receiver.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        iconLoader.stop();
        handler.removeCallbacks(refreshTimeout);
        handler.removeMessages(0);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so that failure is swallowed here.
        try {
            context.unregisterReceiver(deviceReceiver);
        } catch (Exception e) {
           //ignore         
        }
    }
    
    private Runnable stopTask = new CheckCacheTask(this);
    
    /**
     * Setup runs only while the dialog is not showing, so a repeated show() neither restarts the
     * search nor registers the receiver twice. The IconLoader must exist before
     * DeviceListProcessor, which is built with it.
     */
    @Override
    public void show() {
        log("Device select Dialog show");
        if (!isShowing()) {
            iconLoader = new IconLoader(handler, "IconLoader_DeviceSelector");
            iconLoader.start();
            
            deviceListProcessor = new DeviceListProcessor(context, iconLoader);
            
            startSearch();
            // 监听渲染设备添加或者删除的广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dortenia.mediacenter.action.AddRenderDevice");
            filter.addAction("com.dortenia.mediacenter.action.RemoveRenderDevice");
            context.registerReceiver(deviceReceiver, filter);
        }
        super.show();
    }
    
}
