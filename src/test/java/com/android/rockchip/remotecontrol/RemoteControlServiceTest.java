package com.android.rockchip.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.request.remotecontrol.GSensorRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.remotecontrol.MoveRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.remotecontrol.PressRequest;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.DeviceSearch;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's requests to a device's RemoteControl service, against the TV stand-in on
 * 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlServiceTest {

    @Test
    public void pressAndGSensorFoundByThePlayerReachTheTv() throws Exception {
        TvBox tv = new TvBox("127.0.0.2");
        NetworkUtils.setOverrideAddress("127.0.0.1");
        DlnaFacade facade = new DlnaFacade();
        facade.initialize(RuntimeEnvironment.getApplication(), new MediaTypes());
        try {
            DigitalMediaPlayer player = facade.getMediaPlayer();
            // the stand-in's UDN
            Device box = DeviceSearch.find(player,
                    "uuid:" + UUID.nameUUIDFromBytes("tv-box-127.0.0.2".getBytes(StandardCharsets.UTF_8)));
            // Completion callbacks may run on another thread; the queue lets the test wait for a
            // result with a timeout.
            BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

            PressRequest press = new PressRequest(box);
            press.setKeyCode(23);
            press.setLongPress(true);
            ((DlnaRuntime) player).submit(press, (result, code) -> results.add(result));
            assertEquals("soap Press KeyCode=23 LongPress=true", tv.await("soap"));
            // Waits up to 5 s for the Press result and requires it to report success.
            assertTrue(((ActionResponse) results.poll(5, TimeUnit.SECONDS)).isSucceeded());

            GSensorRequest sensor = new GSensorRequest(box);
            sensor.setGX(0.5f);
            sensor.setGY(9.75f);
            sensor.setGZ(-1.25f);
            sensor.setAccuracy(3);
            ((DlnaRuntime) player).submit(sensor, (result, code) -> sensor.stopControl());
            // Only the prefix is checked, so the line may carry more after Accuracy.
            assertTrue(tv.await("soap").startsWith("soap GSensor GX=0.5 GY=9.75 GZ=-1.25 Accuracy=3"));

            // a fresh request that starts with Action 2, not 0
            MoveRequest move = new MoveRequest(box);
            move.setMoveX(1.5f);
            move.setMoveY(-2f);
            move.setAction(2);
            ((DlnaRuntime) player).submit(move, (result, code) -> results.add(result));
            assertEquals("soap Move MoveX=1.5 MoveY=-2.0 Action=2", tv.await("soap"));
            // The same MoveRequest is submitted again with a new action, and the second SOAP call
            // carries that action.
            move.setAction(1);
            ((DlnaRuntime) player).submit(move, (result, code) -> results.add(result));
            assertEquals("soap Move MoveX=1.5 MoveY=-2.0 Action=1", tv.await("soap"));
        } finally {
            facade.stop();
            // The repository is shared across tests, so the TV found here is removed.
            DeviceRepository.getInstance().clear();
            NetworkUtils.setOverrideAddress("");
            tv.stop();
        }
    }
}
