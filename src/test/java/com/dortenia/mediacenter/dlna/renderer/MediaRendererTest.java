/*
 * Drives the services of the facade's renderer directly. invoke takes an action from the registry
 * that ServiceFactory creates and start runs, sets InstanceID 0 and the given name-value pairs,
 * then invokes it with a null session. Effects are read through Robolectric shadows: the started
 * activity's intent, the last broadcast "command" to the player, and AudioManager stream state.
 * Player state comes back as "com.dortenia.mediacenter.player.STATE" broadcasts, so the main
 * looper must be idled before the state is read. The last test starts a second renderer device
 * that the facade's player finds, subscribes to and gets LastChange events from.
 */
package com.dortenia.mediacenter.dlna.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.server.DefaultDlnaRuntime;
import com.dortenia.mediacenter.core.dlna.service.AbstractService;
import com.dortenia.mediacenter.core.dlna.service.ServiceFactory;
import com.dortenia.mediacenter.core.dlna.service.ServiceRegistry;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.handler.DefaultHttpHandler;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.dlna.device.MediaRendererDevice;
import com.dortenia.mediacenter.dlna.dmp.DeviceSearch;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.example.ExamplePlayerActivity;
import com.dortenia.mediacenter.plugins.renderplay.MediaRenderPlayerActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MediaRendererTest {

    /**
     * Metadata with title "Song" and a music-track class; SetAVTransportURI is expected to pick
     * the music player and title extra from it.
     */
    private static final String AUDIO_DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>Song</dc:title>"
            + "<upnp:class>object.item.audioItem.musicTrack</upnp:class></item></DIDL-Lite>";

    private Application app;

    private DlnaFacade facade;

    private MediaRendererController renderer;

    private ServiceRegistry registry;

    @Before
    public void start() {
        NetworkUtils.setOverrideAddress("127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        facade = new DlnaFacade();
        facade.initialize(app, new MediaTypes());
        renderer = (MediaRendererController) facade.getRenderer();
        registry = new ServiceFactory().createRegistry();
        // Set before start, so the services the tests invoke and read are the ones the running
        // renderer uses.
        renderer.setServiceRegistry(registry);
        assertTrue(renderer.start());
    }

    @After
    public void stop() {
        facade.stop();
        // Devices found during a test are cleared so the next test starts with an empty
        // repository.
        DeviceRepository.getInstance().clear();
        NetworkUtils.setOverrideAddress("");
    }

    /**
     * The renderer device with its requests handed to the handling that follows the hardware
     * check.
     */
    private static class SupportedRenderer extends MediaRendererDevice {
        @Override
        public void handleRequest(HttpRequest request) {
            handleSupportedRequest(request);
        }
    }

    private AbstractService service(ServiceType type) {
        // Looked up by the type's id and cast for access to getAction and the state variables.
        return (AbstractService) registry.getService(type.getId());
    }

    private ActionMessage invoke(ServiceType type, String action, String... args) {
        ActionMessage message = service(type).getAction(action);
        message.setArgumentValue("InstanceID", "0");
        // Arguments come as alternating names and values, so they must be given in pairs, e.g.
        // "Speed", "1".
        for (int i = 0; i < args.length; i += 2) {
            message.setArgumentValue(args[i], args[i + 1]);
        }
        // The null session is enough for these actions; a false return fails the test with the
        // action's name.
        assertTrue(action, service(type).invokeAction(null, message));
        return message;
    }

    private String lastCommand() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The player is commanded by broadcasts with a "command" extra; only the most recent one
        // is returned.
        return sent.get(sent.size() - 1).getStringExtra("command");
    }

    @Test
    public void startedRendererRefusesHttpOffRockchipHardware() throws Exception {
        String location = service(ServiceType.AVTransport).getDlnaDevice().getLocation();
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        // The started renderer answers its own advertised location with 403; SupportedRenderer, by
        // contrast, goes straight to handleSupportedRequest and serves its descriptions.
        assertEquals(403, connection.getResponseCode());
    }

    @Test
    public void setUriStartsPlayerOfTheMediaClassAndCommandsReachIt() {
        invoke(ServiceType.AVTransport, "SetAVTransportURI", "CurrentURI", "http://127.0.0.1/song.mp3",
                "CurrentURIMetaData", AUDIO_DIDL);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dortenia.mediacenter.player.MusicPlayer", started.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/song.mp3"), started.getData());
        assertEquals("audio/*", started.getType());
        assertEquals("Song", started.getStringExtra("mediaTitle"));
        assertTrue(started.getBooleanExtra("isRenderPlay", false));
        // The state stays TRANSITIONING until the player reports back by broadcast.
        assertEquals("TRANSITIONING", service(ServiceType.AVTransport).getStateValue("TransportState"));

        invoke(ServiceType.AVTransport, "Play", "Speed", "1");
        assertEquals("Play", lastCommand());
        invoke(ServiceType.AVTransport, "Pause");
        assertEquals("Pause", lastCommand());
        invoke(ServiceType.AVTransport, "Seek", "Unit", "REL_TIME", "Target", "00:01:00");
        // A seek broadcast carries the unit in "position" and the target in "realtime".
        Intent seek = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("Seek", seek.getStringExtra("command"));
        assertEquals("REL_TIME", seek.getStringExtra("position"));
        assertEquals("00:01:00", seek.getStringExtra("realtime"));
    }

    private int refusal(String action, String... args) {
        // Unlike invoke, no InstanceID is set and the refusal is expected.
        ActionMessage message = service(ServiceType.AVTransport).getAction(action);
        for (int i = 0; i < args.length; i += 2) {
            message.setArgumentValue(args[i], args[i + 1]);
        }
        assertFalse(action, service(ServiceType.AVTransport).invokeAction(null, message));
        // A refused action returns false and leaves its error code in the message status.
        return message.getStatus().getCode();
    }

    @Test
    public void transportRefusesWhatItsStateOrSeekUnitDoesNotAllow() {
        // The seek unit ABS_TIME is refused with 710, and an empty target with 402.
        assertEquals(710, refusal("Seek", "Unit", "ABS_TIME", "Target", "00:01:00"));
        assertEquals(402, refusal("Seek", "Unit", "REL_TIME", "Target", ""));
        // With no media present, Play is refused with 701 and Stop with 702.
        service(ServiceType.AVTransport).setStateVariable("TransportState", "NO_MEDIA_PRESENT");
        assertEquals(701, refusal("Play", "Speed", "1"));
        assertEquals(702, refusal("Stop"));
    }

    @Test
    public void playerStateIsAnsweredAndEventedInLastChange() {
        Intent state = new Intent("com.dortenia.mediacenter.player.STATE");
        state.putExtra("command", "Play");
        state.putExtra("realtime", "00:00:05");
        app.sendBroadcast(state);
        // The broadcast is delivered on the main looper, so it must be idled before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ActionMessage info = invoke(ServiceType.AVTransport, "GetTransportInfo");
        assertEquals("PLAYING", info.getArgumentValue("CurrentTransportState"));
        assertEquals("00:00:05", invoke(ServiceType.AVTransport, "GetPositionInfo").getArgumentValue("RelTime"));
        String lastChange = service(ServiceType.AVTransport).getStateValue("LastChange");
        // LastChange is an Event document in the AVT namespace that carries the new
        // TransportState.
        assertTrue(lastChange, lastChange.startsWith("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\">"));
        assertTrue(lastChange, lastChange.contains("<TransportState val=\"PLAYING\"/>"));
    }

    @Test
    public void volumeAndTransformsGoThroughTheDevice() {
        invoke(ServiceType.RenderingControl, "SetVolume", "Channel", "Master", "DesiredVolume", "4");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // SetVolume sets the music stream, and GetVolume reads the same value back as "4".
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("4", invoke(ServiceType.RenderingControl, "GetVolume", "Channel", "Master").getArgumentValue("CurrentVolume"));

        String zoom = "<TransformSettings><transform name=\"Zoom\"><value>120</value></transform></TransformSettings>";
        invoke(ServiceType.RenderingControl, "SetTransforms", "DesiredTransformValues", zoom);
        // Transforms are passed on to the player as a "Transform" command broadcast.
        assertEquals("Transform", lastCommand());
        String current = invoke(ServiceType.RenderingControl, "GetTransforms").getArgumentValue("CurrentTransformValues");
        assertTrue(current, current.contains("120"));
    }

    @Test
    public void muteActsOnTheStreamOfTheVolume() {
        invoke(ServiceType.RenderingControl, "SetMute", "Channel", "Master", "DesiredMute", "1");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // the music stream: the renderer's volume and its player's stream (getAudioStreamType)
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Only the music stream is muted; the system stream is left as it was.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        assertEquals("1", invoke(ServiceType.RenderingControl, "GetMute", "Channel", "Master").getArgumentValue("CurrentMute"));
    }

    @Test
    public void playersVolumeCommandSetsTheMusicStream() {
        Intent started = new Intent().setData(Uri.parse("http://127.0.0.1/song.mp3")).putExtra("isRenderPlay", true);
        // The activity is started with a data URI and the isRenderPlay flag, and setup runs it
        // through to resumed.
        ActivityController<ExamplePlayerActivity> player = Robolectric.buildActivity(ExamplePlayerActivity.class, started).setup();
        try {
            // The volume command goes out as a broadcast on the player's command action; idling
            // the looper delivers it to the activity.
            app.sendBroadcast(new Intent(MediaRenderPlayerActivity.COMMAND_ACTION).putExtra("command", "volumeajust")
                    .putExtra("volumevalue", 6));
            shadowOf(Looper.getMainLooper()).idle();
            AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        } finally {
            // The activity is torn down even when the assertion fails.
            player.pause().stop().destroy();
        }
    }

    @Test
    public void subscriberGetsLastChangeOfThePlayerState() throws Exception {
        DefaultDlnaRuntime runtime = new DefaultDlnaRuntime();
        // A separate runtime, initialized on its own, for the second device.
        runtime.initialize(app, new MediaTypes());
        MediaRendererDevice device = new SupportedRenderer();
        device.setRuntime(runtime);
        device.setServiceRegistry(new ServiceFactory().createRegistry());
        // A UDN distinct from the facade's renderer, so DeviceSearch picks out this device.
        device.setUdn("uuid:supported-renderer-test");
        // the router that MediaRenderer.start installs: descriptions come from its handlers
        device.setHttpRouter(new DefaultHttpHandler());
        assertTrue(device.start());
        try {
            final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
            DigitalMediaPlayer player = facade.getMediaPlayer();
            player.addEventListener(new EventListener() {
                @Override
                public void onEventReceived(String uuid, long seq, String name, String value) {
                    events.add(name + "=" + value);
                }
            });
            // The player finds the device, then subscribes to its AVTransport service.
            player.subscribe(DeviceSearch.find(player, device.getUDN()).getService(ServiceType.AVTransport.getType()), 60);
            // the initial event comes once the subscription is kept
            assertNotNull(events.poll(5, TimeUnit.SECONDS));

            Intent state = new Intent("com.dortenia.mediacenter.player.STATE");
            // This broadcast reports the state under "mediastate" rather than "command".
            state.putExtra("mediastate", "PLAYING");
            app.sendBroadcast(state);
            shadowOf(Looper.getMainLooper()).idle();
            // Each event arrives as "name=value", so a LastChange event starts with
            // "LastChange=<Event".
            String event = events.poll(5, TimeUnit.SECONDS);
            assertTrue(event, event.startsWith("LastChange=<Event") && event.contains("<TransportState val=\"PLAYING\"/>"));
        } finally {
            // The second device is stopped even when an assertion fails.
            device.stop();
        }
    }
}
