/*
 * Implements the player API on a DlnaControlPoint that the constructor creates and keeps in the
 * controlPoint field. Browse and search calls build a BrowseRequest or SearchRequest and pass it
 * to the inherited submit, and the result reaches the caller's ActionCallback. Device search,
 * subscribe and unsubscribe are wrapped in Runnable tasks and passed to the inherited execute. The
 * DeviceItem overloads look the device up in DeviceRepository by UDN, and if it is missing they
 * call onResult(null, -1). start, stop, restart and isRunning follow the control point's own
 * running state. The runtime given to the constructor or to setDelegate also becomes the control
 * point's dispatcher.
 */
package com.dortenia.mediacenter.dlna.dmp.control;

import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.DelegatingController;
import com.dortenia.mediacenter.core.dlna.DlnaControlPoint;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.BrowseRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.SearchRequest;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.core.http.handler.DefaultHttpHandler;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.dmp.model.RootIdentity;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

/**
* 这是DigitalMediaPlayer的缺省实现
* 
*
*/
public class DefaultDigitalMediaPlayer extends DelegatingController implements DigitalMediaPlayer {

	/**
	 * The field is package-private because SubscribeTask and UnsubscribeTask read it directly.
	 * Every constructor assigns it.
	 */
	DlnaControlPoint controlPoint;
	
	/**
	 * A null runtime also leaves the control point's dispatcher null until setDelegate is called.
	 */
	public DefaultDigitalMediaPlayer() {
		this(null);
	}
	
	public DefaultDigitalMediaPlayer(DlnaRuntime runtime) {
		super(runtime);
		controlPoint = new DlnaControlPoint();
		// Auto start is off here, so this class starts the control point only through start() or
		// restart().
		controlPoint.setAutoStart(false);
		// The same runtime serves as this controller's delegate and as the control point's
		// dispatcher.
		controlPoint.setDispatcher(runtime);
	}

	/**
	 * Used by the device-listener methods and by SearchDevicesTask. It throws only if the field
	 * has been set to null after construction.
	 */
	final void checkControlPoint(){
		if(controlPoint == null)
			throw new IllegalStateException("you must first specify the value of the controlpoint object");
	}
	
	@Override
	public Device getDevice(DeviceItem device) {
		// A null item returns null without touching the repository. The DeviceItem overloads treat
		// that null as a missing device.
		return device == null ? null : getDeviceByUdn(device.getUdn());
	}

	@Override
	public Device getDeviceByUdn(String udn) {
		// The repository is a process-wide singleton, and shutdown clears the same instance.
		return DeviceRepository.getInstance().getDevice(udn);
	}

	@Override
	public void searchRootDevices(int mxseconds) {
		// "upnp:rootdevice" is the SSDP search target for root devices. The search goes through
		// searchDevices, so it runs as a task.
		searchDevices("upnp:rootdevice", mxseconds);
	}

	@Override
	public void setDelegate(DlnaRuntime delegate) {
		super.setDelegate(delegate);
		// Keeps the dispatcher matched to the new delegate. Without this line the control point
		// would keep dispatching to the old runtime.
		controlPoint.setDispatcher(delegate);
	}
	
	/**
	 * start() installs a new DefaultHttpHandler after each successful start, which replaces any
	 * handler set here beforehand.
	 */
	public void setHttpHandler(HttpHandler handler){
		controlPoint.setHttpHandler(handler);
	}
	
	/**
	 * add device listener.
	 * @param deviceListener the deviceListener
	 *
	 * @hide 
	 */
	@Override
	public void addDeviceListener(DeviceListener deviceListener) {
		checkControlPoint();
		getControlPoint().addDeviceListener(deviceListener);
	}

	/**
	 * Browses the children of the root object of the given device.
	 * @param device        the device.
	 * 
	 * @hide
	 */
	@Override
	public void browseRoot(Device device, ActionCallback callback) {
		// The root browse goes through browseAllChildren, so the server-name rule for the request
		// count applies to the root too.
		browseAllChildren(device, new RootIdentity(), callback);
	}
	
	/**
	 * @hide 
	 */
	@Override
	public void browseChildren(Device device, ObjectIdentity id,
			int firstResult, int maxResults, String propertyFilter, String sortCriter,
			ActionCallback callback) {
		
		Assert.notNull(device, "device can not be null. ");
		Assert.notNull(id, "id can not be null. ");
		// Zero passes these checks. In the ContentDirectory service a RequestedCount of 0 asks for
		// all remaining entries.
		Assert.isTrue((firstResult >= 0), "startIndex can not be negative. ");
		Assert.isTrue((maxResults >= 0), "requestCount can not be negative. ");
		
        // A null filter becomes "*", which requests every property. A null sort becomes the empty
        // string, which means no sort order.
        propertyFilter = propertyFilter == null ? "*" : propertyFilter;
        sortCriter = sortCriter == null ? "" : sortCriter;
        BrowseRequest request = new BrowseRequest(device);
        request.setObjectId(id.getId());
        // BrowseDirectChildren returns the children of the object rather than the object itself.
        // Compare BrowseMetadata in browseMetadata.
        request.setBrowseFlag("BrowseDirectChildren");
        request.setStartingIndex(firstResult);
        request.setRequestedCount(maxResults);
        request.setFilter(propertyFilter);
        request.setSortCriteria(sortCriter);
        submit(request, callback);
	}

	/**
	 * @hide 
	 */
	@Override
	public void searchContent(Device device, ObjectIdentity id,
			int firstResult, int maxResults, String searchCriter, 
			String propertyFilter,String sortCriter, ActionCallback callback) {
		Assert.notNull(device, "device can not be null. ");
		Assert.notNull(id, "id can not be null. ");
		Assert.isTrue((firstResult >= 0), "startIndex can not be negative. ");
		Assert.isTrue((maxResults >= 0), "requestCount can not be negative. ");
		
	    // Only the filter gets a default here. searchCriter and sortCriter go into the request as
	    // given, even when null, unlike the sort criteria in browseChildren.
	    propertyFilter = propertyFilter == null ? "*" : propertyFilter;
	    SearchRequest searchRequest = new SearchRequest(device);
	    searchRequest.setObjectId(id.getId());
	    searchRequest.setStartingIndex(firstResult);
	    searchRequest.setRequestedCount(maxResults);
	    searchRequest.setSearchCriteria(searchCriter);
	    searchRequest.setFilter(propertyFilter);
	    searchRequest.setSortCriteria(sortCriter);
	    submit(searchRequest, callback);
	}

	/**
	 * @hide 
	 */
	@Override
	public void browseAllChildren(Device device, ObjectIdentity id, ActionCallback callback) {
		// The device is dereferenced here, before the null assert in browseChildren runs, so a
		// null device fails at this point instead.
		String serverName = device.getServerName();
		// Serviio servers get a request count of 1000, all others 0
		int requestCount = ((serverName != null && (serverName.indexOf("Serviio") != -1)))? 1000 : 0;
		// The test is a substring match, so any server name containing "Serviio" gets 1000. A null
		// name gets 0, which in ContentDirectory asks for all children, starting at index 0.
		browseChildren(device, id, 0, requestCount, null, null, callback);
	}

	/**
	 * @hide 
	 */
	@Override
	public void addEventListener(EventListener eventListener) {
		// Unlike addDeviceListener, this uses the field directly without checkControlPoint.
		controlPoint.addEventListener(eventListener);
	}

	/**
	 * @hide 
	 */
	@Override
	public void subscribe(Service service, long timeout) {
		// The subscription does not run in this call. It is wrapped in a task and passed to the
		// inherited execute.
		execute(new SubscribeTask(this, service, timeout));
	}

	/** @hide */
	@Override
	public void browseRoot(DeviceItem device, ActionCallback callback) {
		// The callback must be non-null. A null item or an unknown UDN gets onResult(null, -1) at
		// once, on the calling thread.
		Device upnpDevice = getDevice(device);
		if(upnpDevice == null) 
			callback.onResult(null, -1);
		else
			browseRoot(upnpDevice, callback);
	}

	/** @hide */
	@Override
	public void browseChildren(DeviceItem device, ObjectIdentity id, int firstResult,
			int maxResults, String propertyFilter, String sortCriter, ActionCallback callback) {
		// Same lookup and -1 report as browseRoot(DeviceItem). The browse asserts apply only after
		// the device is found.
		Device upnpDevice = getDevice(device);
		if(upnpDevice == null) 
			callback.onResult(null, -1);
		else
			browseChildren(upnpDevice, id, firstResult, maxResults, propertyFilter, sortCriter, callback);
	}

	/** @hide */
	@Override
	public void browseAllChildren(DeviceItem device, ObjectIdentity id, ActionCallback callback) {
		// Same missing-device handling, after which the Device overload chooses the request count.
		Device upnpDevice = getDevice(device);
		if(upnpDevice == null) 
			callback.onResult(null, -1);
		else
			browseAllChildren(upnpDevice, id, callback);
	}
	
	@Override
	public void searchDevices(String target, int mxseconds) {
		// Runs through execute, and SearchDevicesTask checks the control point only when it runs.
		execute(new SearchDevicesTask(this, target, mxseconds));
	}

	/**
	 * @hide 
	 */
	@Override
	public boolean isSubscribed(Service service) {
		// Reads the control point directly. No task or dispatcher is involved.
		return controlPoint.isSubscribed(service);
	}

	/**
	 * @hide
	 */
	@Override
	public void removeDeviceListener(DeviceListener listener) {
		checkControlPoint();
		getControlPoint().removeDeviceListener(listener);
	}

	/**
	 * @hide 
	 */
	@Override
	public void browseMetadata(Device device, ObjectIdentity id, ActionCallback callback) {

		// Both checks throw before any request is built.
		Assert.notNull(device, "device can not be null. ");
		Assert.notNull(id, "id can not be null. ");

		BrowseRequest request = new BrowseRequest(device);
		request.setObjectId(id.getId());
		// A metadata browse describes the object itself. It asks for exactly one entry from index
		// 0, with every property.
		request.setBrowseFlag("BrowseMetadata");
		request.setStartingIndex(0);
		request.setRequestedCount(1);
		request.setFilter("*");
		submit(request, callback);
	}

	/**
	 * @hide
	 */
	@Override
	public void removeEventListener(EventListener serviceListener) {
		controlPoint.removeEventListener(serviceListener);
	}

	/**
	 * @hide 
	 */
	@Override
	public void unsubscribe(Service service) {
		execute(new UnsubscribeTask(this, service));
	}

	/** @hide */
	@Override
	public void browseMetadata(DeviceItem device, ObjectIdentity id, ActionCallback callback) {
		// Missing devices get the same onResult(null, -1) report as the other DeviceItem
		// overloads.
		Device upnpDevice = getDevice(device);
		if(upnpDevice == null) 
			callback.onResult(null, -1);
		else
			browseMetadata(upnpDevice, id, callback);
	}
	
	/**
	 * @hide 
	 */
	@Override
	public void refreshDevices() {
		// A refresh is a root-device search with an MX wait of 3 seconds.
		searchRootDevices(3);
	}

	/**
	 * @hide 
	 */
	@Override
	public synchronized boolean start() {
		boolean result = true;
		// If the control point is already running, this returns true without touching it or its
		// HTTP handler.
		if (!isRunning()) {
			// This is an assignment inside the condition. result takes the control point's start
			// outcome, and the handler is installed only on success.
			if (result = controlPoint.start()){
				controlPoint.setHttpHandler(new DefaultHttpHandler());
			}
		}
		return result;
	}

	/**
	 * This only empties the shared device repository. The control point keeps running until stop
	 * is called.
	 */
	@Override
	public void shutdown() {
		// removes all devices from the device repository
		DeviceRepository.getInstance().clear();
	}
	
	/**
	 * @hide 
	 */
	@Override
	public synchronized boolean stop() {
		boolean result = true;
 		// A control point that is not running counts as a successful stop and returns true.
 		if (isRunning()) 
 			result = controlPoint.stop();
		return result;
	}
	
	/**
	 * @hide
	 */
	@Override
	public synchronized boolean restart() {
		// stop's result is ignored, and unlike start no new DefaultHttpHandler is installed
		// afterwards.
		controlPoint.stop();
		return controlPoint.start();
	}

	/**
	 * @hide
	 */
	@Override
	public DlnaControlPoint getControlPoint() {
		// Callers get the live instance, so listeners and handlers set on it affect this player.
		return controlPoint;
	}

	/**
	 * @hide
	 */
	@Override
	public boolean isRunning() {
		// Running state belongs entirely to the control point. The inherited runtime is not
		// consulted.
		return controlPoint.isRunning();
	}

}
