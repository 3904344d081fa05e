package com.dortenia.mediacenter.dlna.dmp;

import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.DlnaControlPoint;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.dlna.DlnaController;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

/**
 * Player-side DLNA controller API. Each browse call comes in two forms: one takes a resolved
 * Device, the other takes a DeviceItem, which is looked up by its UDN first. Results arrive
 * through the ActionCallback, not as return values.
 */
public interface DigitalMediaPlayer extends DlnaController {

    /**
     * Returns a upnp device
     * @param device the device item
     * @return       the upnp device
     */
    public abstract Device getDevice(DeviceItem device);

    /**
     * Returns a upnp device by device's udn
     * @param udn  the device udn.
     * @return     the upnp device
     */
    public abstract Device getDeviceByUdn(String udn);

    /**
     * Searches for root devices.
     *
     * @param mxseconds the wait time for device responses in seconds
     */
    public abstract void searchRootDevices(int mxseconds);

    /**
     * Add a listener for device events.
     *
     * @param deviceListener
     *            The listener to add.
     */
    public abstract void addDeviceListener(DeviceListener deviceListener);

    /**
     * Browses the children of the root object of the given device.
     * @param device   the upnp device.
     * @param callback the action callback.
     */
    public abstract void browseRoot(Device device, ActionCallback callback);

    /**
     * Browses the direct children of an object.
     * @param device       the device that object belongs to.
     * @param id           the object identify.
     * @param firstResult  the start index of object's children
     * @param maxResults   the max number of object's children
     * @param propertyFilter the property filter
     * @param sortCriter  the sort criteria of object's children
     * @param callback    the action callback.
     */
    public abstract void browseChildren(Device device, ObjectIdentity id,
            int firstResult, int maxResults, String propertyFilter, String sortCriter,
            ActionCallback callback);

    /**
     * Searches the content below an object.
     * @param device       the device that object belongs to.
     * @param id           the object identify.
     * @param firstResult  the start index of search result
     * @param maxResults   the max number of search results
     * @param searchCriter the search criteria
     * @param propertyFilter the property filter.
     * @param sortCriter     the sort criteria of search result.
     * @param callback       the action callback.
     */
    public abstract void searchContent(Device device, ObjectIdentity id,
            int firstResult, int maxResults, String searchCriter, String propertyFilter,
            String sortCriter, ActionCallback callback);

    /**
     * Browses all direct children of an object.
     * @param device        the device that contains tree data.
     * @param id            the object identify.
     * @param callback      the action callback.
     */
    public abstract void browseAllChildren(Device device, ObjectIdentity id, ActionCallback callback);

    /**
     * Add a service listener.
     *
     * @param eventListener
     *            The listener to add.
     */
    public abstract void addEventListener(EventListener eventListener);

    /**
     * Subscribe to a service.
     *
     * @param service
     *            A service.
     * @param timeout
     *            Desired subscription timeout
     */
    public abstract void subscribe(Service service, long timeout);

    /**
     * Browses the children of the root object of the device
     * described by the given item.
     * 
     * @param device   the device item.
     * @param callback the action callback.
     */
   public abstract void browseRoot(DeviceItem device, ActionCallback callback);
    
   /**
    * Browses the direct children of an object on the device
    * described by the given item.
    */
   public abstract void browseChildren(DeviceItem device, ObjectIdentity id,
            int firstResult, int maxResults, String propertyFilter, String sortCriter,
            ActionCallback callback);
   
   /**
    * Browses all direct children of an object on the device
    * described by the given item.
    */
   public abstract void browseAllChildren(DeviceItem device, ObjectIdentity id, ActionCallback callback);
 
   /**
    * Searches for devices matching the given search target. 
    *
    * @param mxseconds the wait time for device responses in seconds
    */
   public abstract void searchDevices(String target, int mxseconds);
   
   /**
    * Test whether a service is subscribed
    */
   public abstract boolean isSubscribed(Service service);
  
   /**
    * Removes a device listener. If it does not exist, nothing
    * is removed.
    *
    * @param deviceListener
    *            The listener to remove.
    */
   public abstract void removeDeviceListener(DeviceListener deviceListener);
   
   /**
    * Browses the metadata of an object.
    */
   public abstract void browseMetadata(Device device, ObjectIdentity id, ActionCallback callback);
   
   /**
    * Removes a service listener. If it does not exist, nothing is removed.
    * 
    * @param serviceListener
    *            The listener to remove.
    */
   public abstract void removeEventListener(EventListener serviceListener);
   
   /**
    * Unsubscribe from a service.
    * 
    * @param service
    *            A service.
    */
   public abstract void unsubscribe(Service service);
   
   /**
    * Browses the metadata of an object on the device
    * described by the given item.
    */
   public abstract void browseMetadata(DeviceItem device, ObjectIdentity id, ActionCallback callback);
   
   /**
    * Searches again for root devices.
    */
   public abstract void refreshDevices();

   /**
    * Releases the known devices. In the default implementation this only clears the device
    * repository. It does not stop the control point, so stop() is still needed for that.
    */
   public abstract void shutdown();

   /**
    * The control point that carries out searches, subscriptions and listener registration.
    * Implementations that forward calls return their target's control point.
    */
   public abstract DlnaControlPoint getControlPoint();
}
