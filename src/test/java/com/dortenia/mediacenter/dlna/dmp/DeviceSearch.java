/*
 * Registers a listener on the player that queues only the device whose UDN matches, starts a
 * root-device search, then waits up to five seconds and fails the test when nothing matched. The
 * listener is added before the search, so an answer that arrives at once is still caught.
 */
package com.dortenia.mediacenter.dlna.dmp;

import static org.junit.Assert.assertNotNull;

import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Finds a test's device with the player role.
 */
public class DeviceSearch {

    /**
     * Searches the root devices and gives the one with that UDN; fails when it has not answered
     * within five seconds.
     */
    public static Device find(DigitalMediaPlayer player, final String udn) throws InterruptedException {
        final BlockingQueue<Device> found = new LinkedBlockingQueue<Device>();
        player.addDeviceListener(new DeviceListener() {
            @Override
            public void deviceAdded(Device device) {
                // only this test's device: other devices may announce on loopback too
                if (udn.equals(device.getUDN())) {
                    found.add(device);
                }
            }

            @Override
            public void deviceRemoved(Device device) {
            }
        });
        player.searchRootDevices(1);
        // poll returns null on timeout, which the next assertion turns into a test failure.
        Device device = found.poll(5, TimeUnit.SECONDS);
        assertNotNull(device);
        return device;
    }
}
