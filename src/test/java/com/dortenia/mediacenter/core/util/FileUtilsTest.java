/*
 * Checks how FileUtils copies a stream to a file: the length limit, parent folders that do not
 * exist yet, the order of listener events, cancellation, and a truncated chunked stream. The
 * listener helper records each callback in events as text, so a test can compare the whole
 * sequence at once, and it can cancel from onStart.
 */
package com.dortenia.mediacenter.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<String>();

    /**
     * With cancel true, the copy is stopped from its first callback, before any progress is
     * reported.
     */
    private CopyListener listener(final boolean cancel) {
        return new CopyListener() {
            public void onStart(CopyController controller, boolean resumed, long totalLength) {
                events.add("start " + resumed + " " + totalLength);
                if (cancel) {
                    controller.cancel();
                }
            }

            public void onProgress(long copied, long totalLength) {
                events.add("progress " + copied);
            }

            public void onFinish(long copied, boolean success) {
                events.add("finish " + copied + " " + success);
            }
        };
    }

    @Test
    public void streamIsCopiedWithProgress() throws Exception {
        byte[] data = "0123456789".getBytes();
        // The sub folder does not exist yet, so the copy must create it.
        File dest = new File(folder.getRoot(), "sub/copy.bin");

        // A length of 6 copies only "012345" from the 10-byte stream, with one progress event at
        // 6.
        assertTrue(FileUtils.writeStream(new ByteArrayInputStream(data), 6, dest, listener(false)));
        assertArrayEquals("012345".getBytes(), Files.readAllBytes(dest.toPath()));
        assertEquals("[start false 6, progress 6, finish 6 true]", events.toString());
    }

    @Test(timeout = 10000)
    public void chunkedStreamThatEndsAfterAChunksDataFailsWithoutHanging() throws Exception {
        File dest = new File(folder.getRoot(), "chunked.bin");
        // The stream ends right after the 5 data bytes of the first chunk, with no closing CRLF
        // and no last chunk; the copy must return false instead of waiting, and keep the 5 bytes
        // already written.
        assertFalse(FileUtils.writeStreamChunked(new ByteArrayInputStream("5\r\nhello".getBytes()), 0, dest, null, true));
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void cancelledCopyReportsFailure() throws Exception {
        // 2 × 512 × 1024 bytes, twice the 512 × 1024 that the test expects to be copied before the
        // cancel takes effect.
        byte[] data = new byte[2 * 512 * 1024];
        File dest = new File(folder.getRoot(), "copy.bin");

        assertFalse(FileUtils.writeStream(new ByteArrayInputStream(data), 0, dest, listener(true)));
        assertEquals("finish " + 512 * 1024 + " false", events.get(events.size() - 1));
    }
}
