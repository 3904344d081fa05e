package com.dortenia.mediacenter.dlna.server.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.metadata.DidlParser;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;
import com.dortenia.mediacenter.dlna.server.MediaServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaServerImplTest {

    private DlnaFacade facade;

    @Before
    public void start() {
        NetworkUtils.setOverrideAddress("127.0.0.1");
        facade = new DlnaFacade();
        facade.initialize(RuntimeEnvironment.getApplication(), new MediaTypes());
    }

    @After
    public void stop() {
        facade.stop();
        NetworkUtils.setOverrideAddress("");
    }

    /**
     * The action is handed to the service as the device would: requests over HTTP are refused off
     * Rockchip hardware.
     */
    @Test
    public void browseOfRootReturnsMediaFoldersAsDidlLite() throws Exception {
        MediaServer server = facade.getServer();
        assertTrue(server.start());
        Field field = MediaServerImpl.class.getDeclaredField("device");
        field.setAccessible(true);
        DlnaDevice device = (DlnaDevice) field.get(server);
        String serviceId = ServiceType.ContentDirectory.getId();

        ActionMessage browse = device.findService(serviceId).findAction("Browse");
        browse.setArgumentValue("ObjectID", "0");
        browse.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
        browse.setArgumentValue("Filter", "*");
        browse.setArgumentValue("StartingIndex", "0");
        browse.setArgumentValue("RequestedCount", "0");
        browse.setArgumentValue("SortCriteria", "");
        ControlSession session = new ControlSession() {
            @Override
            public String getLocalAddress() {
                return "127.0.0.1";
            }

            @Override
            public int getLocalPort() {
                return 8080;
            }
        };
        assertTrue(device.getServiceController(serviceId).invokeAction(session, browse));

        String result = browse.getArgumentValue("Result");
        assertTrue(result, result.startsWith("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""));
        ContentItemList items = DidlParser.parseDidlLite(result);
        assertEquals(3, items.size());
        String[] titles = { "Image", "Audio", "Video" };
        for (int i = 0; i < 3; i++) {
            ContentItem item = (ContentItem) items.get(i);
            assertTrue(item.isContainerItem());
            assertEquals(titles[i], item.getTitle());
            assertEquals("0", item.getParentId().getId());
        }
        assertEquals("3", browse.getArgumentValue("NumberReturned"));
        assertEquals("3", browse.getArgumentValue("TotalMatches"));
    }
}
