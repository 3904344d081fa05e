package com.dortenia.mediacenter.core.dlna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.model.DeviceEntityUtils;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DlnaFacadeTest {

    /**
     * The only UDN the listener accepts; every device event with another UDN is ignored.
     */
    private static final String UDN = "uuid:dlna-facade-test";

    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    /**
     * A single device with one AVTransport service; its SCPD, control and event paths are relative
     * to the device's own server.
     */
    private static final String DESCRIPTION = "<?xml version=\"1.0\"?>"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
            + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
            + "<friendlyName>Living Room</friendlyName><UDN>" + UDN + "</UDN><serviceList><service>"
            + "<serviceType>" + AV_TRANSPORT + "</serviceType>"
            + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><SCPDURL>/scpd/avt.xml</SCPDURL>"
            + "<controlURL>/control/avt</controlURL><eventSubURL>/event/avt</eventSubURL>"
            + "</service></serviceList></device></root>";

    /**
     * No actions and one evented variable, LastChange, which is all the subscription test needs.
     */
    private static final String SCPD = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList/>"
            + "<serviceStateTable><stateVariable sendEvents=\"yes\"><name>LastChange</name><dataType>string</dataType>"
            + "</stateVariable></serviceStateTable></scpd>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File saveFolder;

    private DlnaFacade facade;

    private Device device;

    /**
     * Filled by the listener on whatever thread reports devices and polled by the tests with a 5 s
     * limit.
     */
    private final BlockingQueue<Device> added = new LinkedBlockingQueue<Device>();

    private final BlockingQueue<Device> removed = new LinkedBlockingQueue<Device>();

    private final DeviceListener listener = new DeviceListener() {
        @Override
        public void deviceAdded(Device d) {
            // only this test's device: other devices may announce on loopback too
            if (UDN.equals(d.getUDN()))
                added.add(d);
        }

        @Override
        public void deviceRemoved(Device d) {
            if (UDN.equals(d.getUDN()))
                removed.add(d);
        }
    };

    @Before
    public void start() throws Exception {
        // Forces both the facade and the device onto the loopback address.
        NetworkUtils.setOverrideAddress("127.0.0.1");
        saveFolder = folder.newFolder("save");
        MediaTypes types = new MediaTypes();
        types.setProfile("on");
        // setFormat is given the save folder's path, and the upload test expects files to land in
        // that folder.
        types.setFormat(saveFolder.getPath());
        facade = new DlnaFacade();
        facade.initialize(RuntimeEnvironment.getApplication(), types);
        device = new Device();
        device.parseDescription(new ByteArrayInputStream(DESCRIPTION.getBytes("UTF-8")));
        // The service description is loaded from the string, so no fetch of the SCPD URL is
        // needed.
        device.getService(AV_TRANSPORT).loadDescription(SCPD);
        device.start();
    }

    @After
    public void stop() {
        facade.stop();
        device.stop();
        DeviceRepository.getInstance().clear();
        // The override is undone so it does not carry into other tests.
        NetworkUtils.setOverrideAddress("");
    }

    @Test
    public void playerReportsAnnouncedDeviceAsItemAndDropsItAtByebye() throws Exception {
        DigitalMediaPlayer player = facade.getMediaPlayer();
        Device found = search(player);
        DeviceItem item = DeviceEntityUtils.getDeviceItem(found);
        assertEquals("Living Room", item.getFriendlyName());
        assertEquals(UDN, item.getUdn());
        // getDevice maps the item back to the very Device object that was found.
        assertSame(found, player.getDevice(item));

        // Stopping the device announces its departure, so the listener gets the same object back
        // and the player forgets it.
        device.stop();
        assertSame(found, removed.poll(5, TimeUnit.SECONDS));
        assertNull(player.getDevice(item));
    }

    @Test
    public void subscriptionReceivesEventedChange() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        DigitalMediaPlayer player = facade.getMediaPlayer();
        player.addEventListener(new EventListener() {
            @Override
            public void onEventReceived(String uuid, long seq, String name, String value) {
                events.add(name + "=" + value);
            }
        });
        player.subscribe(search(player).getService(AV_TRANSPORT), 60);
        // The first event comes straight after subscribing and carries the variable's current
        // value, which is still empty.
        assertEquals("LastChange=", events.poll(5, TimeUnit.SECONDS));
        // Changing the value on the device side sends a second event to the subscriber.
        device.getService(AV_TRANSPORT).findStateVariable("LastChange").setValue("<Event/>");
        assertEquals("LastChange=<Event/>", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void offeredFileIsServedWithRange() throws Exception {
        DlnaControlPoint controlPoint = facade.getMediaPlayer().getControlPoint();
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), "0123456789".getBytes("UTF-8"));
        FileItem item = new FileItem();
        item.setId("clip");
        item.setFile(file);
        // The protocolInfo gives the content type served for the file, video/mp4.
        item.setPropertyAttribute("res", "protocolInfo", "http-get:*:video/mp4:*");
        controlPoint.addFile(item);

        HttpURLConnection conn = open(controlPoint, "/localresource/clip");
        conn.setRequestProperty("Range", "bytes=2-5");
        // Bytes 2 to 5 inclusive of the 10-byte file are "2345", so the answer is 206 partial
        // content with Content-Range "bytes 2-5/10".
        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 2-5/10", conn.getHeaderField("Content-Range"));
        assertEquals("video/mp4", conn.getContentType());
        assertEquals("2345", new String(conn.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void postDownloadSavesIntoFolderAndRefusesNameLeavingIt() throws Exception {
        DlnaControlPoint controlPoint = facade.getMediaPlayer().getControlPoint();
        assertEquals(200, post(controlPoint, "/postdownload/song.mp3", "abc"));
        assertArrayEquals("abc".getBytes("UTF-8"), Files.readAllBytes(new File(saveFolder, "song.mp3").toPath()));

        // %2F decodes to "/", so the name would be ../escape.mp3 and resolve to the save folder's
        // parent. The server must refuse it with 403 and write nothing there.
        assertEquals(403, post(controlPoint, "/postdownload/..%2Fescape.mp3", "abc"));
        assertFalse(new File(saveFolder.getParentFile(), "escape.mp3").exists());
    }

    @Test
    public void playerFetchedAfterStopStillSearches() throws Exception {
        facade.getMediaPlayer();
        // A player fetched after stop must still be able to search.
        facade.stop();
        assertNotNull(search(facade.getMediaPlayer()));
    }

    private Device search(DigitalMediaPlayer player) throws InterruptedException {
        // The listener is added on every call and passes on only the test device.
        player.addDeviceListener(listener);
        player.searchRootDevices(1);
        Device found = added.poll(5, TimeUnit.SECONDS);
        // Fails the test if the device did not turn up within 5 s.
        assertNotNull(found);
        return found;
    }

    private static HttpURLConnection open(DlnaControlPoint controlPoint, String path) throws Exception {
        URL url = new URL(NetworkUtils.buildHttpUrl("127.0.0.1", controlPoint.getServerPort(), path));
        return (HttpURLConnection) url.openConnection();
    }

    private static int post(DlnaControlPoint controlPoint, String path, String body) throws Exception {
        HttpURLConnection conn = open(controlPoint, path);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        byte[] bytes = body.getBytes("UTF-8");
        // Fixed-length mode sends the Content-Length up front and streams the body without
        // buffering it.
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        out.write(bytes);
        out.close();
        // Reading the status completes the request; the response body is never read.
        return conn.getResponseCode();
    }
}
