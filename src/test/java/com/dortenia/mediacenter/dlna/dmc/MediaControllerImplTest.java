/*
 * Starts a renderer device on loopback, built from rendered description templates, and points the
 * facade's controller at it once DeviceSearch finds it by UDN. Every service of that device hands
 * incoming actions to one recording listener. The listener fills out arguments from ANSWERS and
 * queues the action. Each test calls a controller method, takes the next queued action and
 * compares its name and in arguments, as formatted by call, with an expected prefix. The queue is
 * shared and ordered, so every call that reaches the renderer must be consumed through sent or
 * next before the following check; otherwise later comparisons shift by one action.
 */
package com.dortenia.mediacenter.dlna.dmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.constants.TemplatePaths;
import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.template.TemplateRenderer;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Argument;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.upnp.control.ActionListener;
import com.dortenia.mediacenter.dlna.dmp.DeviceSearch;
import com.dortenia.mediacenter.dlna.model.DeviceEntityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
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

/**
 * The controller against a renderer on loopback made from the renderer's own templates, whose
 * services record the actions they receive.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControllerImplTest {

    /**
     * Sets the renderer's identity and is the key DeviceSearch filters on, so other devices
     * announcing on loopback are ignored.
     */
    private static final String UDN = "uuid:media-controller-test";

    /** Values the renderer answers for out arguments. */
    private static final Map<String, String> ANSWERS = new HashMap<String, String>();

    static {
        // getVolume is expected to parse this into the int 7.
        ANSWERS.put("CurrentVolume", "7");
        // getMute is expected to read "1" as true.
        ANSWERS.put("CurrentMute", "1");
        ANSWERS.put("CurrentTransportState", "PLAYING");
        ANSWERS.put("RelTime", "00:00:05");
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the recorder on the renderer's threads and drained by next with a timeout, hence a
     * blocking queue.
     */
    private final BlockingQueue<ActionMessage> received = new LinkedBlockingQueue<ActionMessage>();

    private final ActionListener recorder = new ActionListener() {
        @Override
        public boolean invokeAction(ControlSession session, ActionMessage action) {
            // An out argument with no entry in ANSWERS is answered with an empty string, so every
            // out argument gets a value.
            for (Argument argument : action.getOutArgs()) {
                argument.setValue(ANSWERS.containsKey(argument.getName()) ? ANSWERS.get(argument.getName()) : "");
            }
            received.add(action);
            // Reporting success for every action is what lets sent assert isSucceeded on each
            // controller response.
            return true;
        }
    };

    private DlnaFacade facade;

    private Device renderer;

    private MediaController controller;

    @Before
    public void start() throws Exception {
        NetworkUtils.setOverrideAddress("127.0.0.1");
        facade = new DlnaFacade();
        facade.initialize(RuntimeEnvironment.getApplication(), new MediaTypes());
        renderer = new Device();
        // The description template is rendered with a null model; the UDN is then overwritten, so
        // the device matches UDN whatever the template holds.
        String description = TemplateRenderer.render(TemplatePaths.DEVICE_DESCRIPTION_RENDERER_TEMPLATE, null);
        renderer.parseDescription(new ByteArrayInputStream(description.getBytes("UTF-8")));
        renderer.setUdn(UDN);
        for (Service service : renderer.getServiceList()) {
            String name = service.getDescriptor().getChildValue("serviceName");
            // Each service description comes from a template named after the service's serviceName
            // element, e.g. serviceName "X" gives serviceDescription-X.ftl.
            service.loadDescription(TemplateRenderer.render("com/dortenia/mediacenter/core/config/serviceDescription-" + name + ".ftl", null));
            // One recorder on all services, so AVTransport and RenderingControl actions land in
            // the same queue in arrival order.
            service.setEventListener(recorder);
        }
        // The renderer must be running before the search, or DeviceSearch times out after five
        // seconds.
        assertTrue(renderer.start());

        controller = facade.getController();
        // The device found through the facade's media player is converted to a device item and
        // becomes the controller's target.
        controller.setTargetDevice(DeviceEntityUtils.getDeviceItem(DeviceSearch.find(facade.getMediaPlayer(), UDN)));
    }

    @After
    public void stop() {
        // Clearing the repository keeps devices found in one test from being seen by the next one.
        facade.stop();
        renderer.stop();
        DeviceRepository.getInstance().clear();
        NetworkUtils.setOverrideAddress("");
    }

    @Test
    public void transportCommandsArriveAsTheirActions() throws Exception {
        // The prefix stops at "CurrentURIMetaData=" because that value is a DIDL document, which
        // is checked separately below.
        ActionMessage set = sent(controller.setMedia(new URL("http://127.0.0.1/clip.mp4"), "Clip", "video/mp4", 10, 5),
                "SetAVTransportURI InstanceID=0 CurrentURI=http://127.0.0.1/clip.mp4 CurrentURIMetaData=");
        String metadata = set.getArgumentValue("CurrentURIMetaData");
        // The metadata carries the title and a protocol info built from the MIME type.
        assertTrue(metadata, metadata.contains("Clip</dc:title>") && metadata.contains("http-get:*:video/mp4:*"));

        sent(controller.play(), "Play InstanceID=0 Speed=1");
        sent(controller.pause(), "Pause InstanceID=0");
        sent(controller.seek(SeekMode.REL_TIME, "00:01:00"), "Seek InstanceID=0 Unit=REL_TIME Target=00:01:00");
        sent(controller.next(), "Next InstanceID=0");
        sent(controller.previous(), "Previous InstanceID=0");
        // Getters return parsed answers rather than raw responses, so their actions are consumed
        // with next instead of sent.
        assertEquals("PLAYING", controller.getTransportInfo().getCurrentTransportState());
        assertEquals("GetTransportInfo InstanceID=0", call(next()));
        assertEquals("00:00:05", controller.getPositionInfo().getRelTime());
        assertEquals("GetPositionInfo InstanceID=0", call(next()));
        sent(controller.stopPlayback(), "Stop InstanceID=0");
        sent(controller.exit(), "Ext_Exit InstanceID=0");

        // With the device cleared, play reports failure; the queue is not polled afterwards.
        controller.setDevice(null);
        assertFalse(controller.play().isSucceeded());
    }

    @Test
    public void renderingCommandsArriveAsTheirActionsAndAnswersAreRead() throws Exception {
        sent(controller.setVolume(5), "SetVolume InstanceID=0 Channel=Master DesiredVolume=5");
        assertEquals(7, controller.getVolume().getVolume());
        assertEquals("GetVolume InstanceID=0 Channel=Master", call(next()));
        sent(controller.setMute(true), "SetMute InstanceID=0 Channel=Master DesiredMute=1");
        assertTrue(controller.getMute().getMute());
        assertEquals("GetMute InstanceID=0 Channel=Master", call(next()));

        // The desired values are an encoded document, so only the prefix is compared and the
        // content is checked by substring.
        ActionMessage transforms = sent(controller.setTransforms("Zoom", "120"), "SetTransforms InstanceID=0 DesiredTransformValues=");
        String desired = transforms.getArgumentValue("DesiredTransformValues");
        assertTrue(desired, desired.contains("Zoom") && desired.contains("120"));
        sent(controller.getTransforms(), "GetTransforms InstanceID=0");
        sent(controller.getAllowedTransforms(), "GetAllowedTransforms InstanceID=0");
        // This action is sent with no InstanceID.
        sent(controller.getAllAvailableTransforms(), "GetAllAvailableTransforms");
    }

    @Test
    public void localFileIsOfferedFromLocalresource() throws Exception {
        File file = folder.newFile("clip.mp4");
        // Ten known bytes, compared again after fetching the offered URI.
        Files.write(file.toPath(), "0123456789".getBytes("UTF-8"));
        // A local file is not sent as a path; its CurrentURI is generated and checked below.
        ActionMessage set = sent(controller.setMedia(file), "SetAVTransportURI InstanceID=0 CurrentURI=");
        String uri = set.getArgumentValue("CurrentURI");
        int port = facade.getMediaPlayer().getControlPoint().getServerPort();
        // The file is offered by the control point's own HTTP server, on its port, under
        // /localresource/.
        assertTrue(uri, uri.startsWith("http://127.0.0.1:" + port + "/localresource/"));
        assertTrue(set.getArgumentValue("CurrentURIMetaData").contains("http-get:*:video/mp4:*"));
        // Fetching the offered URI must return exactly the file's ten bytes.
        assertEquals("0123456789", new String(new URL(uri).openStream().readAllBytes(), "UTF-8"));
    }

    /**
     * Checks that the response succeeded and the next received action starts with the expected
     * call, and returns that action.
     */
    private ActionMessage sent(ActionResponse response, String expected) throws InterruptedException {
        // The expected call serves as the message, so a failure shows which command was refused.
        assertTrue(expected, response.isSucceeded());
        ActionMessage action = next();
        String call = call(action);
        // A prefix match lets trailing argument values, such as metadata, be checked separately.
        assertTrue(call, call.startsWith(expected));
        return action;
    }

    private ActionMessage next() throws InterruptedException {
        // Waits at most five seconds; a null result fails with "no action arrived".
        ActionMessage action = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no action arrived", action);
        return action;
    }

    /**
     * The action's name and its in arguments as "Name Arg=value ...".
     */
    private static String call(ActionMessage action) {
        StringBuilder call = new StringBuilder(action.getActionName());
        for (Argument argument : action.getArgumentList()) {
            // Out arguments are skipped because the recorder filled them, e.g. GetVolume gives
            // "GetVolume InstanceID=0 Channel=Master" without CurrentVolume=7.
            if (!argument.isOutDirection()) {
                call.append(' ').append(argument.getName()).append('=').append(argument.getValue());
            }
        }
        return call.toString();
    }
}
