package com.dortenia.mediacenter.dlna.dmp;

import static org.junit.Assert.assertNotNull;

import com.dortenia.mediacenter.core.upnp.UpnpService;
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
    public static UpnpService find(DigitalMediaPlayer player, final String udn) throws InterruptedException {
        final BlockingQueue<UpnpService> found = new LinkedBlockingQueue<UpnpService>();
        player.addDeviceListener(new DeviceListener() {
            @Override
            public void deviceAdded(UpnpService device) {
                // only this test's device: other devices may announce on loopback too
                if (udn.equals(device.getUDN())) {
                    found.add(device);
                }
            }

            @Override
            public void deviceRemoved(UpnpService device) {
            }
        });
        player.searchRootDevices(1);
        UpnpService device = found.poll(5, TimeUnit.SECONDS);
        assertNotNull(device);
        return device;
    }
}
