/*
 * Runs a started media-server device on loopback against a local MediaStore provider, then drives
 * it three ways: through the facade's media player over the network, by calling ContentDirectory
 * actions directly on the device with a loopback control session, and by plain HTTP to its
 * resource and import URLs. Each test gets fresh song files, a fresh device and a save folder from
 * start, and stop tears them down in reverse order and empties the device repository. The static
 * SONGS list links the files to the provider, which builds its audio rows from it, so the songs
 * must exist before any query. Helpers chain: createObject yields an import URI for post or
 * transfer, and browse feeds resourceUrl.
 */
package com.dortenia.mediacenter.dlna.server.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.dortenia.mediacenter.core.dlna.DeviceConfig;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.enumeration.UploadPermission;
import com.dortenia.mediacenter.core.dlna.metadata.DidlParser;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.BrowseResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.SearchResponse;
import com.dortenia.mediacenter.core.dlna.server.DefaultDlnaRuntime;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore.SharedDirectoryManager;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.dlna.device.SupportedServer;
import com.dortenia.mediacenter.dlna.dmp.DeviceSearch;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.server.MediaServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaServerImplTest {

    /**
     * Service id used to look up both the ContentDirectory's service description and its
     * controller on the device.
     */
    private static final String CDS = ServiceType.ContentDirectory.getId();

    /**
     * Fixed UDN so that DeviceSearch can pick this device out of whatever the player discovers.
     */
    private static final String UDN = "uuid:media-server-test";

    /** The songs of the MediaStore stand-in; MediaStore _ID is the index + 1. */
    static final List<File> SONGS = new ArrayList<File>();

    /**
     * Holds the songs, the save folder and any shared folder; each test gets a new one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    private File saveFolder;

    /**
     * The device is built with this instance, and the upload tests change its permission after
     * start to alter how the running device answers.
     */
    private final DeviceConfig config = new DeviceConfig();

    private DlnaFacade facade;

    private DefaultDlnaRuntime runtime;

    private DlnaDevice device;

    private URL location;

    @Before
    public void start() throws Exception {
        // Makes the device advertise loopback, so location, resource and import URLs all point at
        // 127.0.0.1.
        NetworkUtils.setOverrideAddress("127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        SONGS.clear();
        // Created out of title order, so _ID order (b=1, a=2, c=3) differs from both title sort
        // orders and the sort tests can tell them apart.
        for (String name : new String[] { "b.mp3", "a.mp3", "c.mp3" }) {
            File song = folder.newFile(name);
            // Each file holds its name, a colon and ten digits, e.g. b.mp3:0123456789, which is 16
            // bytes for every song; the range and transfer tests rely on that length.
            Files.write(song.toPath(), (name + ":0123456789").getBytes("UTF-8"));
            SONGS.add(song);
        }
        // Registers the provider under the authority media, so MediaStore URIs resolve to it;
        // SONGS is filled first because its queries read it.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        saveFolder = folder.newFolder("save");
        MediaTypes types = new MediaTypes();
        // The save folder path is passed here, and uploads and transfers are then found in that
        // folder as the title plus .mp3.
        types.setFormat(saveFolder.getPath());
        facade = new DlnaFacade();
        facade.initialize(app, types);
        runtime = new DefaultDlnaRuntime();
        runtime.initialize(app, types);
        device = new SupportedServer(runtime, config);
        device.setUdn(UDN);
        // Fails the test early if the device could not start, before its location is read.
        assertTrue(device.start());
        // Base for the resource URLs expected in assertions and the port used by the loopback
        // control session.
        location = new URL(device.getLocation());
    }

    @After
    public void stop() {
        device.stop();
        runtime.shutdown();
        facade.stop();
        // Emptied so that a later test's DeviceSearch does not find the devices of this one.
        DeviceRepository.getInstance().clear();
        NetworkUtils.setOverrideAddress("");
    }

    @Test
    public void serverFromFacadeStartsAndStops() {
        // The facade's server is separate from the device started in start; this only checks that
        // its running flag follows start and stop.
        MediaServer server = facade.getServer();
        assertTrue(server.start());
        assertTrue(((MediaServerImpl) server).isRunning());
        assertTrue(server.stop());
        assertFalse(((MediaServerImpl) server).isRunning());
    }

    @Test
    public void playerBrowsesRootAndFolderPagedAndSortedIntoContainersAndMediaItems() throws Exception {
        DigitalMediaPlayer player = facade.getMediaPlayer();
        Device server = DeviceSearch.find(player, UDN);

        // The root holds three containers; the one at index 1 is Audio, with one child per song.
        BrowseResponse root = (BrowseResponse) await(cb -> player.browseRoot(server, cb));
        assertTrue(root.getResult(), root.getResult().startsWith("<DIDL-Lite"));
        ContentItemList folders = root.getContentItems();
        assertEquals(3, folders.size());
        ContainerItem audio = (ContainerItem) folders.get(1);
        assertEquals("Audio", audio.getTitle());
        assertEquals(3, audio.getChildCount());

        // Descending title gives c, b, a; starting at index 1 with count 1 leaves only b.mp3,
        // while TotalMatches still counts all 3.
        BrowseResponse page = (BrowseResponse) await(cb -> player.browseChildren(server, audio.getId(), 1, 1, null, "-dc:title", cb));
        assertEquals(3, page.getTotalMatches());
        ContentItemList songs = page.getContentItems();
        assertEquals(1, songs.size());
        MediaItem song = (MediaItem) songs.get(0);
        assertEquals("b.mp3", song.getTitle());
        assertTrue(song.isAudio());
        // b.mp3 has _ID 1, so its resource id is audio_1, resolved against the device location.
        assertEquals(new URL(location, "/resource?id=audio_1").toString(), song.getResourceURL());

        BrowseResponse metadata = (BrowseResponse) await(cb -> player.browseMetadata(server, song.getId(), cb));
        MediaItem same = (MediaItem) metadata.getContentItems().get(0);
        assertEquals("b.mp3", same.getTitle());
        // The size comes from the provider's _size column, 16 bytes here.
        assertEquals(SONGS.get(0).length(), same.getSize());
    }

    @Test
    public void browseSortsByTheFirstCriterionAndBreaksItsTiesByTheNext() {
        // RequestedCount 0 asks for all children. c.mp3 is dated 0 and the others 86400, so c
        // comes first; a and b tie on date and fall back to ascending title.
        String didl = invoke("Browse", "ObjectID", "audio_", "BrowseFlag", "BrowseDirectChildren", "Filter", "*",
                "StartingIndex", "0", "RequestedCount", "0", "SortCriteria", "+dc:date,dc:title").getArgumentValue("Result");
        ContentItemList songs = DidlParser.parseDidlLite(didl);
        assertEquals("c.mp3", ((MediaItem) songs.get(0)).getTitle());
        assertEquals("a.mp3", ((MediaItem) songs.get(1)).getTitle());
        assertEquals("b.mp3", ((MediaItem) songs.get(2)).getTitle());
    }

    @Test
    public void searchWithCriterionFindsThatItemOnly() throws Exception {
        DigitalMediaPlayer player = facade.getMediaPlayer();
        Device server = DeviceSearch.find(player, UDN);
        // Searches within the Audio container with count 0; only one title is equal, so one item
        // and TotalMatches 1.
        SearchResponse found = (SearchResponse) await(cb -> player.searchContent(server, new ObjectIdentity("audio_"), 0, 0,
                "dc:title = \"c.mp3\"", null, null, cb));
        ContentItemList items = DidlParser.parseDidlLite(found.getResult());
        assertEquals(1, items.size());
        assertEquals("c.mp3", ((MediaItem) items.get(0)).getTitle());
        assertEquals(1, found.getTotalMatches());
    }

    @Test
    public void searchFromTheRootFindsItemsOfTheMediaStoreFoldersPagedAndSorted() throws Exception {
        DigitalMediaPlayer player = facade.getMediaPlayer();
        Device server = DeviceSearch.find(player, UDN);
        // From root 0 all three titles contain mp3; descending gives c, b, a, and index 1 with
        // count 1 leaves b.mp3 while TotalMatches stays 3.
        SearchResponse found = (SearchResponse) await(cb -> player.searchContent(server, new ObjectIdentity("0"), 1, 1,
                "dc:title contains \"mp3\"", null, "-dc:title", cb));
        assertEquals(3, found.getTotalMatches());
        assertEquals("b.mp3", ((MediaItem) DidlParser.parseDidlLite(found.getResult()).get(0)).getTitle());
    }

    @Test
    public void sharedFolderOfTheTableIsListedUnderTheRootWithItsFiles() throws Exception {
        File shared = folder.newFolder("shared");
        Files.write(new File(shared, "d.mp3").toPath(), "d".getBytes("UTF-8"));
        // Writes a row straight into the manager's database table before the content directory
        // reads it on restart.
        SQLiteDatabase db = app.openOrCreateDatabase(SharedDirectoryManager.DATABASE_NAME, 0, null);
        db.execSQL("INSERT INTO sharedirectory(title,path) VALUES (?,?)", new Object[] { "shared", shared.getPath() });
        db.close();
        // the table is read when the content directory starts
        device.getServiceController(CDS).stop();
        device.getServiceController(CDS).start();

        DigitalMediaPlayer player = facade.getMediaPlayer();
        Device server = DeviceSearch.find(player, UDN);
        ContentItemList folders = ((BrowseResponse) await(cb -> player.browseRoot(server, cb))).getContentItems();
        // The shared folder adds a fourth container after the three fixed ones.
        assertEquals(4, folders.size());
        ContainerItem sharedFolder = (ContainerItem) folders.get(3);
        assertEquals("shared", sharedFolder.getTitle());
        // the manager's worker scans the folder a poll interval after the start
        ContentItemList files = new ContentItemList();
        // Polls up to 50 times 100 ms, about 5 s, until the scan has listed the file.
        for (int i = 0; i < 50 && files.isEmpty(); i++) {
            Thread.sleep(100);
            files = ((BrowseResponse) await(cb -> player.browseChildren(server, sharedFolder.getId(), 0, 0, null, null, cb)))
                    .getContentItems();
        }
        assertEquals(1, files.size());
        assertEquals("d.mp3", ((MediaItem) files.get(0)).getTitle());
    }

    @Test
    public void anUnlistedFolderLookedUpTwiceIsAddedUnderTheRootOnce() {
        for (int i = 0; i < 2; i++) {
            // Looking up an unlisted folder path adds it under the root; the second lookup must
            // find it there instead of adding it again.
            browse(saveFolder.getPath(), "BrowseMetadata");
        }
        // Three fixed containers plus the save folder once gives 4.
        assertEquals(4, DidlParser.parseDidlLite(browse("0", "BrowseDirectChildren")).size());
    }

    @Test
    public void resourceUrlServesItemBytesAndRangeBehindTheHardwareCheck() throws Exception {
        // audio_2 is a.mp3, the second song.
        String url = resourceUrl("audio_2");
        HttpURLConnection whole = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, whole.getResponseCode());
        assertEquals("audio/mpeg", whole.getContentType());
        // Without a Range header the whole file comes back with 200 and the type from the
        // provider's mime_type column.
        assertArrayEquals(Files.readAllBytes(SONGS.get(1).toPath()), whole.getInputStream().readAllBytes());

        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        part.setRequestProperty("Range", "bytes=6-9");
        assertEquals(206, part.getResponseCode());
        // Bytes 6 to 9 of a.mp3:0123456789 are the digits 0123, and the total after the slash is
        // the 16-byte file length.
        assertEquals("bytes 6-9/16", part.getHeaderField("Content-Range"));
        assertEquals("0123", new String(part.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void createdObjectTakesPostedBytesIntoSaveFolderUnlessUploadsAreRejected() throws Exception {
        // The title song has no extension, yet the upload is saved as song.mp3 in the save folder.
        assertEquals(200, post(createObject("song"), "abc"));
        assertArrayEquals("abc".getBytes("UTF-8"), Files.readAllBytes(new File(saveFolder, "song.mp3").toPath()));

        config.setUploadPermission(UploadPermission.PERMISSION_REJECT);
        // A rejected upload answers 400 and leaves no file behind.
        assertEquals(400, post(createObject("refused"), "abc"));
        assertFalse(new File(saveFolder, "refused.mp3").exists());
    }

    @Test
    public void askedUploadStartsTheDialogAndWaitsForItsAnswer() throws Exception {
        config.setUploadPermission(UploadPermission.PERMISSION_ASK);
        String importUri = createObject("asked");
        // post blocks until the permission question is answered, so it runs on its own daemon
        // thread and the FutureTask hands back its status code.
        FutureTask<Integer> upload = new FutureTask<Integer>(() -> post(importUri, "abc"));
        Thread uploader = new Thread(upload);
        uploader.setDaemon(true);
        uploader.start();

        Intent dialog = null;
        // Polls up to 100 times 50 ms for the activity the server starts.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            dialog = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(dialog);
        assertEquals("upload_allow_dialog", dialog.getAction());
        // The remote address is the loopback address that post connected from.
        assertEquals("127.0.0.1", dialog.getStringExtra("remote_server"));
        // an answer from another app, which lacks the permission, is not taken
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Installing the package lets createPackageContext return a context for it, so its
        // broadcasts come from a sender other than this app.
        shadowOf(app.getPackageManager()).installPackage(other);
        Context otherApp = app.createPackageContext(other.packageName, 0);
        for (int i = 0; i < 10; i++) {
            otherApp.sendBroadcast(new Intent("upload_allow").putExtra("ask_result", true));
            // Runs the tasks queued on the main looper, where broadcast delivery is posted;
            // without it no receiver would see the intent.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // After about a second of answers from the other package the upload is still waiting.
        assertFalse(upload.isDone());
        // answered until the waiting request has registered its receiver and taken the answer
        for (int i = 0; i < 50 && !upload.isDone(); i++) {
            app.sendBroadcast(new Intent("upload_allow").putExtra("ask_result", true));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The answer true lets the upload finish with 200; the 10 s bound keeps a stuck uploader
        // from hanging the test.
        assertEquals(200, (int) upload.get(10, TimeUnit.SECONDS));
        assertTrue(new File(saveFolder, "asked.mp3").exists());
    }

    @Test
    public void importResourceFetchesLoopbackUrlWithProgress() throws Exception {
        // audio_3 is c.mp3, 16 bytes, so length and total both read 16 once the status is
        // COMPLETED.
        ActionMessage progress = transfer("ImportResource", resourceUrl("audio_3"), "imported");
        assertEquals("COMPLETED", progress.getArgumentValue("TransferStatus"));
        assertEquals("16", progress.getArgumentValue("TransferLength"));
        assertEquals("16", progress.getArgumentValue("TransferTotal"));
        assertArrayEquals(Files.readAllBytes(SONGS.get(2).toPath()), Files.readAllBytes(new File(saveFolder, "imported.mp3").toPath()));
    }

    @Test
    public void importFromAnUnreachableSourceEndsInError() throws Exception {
        // The source port is closed, so the fetch fails and the transfer must reach ERROR within
        // the polling window of transfer.
        assertEquals("ERROR", transfer("ImportResource", unreachableUrl(), "lost").getArgumentValue("TransferStatus"));
    }

    @Test
    public void exportResourcePostsTheItemToTheImportUri() throws Exception {
        // Export sends the source to the new object's import URI, so the bytes end up in the save
        // folder as exported.mp3.
        assertEquals("COMPLETED", transfer("ExportResource", resourceUrl("audio_3"), "exported").getArgumentValue("TransferStatus"));
        assertArrayEquals(Files.readAllBytes(SONGS.get(2).toPath()), Files.readAllBytes(new File(saveFolder, "exported.mp3").toPath()));
    }

    @Test
    public void exportFromAnUnreachableSourceEndsInError() throws Exception {
        assertEquals("ERROR", transfer("ExportResource", unreachableUrl(), "lost").getArgumentValue("TransferStatus"));
    }

    /**
     * Runs ImportResource or ExportResource from the source to a new object with that title; the
     * transfer's progress once it has ended, or after 5 s.
     */
    private ActionMessage transfer(String action, String sourceUri, String title) throws InterruptedException {
        // createObject runs first and its import URI becomes the destination.
        ActionMessage started = invoke(action, "SourceURI", sourceUri, "DestinationURI", createObject(title));
        ActionMessage progress = null;
        // Up to 100 polls 50 ms apart; if neither end state appears, the last progress is returned
        // and the caller's assertion fails.
        for (int i = 0; i < 100; i++) {
            progress = invoke("GetTransferProgress", "TransferID", started.getArgumentValue("TransferID"));
            if (Arrays.asList("COMPLETED", "ERROR").contains(progress.getArgumentValue("TransferStatus")))
                break;
            Thread.sleep(50);
        }
        return progress;
    }

    /**
     * A loopback URL on a port that nothing listens on.
     */
    private static String unreachableUrl() throws Exception {
        // Port 0 lets the system pick a free port; once the socket is closed nothing listens
        // there, so connections are refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        socket.close();
        // The path names an id that exists, so only the closed port makes the transfer fail.
        return "http://127.0.0.1:" + socket.getLocalPort() + "/resource?id=audio_1";
    }

    /**
     * Runs a ContentDirectory action as the device does for a control point on loopback.
     */
    private ActionMessage invoke(String action, String... args) {
        // Arguments are set on the action the device's own service describes; args are name and
        // value pairs, so an odd count throws.
        ActionMessage message = device.findService(CDS).findAction(action);
        for (int i = 0; i < args.length; i += 2) {
            message.setArgumentValue(args[i], args[i + 1]);
        }
        // Both ends report loopback and the device port, as a control point on the same host
        // would.
        ControlSession session = new ControlSession() {
            @Override
            public String getLocalAddress() {
                return "127.0.0.1";
            }

            @Override
            public int getLocalPort() {
                return location.getPort();
            }

            @Override
            public String getHost() {
                return "127.0.0.1";
            }

            @Override
            public int getPort() {
                return location.getPort();
            }
        };
        // Fails with the action name if the controller reports the call unsuccessful; outputs are
        // then read back from the same message.
        assertTrue(action, device.getServiceController(CDS).invokeAction(session, message));
        return message;
    }

    private String resourceUrl(String id) {
        // Browses the item's metadata and takes the URL of its first resource.
        return ((MediaItem) DidlParser.parseDidlLite(browse(id, "BrowseMetadata")).get(0)).getResourceURL();
    }

    /**
     * The DIDL-Lite result of a Browse of that object with that flag.
     */
    private String browse(String id, String flag) {
        // Empty sort and RequestedCount 0, so all matching objects come back in the server's own
        // order.
        return invoke("Browse", "ObjectID", id, "BrowseFlag", flag, "Filter", "*", "StartingIndex", "0", "RequestedCount", "0",
                "SortCriteria", "").getArgumentValue("Result");
    }

    /**
     * An audio item without a file name extension, created in the upload container; returns its
     * import URI.
     */
    private String createObject(String title) {
        // An empty id and the any-container parent leave both to the server; the title has no
        // extension.
        String elements = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"\" parentID=\"DLNA.ORG_AnyContainer\" restricted=\"0\"><dc:title>" + title + "</dc:title>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<res protocolInfo=\"http-get:*:audio/mpeg:*\"></res></item></DIDL-Lite>";
        String result = invoke("CreateObject", "ContainerID", "DLNA.ORG_AnyContainer", "Elements", elements).getArgumentValue("Result");
        // Named in full because the other DidlParser is imported; this one reads the importUri
        // attribute of the created item's res element.
        return new com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DidlParser(result).getObject(0)
                .getChildAttribute("res", "importUri");
    }

    private static int post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        byte[] bytes = body.getBytes("UTF-8");
        // Fixed-length streaming sends the body with its Content-Length set to the byte count
        // instead of buffering it first.
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        out.write(bytes);
        out.close();
        // Returns the status rather than throwing on 400, which the reject test needs.
        return conn.getResponseCode();
    }

    private static Object await(Consumer<com.dortenia.mediacenter.core.dlna.ActionCallback> call) throws InterruptedException {
        BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        // The callback only queues its result; the code is ignored.
        call.accept((result, code) -> results.add(result));
        // Waits at most 5 s, so a callback that never comes fails the assertion instead of
        // hanging.
        Object result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        return result;
    }

    /**
     * The MediaStore's audio table with the test's songs; the other media tables are empty.
     */
    public static class TestMediaStore extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // content://media/external/audio/media[/<_ID>]
            List<String> path = uri.getPathSegments();
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the audio table yields rows; for any other table the cursor has the requested
            // columns but no rows.
            for (int i = 0; "audio".equals(path.get(1)) && i < SONGS.size(); i++) {
                File song = SONGS.get(i);
                // A fourth segment names one _ID, so .../audio/media/2 keeps only a.mp3.
                if (path.size() > 3 && !path.get(3).equals(Integer.toString(i + 1)))
                    continue;
                // Values follow the requested projection order; any column not listed gets 0.
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                    case "_id":
                        row[c] = i + 1;
                        break;
                    case "_data":
                        row[c] = song.getPath();
                        break;
                    case "title":
                        row[c] = song.getName();
                        break;
                    case "mime_type":
                        row[c] = "audio/mpeg";
                        break;
                    case "_size":
                        row[c] = song.length();
                        break;
                    case "date_modified":
                        // c.mp3 a day before the others
                        row[c] = i == 2 ? 0 : 86400;
                        break;
                    default:
                        row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries are served; type, insert, delete and update return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
