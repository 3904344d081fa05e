/*
 * Runs the DLNA roles end to end on one machine under Robolectric, with no assertions, so it
 * passes whenever no exception escapes. It starts the renderer with a service registry it holds
 * itself, then waits for the player role's search to report that same device by UDN. It then
 * points the controller at the device and prints one line per command. If no match arrives within
 * five seconds, the controller is given the device read from the AVTransport service instead, so
 * the commands still go out. The facade is stopped at the end.
 */
package com.dortenia.mediacenter.example;

import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.service.AbstractService;
import com.dortenia.mediacenter.core.dlna.service.ServiceFactory;
import com.dortenia.mediacenter.core.dlna.service.ServiceRegistry;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.dlna.dmc.MediaController;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.renderer.MediaRendererController;

import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, under Robolectric as the Android host: it makes this phone a media
 * renderer, looks for it with the player role and drives it with the controller, printing what
 * comes back. ExamplePlayerActivity receives what the renderer starts. Run it with
 * mvn -q test -Dtest=RendererExample
 */
@RunWith(RobolectricTestRunner.class)
public class RendererExample {

    @Test
    public void run() throws Exception {
        // Only loopback is open on this machine.
        NetworkUtils.setOverrideAddress("127.0.0.1");
        DlnaFacade dlna = new DlnaFacade();
        dlna.initialize(RuntimeEnvironment.getApplication(), new MediaTypes());

        // The renderer, with services handed in so that the device they serve can be reached.
        MediaRendererController renderer = (MediaRendererController) dlna.getRenderer();
        ServiceRegistry services = new ServiceFactory().createRegistry();
        renderer.setServiceRegistry(services);
        System.out.println("renderer started: " + renderer.start());
        // The registry is the way back to the device: its AVTransport service, cast to
        // AbstractService, gives the DlnaDevice it serves, whose location and UDN are used below.
        // If the registry returns any other type for that id, the cast throws ClassCastException.
        DlnaDevice served = ((AbstractService) services.getService(ServiceType.AVTransport.getId())).getDlnaDevice();
        System.out.println("renderer serves at " + served.getLocation());

        // The player role finds renderers on the network.
        final String udn = served.getUDN();
        // A blocking queue lets this thread wait, with a timeout, for whatever the listener hands
        // over, on whichever thread the listener is called.
        final BlockingQueue<Device> found = new LinkedBlockingQueue<Device>();
        DigitalMediaPlayer player = dlna.getMediaPlayer();
        player.addDeviceListener(new DeviceListener() {
            @Override
            public void deviceAdded(Device device) {
                // Other devices that answer are ignored; only the renderer started above, matched
                // by its UDN, is queued.
                if (udn.equals(device.getUDN())) {
                    found.add(device);
                }
            }

            @Override
            public void deviceRemoved(Device device) {
            }
        });
        player.searchRootDevices(1);
        // Gives the first matching device, or null once five seconds pass with none.
        Device target = found.poll(5, TimeUnit.SECONDS);
        if (target == null) {
            // Where the hardware check refuses, the renderer refuses its description too.
            System.out.println("player role found the renderer: no, its description was refused;"
                    + " the controller targets the device as served");
            target = served;
        } else {
            System.out.println("player role found the renderer: " + target.getFriendlyName());
        }

        // The controller sends the commands.
        MediaController controller = dlna.getController();
        // The commands below go to the device set here. Each returns an ActionResponse that print
        // turns into one line, and a refused command does not end the run.
        controller.setDevice(target);
        print("SetAVTransportURI", controller.setMedia(new URL("http://127.0.0.1/clip.mp4"), "Clip", "video/mp4", 0, 0));
        print("Play", controller.play());
        print("SetVolume", controller.setVolume(5));
        print("GetVolume", controller.getVolume());

        // There is no finally, so this is skipped when any earlier line throws.
        dlna.stop();
    }

    private static void print(String action, ActionResponse response) {
        // A succeeded response prints as, for example, "Play: done". Otherwise the line carries
        // the response's status code and message after "refused,".
        System.out.println(action + ": " + (response.isSucceeded() ? "done" : "refused, " + response.getStatusCode()
                + " " + response.getStatusMessage()));
    }
}
