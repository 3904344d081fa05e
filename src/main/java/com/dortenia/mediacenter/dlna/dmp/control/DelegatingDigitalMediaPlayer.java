/*
 * Forwards every DigitalMediaPlayer and lifecycle call to another player held in delegate, and
 * adds no logic of its own. The target comes from the three-argument constructor or from
 * setMediaPlayer. The runtime passed to super stays with DelegatingController, and this class does
 * not pass it on to the target. hasMediaPlayer lets callers check whether forwarding can work
 * before making calls.
 */
package com.dortenia.mediacenter.dlna.dmp.control;

import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.DelegatingController;
import com.dortenia.mediacenter.core.dlna.DlnaControlPoint;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

public class DelegatingDigitalMediaPlayer extends DelegatingController 
		implements DigitalMediaPlayer {

	/**
	 * Null until set by the three-argument constructor or by setMediaPlayer. Every method
	 * dereferences it, so any call made before then throws NullPointerException.
	 */
	private DigitalMediaPlayer delegate;

	/**
	 * Leaves the target player unset. setMediaPlayer must be called before use.
	 */
	public DelegatingDigitalMediaPlayer() {
		super(null);
	}
	
	/**
	 * Sets only the runtime. The target player still has to be given through setMediaPlayer.
	 */
	public DelegatingDigitalMediaPlayer(DlnaRuntime runtime) {
		super(runtime);
	}
	
	/**
	 * Passing a null player here leaves delegate unset, so setMediaPlayer can still supply it
	 * later.
	 */
	public DelegatingDigitalMediaPlayer(
			DlnaRuntime runtime,
			DigitalMediaPlayer player) {
		super(runtime);
		this.delegate = player;
	}

	@Override
	public Device getDevice(DeviceItem device) {
		return delegate.getDevice(device);
	}

	@Override
	public Device getDeviceByUdn(String udn) {
		return delegate.getDeviceByUdn(udn);
	}

	@Override
	public void searchRootDevices(int mxseconds) {
		delegate.searchRootDevices(mxseconds);
	}

	@Override
	public void addDeviceListener(DeviceListener deviceListener) {
		// Listeners are registered on the target, so events come from the target's control point.
		delegate.addDeviceListener(deviceListener);
	}

	@Override
	public void browseRoot(Device device, ActionCallback callback) {
		delegate.browseRoot(device, callback);
	}

	@Override
	public void browseChildren(Device device, ObjectIdentity id,
			int firstResult, int maxResults, String propertyFilter, String sortCriter,
			ActionCallback callback) {
		delegate.browseChildren(device, id, firstResult, maxResults, propertyFilter, sortCriter, callback);
	}

	@Override
	public void searchContent(Device device, ObjectIdentity id,
			int firstResult, int maxResults, String searchCriter, String propertyFilter,
			String sortCriter, ActionCallback callback) {
		delegate.searchContent(device, id, firstResult, maxResults, searchCriter, propertyFilter, sortCriter, callback);
	}

	@Override
	public void browseAllChildren(Device device, ObjectIdentity id, ActionCallback callback) {
		delegate.browseAllChildren(device, id, callback);
	}

	@Override
	public void addEventListener(EventListener eventListener) {
		delegate.addEventListener(eventListener);
	}

	@Override
	public void subscribe(Service service, long timeout) {
		delegate.subscribe(service, timeout);
	}

	/**
	 * @param player the player to forward to
	 */
	public void setMediaPlayer(DigitalMediaPlayer player) {
		// The target can be set only once. For example, after setMediaPlayer(a), a call to
		// setMediaPlayer(b) throws. If null was set, delegate is still null, so a later call
		// succeeds.
		if(this.delegate != null) {
			throw new IllegalStateException("DigitalMediaPlayer already set");
		}
		this.delegate = player;
	}

	@Override
	public void browseRoot(DeviceItem device, ActionCallback callback) {
		delegate.browseRoot(device, callback);
	}

	@Override
	public void browseChildren(DeviceItem device, ObjectIdentity id, int firstResult,
			int maxResults, String propertyFilter, String sortCriter, ActionCallback callback) {
		delegate.browseChildren(device, id, firstResult, maxResults, propertyFilter, sortCriter, callback);
	}

	@Override
	public void browseAllChildren(DeviceItem device, ObjectIdentity id, ActionCallback callback) {
		delegate.browseAllChildren(device, id, callback);
	}

	@Override
	public void searchDevices(String target, int mxseconds) {
		// Searches, subscriptions and browse requests all run under the target's dispatching
		// rules, not this wrapper's runtime.
		delegate.searchDevices(target, mxseconds);
	}

	@Override
	public boolean isSubscribed(Service service) {
		return delegate.isSubscribed(service);
	}

	@Override
	public void removeDeviceListener(DeviceListener deviceListener) {
		delegate.removeDeviceListener(deviceListener);
	}

	@Override
	public void browseMetadata(Device device, ObjectIdentity id, ActionCallback callback) {
		delegate.browseMetadata(device, id, callback);
	}

	@Override
	public void removeEventListener(EventListener serviceListener) {
		delegate.removeEventListener(serviceListener);
	}

	@Override
	public void unsubscribe(Service service) {
		delegate.unsubscribe(service);
	}

	@Override
	public void browseMetadata(DeviceItem device, ObjectIdentity id, ActionCallback callback) {
		delegate.browseMetadata(device, id, callback);
	}
	
	@Override
	public boolean isRunning() {
		// Reports the target's running state, not any state of this wrapper's own runtime.
		return delegate.isRunning();
	}

	@Override
	public boolean start() {
		// start, stop and restart are not synchronized here. When the target is a
		// DefaultDigitalMediaPlayer, the lock taken is the target's own monitor.
		return delegate.start();
	}
	
	@Override
	public void shutdown(){
		// Whatever the target does on shutdown happens here. For DefaultDigitalMediaPlayer that
		// means clearing the shared device repository.
		delegate.shutdown();
	}

	@Override
	public boolean stop() {
		return delegate.stop();
	}

	@Override
	public boolean restart() {
		return delegate.restart();
	}

	@Override
	public void refreshDevices() {
		delegate.refreshDevices();
	}

	@Override
	public DlnaControlPoint getControlPoint() {
		// Returns the target's control point, so code that adds listeners to it directly shares
		// them with the target.
		return delegate.getControlPoint();
	}
	
	/**
	 * @return true, if set {@link DigitalMediaPlayer}.
	 */
	public boolean hasMediaPlayer(){
		// True once a non-null player has been given, after which every forwarded call reaches a
		// real target.
		return (delegate != null);
	}
}
