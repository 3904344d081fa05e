/*
 * Runs the facade's downloader, uploader and transfer manager against a local HTTP source whose
 * paths script failures, cut-off bodies, held bodies and ignored Ranges, all over the same seeded
 * DATA. The transfer listener refuses to start a download whose file already exists, records every
 * progress report and queues "id ok" or "id failed" on finish. Tests take the newest id right
 * after queuing, wait for its entry with next, then check the TransferItem, the progress rows in
 * Transfers.db, the written file and the source's request log. The gate and answer latches hold
 * handler threads; stop opens both so no handler stays blocked once the test ends.
 */
package com.dortenia.mediacenter.dlna.dmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dortenia.mediacenter.core.dlna.DeviceConfig;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.DlnaFacade;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.server.DefaultDlnaRuntime;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.util.MediaCenterPaths;
import com.dortenia.mediacenter.dlna.device.SupportedServer;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;
import com.dortenia.mediacenter.dlna.dmt.model.TransferType;
import com.dortenia.mediacenter.dlna.downloader.MediaDownloader;
import com.dortenia.mediacenter.dlna.uploader.MediaUploader;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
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
public class TransferTest {

    /**
     * Every path serves these bytes; the fixed seed makes them equal across runs, so a wrong
     * offset or an appended body shows up in assertArrayEquals.
     */
    private static final byte[] DATA = new byte[300000];

    /** Where the server cuts the first answer of a cut-off download. */
    private static final int CUT = 100000;

    static {
        new Random(7).nextBytes(DATA);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    private File saveFolder;

    private DefaultDlnaRuntime runtime;

    private DlnaFacade facade;

    private TransferManager transfers;

    private com.sun.net.httpserver.HttpServer source;

    /** Path and query of each request to the source, with its Range header. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Holds the second half of "/slow" until opened. */
    private final CountDownLatch gate = new CountDownLatch(1);

    /** Counted down when "/late" has come in, which then waits for the answer latch. */
    private final CountDownLatch arrived = new CountDownLatch(1);

    /**
     * Opened by the test, or by stop, to let the held "/late" request be answered.
     */
    private final CountDownLatch answer = new CountDownLatch(1);

    /**
     * Entries such as "5 ok" or "5 failed", in the order transfers finish.
     */
    private final BlockingQueue<String> finished = new LinkedBlockingQueue<String>();

    /** Id and current size of each progress report. */
    private final List<long[]> updates = Collections.synchronizedList(new ArrayList<long[]>());

    @Before
    public void start() throws Exception {
        NetworkUtils.setOverrideAddress("127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        saveFolder = folder.newFolder("save");
        MediaTypes types = new MediaTypes();
        // The upload test expects uploaded files in this folder, e.g. saveFolder/clip.mp4.
        types.setFormat(saveFolder.getPath());
        runtime = new DefaultDlnaRuntime();
        // The runtime is kept so the upload test can start a server device on the same runtime.
        facade = new DlnaFacade(runtime);
        facade.initialize(app, types);
        transfers = facade.getTransfer();
        transfers.setListener(new TransferListener() {
            @Override
            public boolean onItemStarted(TransferItem item, boolean fileExists) {
                // Returning false for an existing file makes that transfer end failed, which the
                // refused-download case relies on.
                return !fileExists;
            }

            @Override
            public void onItemUpdated(TransferItem item) {
                updates.add(new long[] { item.getId(), item.getCurrentSize() });
            }

            @Override
            public boolean onItemFinished(TransferItem item, boolean completeSuccess) {
                finished.add(item.getId() + (completeSuccess ? " ok" : " failed"));
                return true;
            }

            @Override
            public void onItemFailed(TransferItem item, boolean noRetry) {
            }
        });
        // Port 0 picks a free port, which url reads back from the bound address.
        source = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handlers run on pool threads, so one held at a latch does not hold up requests on other
        // paths.
        source.setExecutor(Executors.newCachedThreadPool());
        source.createContext("/", this::serve);
        source.start();
    }

    @After
    public void stop() {
        // Both latches are opened before stopping, so handlers waiting in "/slow" or "/late" can
        // return.
        gate.countDown();
        answer.countDown();
        facade.stop();
        source.stop(0);
        NetworkUtils.setOverrideAddress("");
    }

    /**
     * "/fail" answers 500, and "/late" answers once the answer latch opens. A Range gets 206 with
     * the rest, except on "/norange", which answers every request in full. Without a Range "/cut"
     * and "/norange" stop after CUT bytes, "/slow" waits at the gate after CUT bytes, "/chunked"
     * sends everything chunked, and other paths send everything with its length.
     */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Logged as e.g. "/cut bytes=100000-", the form the resume assertions compare against.
        requests.add(exchange.getRequestURI() + (range == null ? "" : " " + range));
        if (path.equals("/late")) {
            // Tells the test the request is in, so it can cancel before any response is sent.
            arrived.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
            }
        }
        if (path.equals("/fail")) {
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        OutputStream out = exchange.getResponseBody();
        if (range != null && !path.equals("/norange")) {
            // Handles only open-ended ranges: "bytes=100000-" loses its prefix and trailing dash
            // and gives 100000.
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            // From 100000 this sends Content-Range "bytes 100000-299999/300000" and a 206 with
            // 200000 bytes.
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
            exchange.sendResponseHeaders(206, DATA.length - from);
            out.write(DATA, from, DATA.length - from);
        } else {
            // A length of 0 makes HttpExchange send a chunked body; other paths declare the full
            // 300000 bytes.
            exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : DATA.length);
            // && binds tighter than ||, so "/cut" is always cut while "/norange" is cut only
            // without a Range; with a Range, "/norange" falls through and sends the whole body
            // with 200.
            if (path.equals("/cut") || path.equals("/norange") && range == null) {
                // Only 100000 of the 300000 declared bytes are written before closing, so the
                // client sees a short body.
                out.write(DATA, 0, CUT);
                out.flush();
                exchange.close();
                return;
            }
            if (path.equals("/slow")) {
                out.write(DATA, 0, CUT);
                out.flush();
                try {
                    // The first CUT bytes are flushed before waiting, so the client has data on
                    // disk while the rest is held.
                    gate.await();
                } catch (InterruptedException e) {
                }
                out.write(DATA, CUT, DATA.length - CUT);
            } else {
                out.write(DATA);
            }
        }
        out.close();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + source.getAddress().getPort() + path;
    }

    private String next() throws InterruptedException {
        // Gives null after 20 seconds, which fails the assertEquals that compares it.
        return finished.poll(20, TimeUnit.SECONDS);
    }

    /** The id of the transfer added last: ids rise, while create times can be equal. */
    private int newest() {
        // Stays 0 when there are no transfers.
        int id = 0;
        for (Object item : transfers.getAllTransfers())
            id = Math.max(id, ((TransferItem) item).getId());
        return id;
    }

    private TransferItem find(int id) {
        for (Object item : transfers.getAllTransfers()) {
            if (((TransferItem) item).getId() == id)
                return (TransferItem) item;
        }
        return null;
    }

    private int idOf(List items, String filename) {
        for (Object item : items) {
            if (((TransferItem) item).getFilename().equals(filename))
                return ((TransferItem) item).getId();
        }
        // 0 when no transfer has that filename.
        return 0;
    }

    /** start_pos, current_pos and end_pos of each progress row of the transfer in Transfers.db. */
    private List<String> progressRows(int id) {
        // A separate read-only connection to the manager's database, so the rows written are
        // checked directly.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Transfers.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<String>();
        try (Cursor cursor = db.rawQuery("SELECT start_pos, current_pos, end_pos FROM transferprogress WHERE transfer_id = ?",
                new String[] { String.valueOf(id) })) {
            while (cursor.moveToNext())
                rows.add(cursor.getLong(0) + "-" + cursor.getLong(1) + "/" + cursor.getLong(2));
        } finally {
            db.close();
        }
        return rows;
    }

    @Test
    public void itemDownloadLandsInDownloadFolderWithExtensionProgressRowsAndFinished() throws Exception {
        MediaItem item = new MediaItem();
        item.setTitle("song");
        item.setResourceURL(url("/song"));
        item.setProtocolInfo("http-get:*:audio/mpeg:*");
        // The filename is taken from the title, with the extension from the protocol info's MIME
        // type: "song" with audio/mpeg gives song.mp3, as checked below.
        assertTrue(facade.getDownloader().download(item, MediaCenterPaths.getDownloadDir()));
        // Read right after download returns, because the item is already listed by then while it
        // is still running.
        int id = newest();
        assertEquals(id + " ok", next());

        File file = new File(MediaCenterPaths.getDownloadDir(), "song.mp3");
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        TransferItem row = find(id);
        assertEquals(TransferStatus.SUCCESSED, row.getStatus());
        assertEquals(DATA.length, row.getCurrentSize());
        // One progress row spanning all 300000 bytes.
        assertEquals(Collections.singletonList("0-" + DATA.length + "/" + DATA.length), progressRows(id));
        // The last broadcast asks the media scanner to scan the new file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());

        File chunked = new File(MediaCenterPaths.getDownloadDir(), "chunked.bin");
        // A chunked body has no declared length and must still be saved whole.
        assertTrue(facade.getDownloader().download(url("/chunked"), chunked));
        assertEquals(newest() + " ok", next());
        assertArrayEquals(DATA, Files.readAllBytes(chunked.toPath()));
    }

    @Test
    public void downloadEndsFailedWhenServerFailsStartIsRefusedOrItIsCancelled() throws Exception {
        MediaDownloader downloader = facade.getDownloader();
        File dir = new File(MediaCenterPaths.getDownloadDir());
        // download returns true even when the transfer later fails; the failure shows only in the
        // finish entry and status.
        assertTrue(downloader.download(url("/fail"), new File(dir, "fail.bin")));
        int failed = newest();
        assertEquals(failed + " failed", next());
        assertEquals(TransferStatus.FAILED, find(failed).getStatus());

        // the listener refuses a file that exists already
        File taken = new File(dir, "taken.bin");
        assertTrue(taken.createNewFile());
        // The listener sees the existing file and refuses the start, so this ends failed with no
        // completed file.
        assertTrue(downloader.download(url("/song"), taken));
        int refused = newest();
        assertEquals(refused + " failed", next());
        assertEquals(TransferStatus.FAILED, find(refused).getStatus());

        File slow = new File(dir, "slow.bin");
        assertTrue(downloader.download(url("/slow"), slow));
        int cancelled = newest();
        // cancelled while the body comes in
        for (int i = 0; i < 2000 && slow.length() == 0; i++)
            Thread.sleep(10);
        assertTrue(transfers.failTask(cancelled));
        // The gate opens only after the cancel, so the handler can finish while the file stays
        // shorter than DATA.
        gate.countDown();
        assertEquals(cancelled + " failed", next());
        assertEquals(TransferStatus.FAILED, find(cancelled).getStatus());
        assertTrue(slow.length() < DATA.length);

        // cancelled before the server answers
        File lateFile = new File(dir, "late.bin");
        assertTrue(downloader.download(url("/late"), lateFile));
        int early = newest();
        // Waits until the server holds the request, so the cancel comes before any response
        // header.
        assertTrue(arrived.await(20, TimeUnit.SECONDS));
        assertTrue(transfers.failTask(early));
        answer.countDown();
        assertEquals(early + " failed", next());
        assertEquals(TransferStatus.FAILED, find(early).getStatus());
    }

    @Test
    public void cutOffDownloadResumesWithRangeOrAgainWhenRangeIsIgnored() throws Exception {
        File file = new File(MediaCenterPaths.getDownloadDir(), "cut.bin");
        assertTrue(facade.getDownloader().download(url("/cut"), file));
        int id = newest();
        assertEquals(id + " failed", next());
        // The cut leaves exactly the 100000 bytes the server sent.
        assertEquals(CUT, find(id).getCurrentSize());
        assertTrue(transfers.resumeTask(id));
        assertEquals(id + " ok", next());
        // The resumed request asked only for the rest, from byte 100000.
        assertEquals("/cut bytes=" + CUT + "-", requests.get(requests.size() - 1));
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        // After resuming there is still a single row, covering 0 to 300000.
        assertEquals(Collections.singletonList("0-" + DATA.length + "/" + DATA.length), progressRows(id));

        // a server that answers the Range with the whole body: the file is written again from 0
        File again = new File(MediaCenterPaths.getDownloadDir(), "again.bin");
        // Cut at 100000 like "/cut", but on resume the Range is ignored and the full 300000 bytes
        // come back with 200.
        assertTrue(facade.getDownloader().download(url("/norange"), again));
        id = newest();
        assertEquals(id + " failed", next());
        assertTrue(transfers.resumeTask(id));
        assertEquals(id + " ok", next());
        assertEquals("/norange bytes=" + CUT + "-", requests.get(requests.size() - 1));
        // An equal file shows the body was written from 0; appending after the first 100000 bytes
        // would give 400000 bytes.
        assertArrayEquals(DATA, Files.readAllBytes(again.toPath()));
    }

    @Test
    public void uploadedFileArrivesInServerSaveFolderOrCreatedFolderWithProgress() throws Exception {
        // A server device on the test's runtime, whose save folder is the one set through
        // setFormat.
        DlnaDevice device = new SupportedServer(runtime, new DeviceConfig());
        assertTrue(device.start());
        try {
            File clip = folder.newFile("clip.mp4");
            Files.write(clip.toPath(), DATA);
            MediaUploader uploader = facade.getUploader();
            BlockingQueue<Object> queued = new LinkedBlockingQueue<Object>();
            // The callback's result is queued; Boolean.TRUE means the upload succeeded.
            uploader.upload(clip, device, (result, code) -> queued.add(result));
            assertEquals(Boolean.TRUE, queued.poll(20, TimeUnit.SECONDS));
            int id = newest();
            assertEquals(id + " ok", next());

            assertArrayEquals(DATA, Files.readAllBytes(new File(saveFolder, "clip.mp4").toPath()));
            TransferItem row = find(id);
            assertEquals(TransferType.UPLOAD, row.getTransferType());
            assertEquals(TransferStatus.SUCCESSED, row.getStatus());
            assertEquals(DATA.length, row.getCurrentSize());
            // The last progress report belongs to this upload and is at the full 300000 bytes.
            long[] last = updates.get(updates.size() - 1);
            assertEquals(id, last[0]);
            assertEquals(DATA.length, last[1]);

            uploader.upload("Album", device, (result, code) -> queued.add(result));
            // Creating a folder answers with its ContainerItem, which is then the target of the
            // next upload.
            ContainerItem album = (ContainerItem) queued.poll(20, TimeUnit.SECONDS);
            uploader.upload(clip, album, device, (result, code) -> queued.add(result));
            assertEquals(Boolean.TRUE, queued.poll(20, TimeUnit.SECONDS));
            assertEquals(newest() + " ok", next());
            // An upload into the created container lands in saveFolder/Album.
            assertArrayEquals(DATA, Files.readAllBytes(new File(saveFolder, "Album/clip.mp4").toPath()));
        } finally {
            // The server device is stopped even when an assertion fails.
            device.stop();
        }
    }

    @Test
    public void managerListsPausesAndRemovesTransfers() throws Exception {
        MediaDownloader downloader = facade.getDownloader();
        File dir = new File(MediaCenterPaths.getDownloadDir());
        downloader.download(url("/slow"), new File(dir, "a.bin"));
        // The query strings make the b and c requests distinct in the request log.
        downloader.download(url("/song?b"), new File(dir, "b.bin"));
        downloader.download(url("/song?c"), new File(dir, "c.bin"));
        List all = transfers.getDownloads();
        assertEquals(3, all.size());
        assertEquals(3, transfers.getAllTransfers().size());
        assertTrue(transfers.getUploads().isEmpty());
        int a = idOf(all, "a.bin");
        int b = idOf(all, "b.bin");
        int c = idOf(all, "c.bin");

        // b is paused while a runs: its turn passes without a request
        assertTrue(transfers.failTask(b));
        // a is held at the gate while b is failed, so b's turn passes before a finishes.
        gate.countDown();
        assertEquals(a + " ok", next());
        // a finishes before c, and b is never requested; only resume makes b run.
        assertEquals(c + " ok", next());
        assertEquals(TransferStatus.FAILED, find(b).getStatus());
        assertFalse(requests.contains("/song?b"));
        assertTrue(transfers.resumeTask(b));
        assertEquals(b + " ok", next());

        // Removing a deletes both its item and its progress rows.
        assertTrue(transfers.removeTransfer(a));
        assertNull(find(a));
        assertTrue(progressRows(a).isEmpty());
        // All remaining transfers succeeded, so removing by SUCCESSED empties the list.
        assertTrue(transfers.removeTasksWithStatus(TransferStatus.SUCCESSED));
        assertTrue(transfers.getAllTransfers().isEmpty());
    }
}
